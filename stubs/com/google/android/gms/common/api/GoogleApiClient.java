/* Stand-in for Google Play services' GoogleApiClient (not served by any registry here): only the members this app calls. */
package com.google.android.gms.common.api;

/** Client that is never connected. */
public class GoogleApiClient {

    /** Message of the exception thrown by calls that need a connected client. */
    public static final String NOT_CONNECTED = "GoogleApiClient is not connected yet.";

    public boolean isConnected() {
        return false;
    }
}
