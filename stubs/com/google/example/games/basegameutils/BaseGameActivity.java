/* Stand-in for Google Play Games services' BaseGameActivity (not served by any registry here): only the members this app calls. */
package com.google.example.games.basegameutils;

import android.app.Activity;

import com.google.android.gms.common.api.GoogleApiClient;

/** Activity that owns a {@link GameHelper}. */
public abstract class BaseGameActivity extends Activity implements GameHelper.GameHelperListener {

    private final GameHelper gameHelper = new GameHelper(this);

    public GameHelper getGameHelper() {
        return gameHelper;
    }

    public GoogleApiClient getApiClient() {
        return gameHelper.getApiClient();
    }

    protected void beginUserInitiatedSignIn() {
        gameHelper.beginUserInitiatedSignIn();
    }

    protected void signOut() {
        gameHelper.signOut();
    }
}
