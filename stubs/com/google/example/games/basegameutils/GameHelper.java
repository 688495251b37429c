/* Stand-in for Google Play Games services' GameHelper (not served by any registry here): only the members this app calls. */
package com.google.example.games.basegameutils;

import com.google.android.gms.common.api.GoogleApiClient;

/** Sign-in helper whose client never connects. */
public class GameHelper {

    /** Receives the outcome of a sign-in attempt. */
    public interface GameHelperListener {
        void onSignInFailed();

        void onSignInSucceeded();
    }

    private final GameHelperListener listener;
    private final GoogleApiClient apiClient = new GoogleApiClient();

    public GameHelper(GameHelperListener listener) {
        this.listener = listener;
    }

    public GoogleApiClient getApiClient() {
        return apiClient;
    }

    /** Sign-in can't succeed here, so the listener is told it failed. */
    public void beginUserInitiatedSignIn() {
        listener.onSignInFailed();
    }

    public void signOut() {
        // Never signed in, so there is nothing to sign out of.
    }

    public void disconnect() {
        // Never connected, so there is nothing to disconnect.
    }
}
