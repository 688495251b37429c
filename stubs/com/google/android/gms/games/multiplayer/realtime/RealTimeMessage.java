/* Stand-in for Google Play Games services' RealTimeMessage (not served by any registry here): only the members this app calls. */
package com.google.android.gms.games.multiplayer.realtime;

public interface RealTimeMessage {
    byte[] getMessageData();

    String getSenderParticipantId();
}
