/* Stand-in for Google Play Games services' Players (not served by any registry here): only the members this app calls. */
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;

public class Players {

    public String getCurrentPlayerId(GoogleApiClient client) {
        throw new IllegalStateException(GoogleApiClient.NOT_CONNECTED);
    }
}
