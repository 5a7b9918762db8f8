// Stand-in for the Facebook SDK's AccessToken: only the type is used (a login here never succeeds).
package com.facebook;

public final class AccessToken {
}
