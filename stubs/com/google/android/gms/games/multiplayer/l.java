/* Stand-in for Google Play Games services' obfuscated multiplayer interface l (not served by any registry here): only what this app's code needs. */
package com.google.android.gms.games.multiplayer;

public interface l {
}
