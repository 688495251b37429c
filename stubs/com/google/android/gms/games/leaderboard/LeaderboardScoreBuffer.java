/* Stand-in for Google Play Games services' LeaderboardScoreBuffer (not served by any registry here): only the members this app calls. */
package com.google.android.gms.games.leaderboard;

public interface LeaderboardScoreBuffer {
}
