/* Stand-in for Google Play Games services' AchievementBuffer (not served by any registry here): only the members this app calls. */
package com.google.android.gms.games.achievement;

public interface AchievementBuffer {
}
