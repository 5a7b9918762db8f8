// Stand-in for Play services' ConnectionResult: the status code the project reads.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
