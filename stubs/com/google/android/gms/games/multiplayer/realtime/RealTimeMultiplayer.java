/* Stand-in for Google Play Games services' RealTimeMultiplayer (not served by any registry here): only the members this app calls. */
package com.google.android.gms.games.multiplayer.realtime;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Every call here throws the not-connected IllegalStateException whatever client it is given,
 * whereas the real Games API acts normally once the client is connected.
 */
public class RealTimeMultiplayer {

    /** Told when a reliable message has been sent. */
    public interface ReliableMessageSentCallback {
        void onRealTimeMessageSent(int statusCode, int tokenId, String recipientParticipantId);
    }

    public void leave(GoogleApiClient client, RoomUpdateListener listener, String roomId) {
        throw new IllegalStateException(GoogleApiClient.NOT_CONNECTED);
    }

    public Intent getSelectOpponentsIntent(GoogleApiClient client, int minPlayers, int maxPlayers) {
        throw new IllegalStateException(GoogleApiClient.NOT_CONNECTED);
    }

    public Intent getWaitingRoomIntent(GoogleApiClient client, Room room, int minParticipantsToStart) {
        throw new IllegalStateException(GoogleApiClient.NOT_CONNECTED);
    }

    public int sendReliableMessage(GoogleApiClient client, ReliableMessageSentCallback callback, byte[] messageData,
            String roomId, String recipientParticipantId) {
        throw new IllegalStateException(GoogleApiClient.NOT_CONNECTED);
    }

    public void create(GoogleApiClient client, RoomConfig config) {
        throw new IllegalStateException(GoogleApiClient.NOT_CONNECTED);
    }

    public void join(GoogleApiClient client, RoomConfig config) {
        throw new IllegalStateException(GoogleApiClient.NOT_CONNECTED);
    }
}
