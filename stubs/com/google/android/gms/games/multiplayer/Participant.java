/* Stand-in for Google Play Games services' Participant (not served by any registry here): only the members this app calls. */
package com.google.android.gms.games.multiplayer;

public interface Participant {
    String getDisplayName();

    String getParticipantId();
}
