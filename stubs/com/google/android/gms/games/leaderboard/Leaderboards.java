/* Stand-in for Google Play Games services' Leaderboards (not served by any registry here): only the members this app calls. */
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

public class Leaderboards {

    /** Result of {@link #loadPlayerCenteredScores}. */
    public interface LoadScoresResult {
        LeaderboardScoreBuffer getScores();
    }

    public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
        throw new IllegalStateException(GoogleApiClient.NOT_CONNECTED);
    }

    public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
        throw new IllegalStateException(GoogleApiClient.NOT_CONNECTED);
    }

    public PendingResult<LoadScoresResult> loadPlayerCenteredScores(GoogleApiClient client, String leaderboardId,
            int span, int leaderboardCollection, int maxResults) {
        throw new IllegalStateException(GoogleApiClient.NOT_CONNECTED);
    }
}
