/* Stand-in for Google Play Games services' Room (not served by any registry here): only the members this app calls. */
package com.google.android.gms.games.multiplayer.realtime;

import java.util.ArrayList;

import com.google.android.gms.games.multiplayer.Participant;

public interface Room {
    String getRoomId();

    String getCreatorId();

    String getParticipantId(String playerId);

    ArrayList<Participant> getParticipants();

    Participant getParticipant(String participantId);
}
