// Stand-in for the Facebook SDK's GraphResponse: only the type is used.
package com.facebook;

public class GraphResponse {
    GraphResponse() {
    }
}
