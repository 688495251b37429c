/* Stand-in for Google Play Games services' Achievements (not served by any registry here): only the members this app calls. */
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

public class Achievements {

    /** Result of {@link #load}. */
    public interface LoadAchievementsResult {
        AchievementBuffer getAchievements();
    }

    public Intent getAchievementsIntent(GoogleApiClient client) {
        throw new IllegalStateException(GoogleApiClient.NOT_CONNECTED);
    }

    public void unlock(GoogleApiClient client, String id) {
        throw new IllegalStateException(GoogleApiClient.NOT_CONNECTED);
    }

    public PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload) {
        throw new IllegalStateException(GoogleApiClient.NOT_CONNECTED);
    }
}
