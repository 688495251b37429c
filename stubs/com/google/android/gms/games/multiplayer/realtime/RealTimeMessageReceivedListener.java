/* Stand-in for Google Play Games services' RealTimeMessageReceivedListener (not served by any registry here): only the members this app calls. */
package com.google.android.gms.games.multiplayer.realtime;

public interface RealTimeMessageReceivedListener {
    void onRealTimeMessageReceived(RealTimeMessage message);
}
