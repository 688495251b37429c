/* Stand-in for Google Play Games services' RoomConfig (not served by any registry here): only the members this app calls. */
package com.google.android.gms.games.multiplayer.realtime;

import android.os.Bundle;

import java.util.ArrayList;

/** Settings for creating or joining a real-time room. */
public final class RoomConfig {

    private final RoomUpdateListener updateListener;
    private final RealTimeMessageReceivedListener messageListener;
    private final RoomStatusUpdateListener statusListener;
    private final String invitationId;
    private final ArrayList<String> invitees;
    private final Bundle autoMatchCriteria;

    private RoomConfig(Builder builder) {
        this.updateListener = builder.updateListener;
        this.messageListener = builder.messageListener;
        this.statusListener = builder.statusListener;
        this.invitationId = builder.invitationId;
        this.invitees = builder.invitees;
        this.autoMatchCriteria = builder.autoMatchCriteria;
    }

    public static Builder builder(RoomUpdateListener listener) {
        return new Builder(listener);
    }

    public static Bundle createAutoMatchCriteria(int minAutoMatchPlayers, int maxAutoMatchPlayers,
            long exclusiveBitMask) {
        Bundle criteria = new Bundle();
        criteria.putInt("min_automatch_players", minAutoMatchPlayers);
        criteria.putInt("max_automatch_players", maxAutoMatchPlayers);
        criteria.putLong("exclusive_bit_mask", exclusiveBitMask);
        return criteria;
    }

    /** Gathers the settings of a {@link RoomConfig}. */
    public static final class Builder {

        private final RoomUpdateListener updateListener;
        private RealTimeMessageReceivedListener messageListener;
        private RoomStatusUpdateListener statusListener;
        private String invitationId;
        private final ArrayList<String> invitees = new ArrayList<String>();
        private Bundle autoMatchCriteria;

        /**
         * A null listener is accepted and kept here, unlike the real builder, which throws when no
         * RoomUpdateListener is given.
         */
        private Builder(RoomUpdateListener listener) {
            this.updateListener = listener;
        }

        public Builder addPlayersToInvite(ArrayList<String> playerIds) {
            invitees.addAll(playerIds);
            return this;
        }

        public Builder setAutoMatchCriteria(Bundle criteria) {
            this.autoMatchCriteria = criteria;
            return this;
        }

        public Builder setInvitationIdToAccept(String invitationId) {
            this.invitationId = invitationId;
            return this;
        }

        public Builder setMessageReceivedListener(RealTimeMessageReceivedListener listener) {
            this.messageListener = listener;
            return this;
        }

        public Builder setRoomStatusUpdateListener(RoomStatusUpdateListener listener) {
            this.statusListener = listener;
            return this;
        }

        public RoomConfig build() {
            return new RoomConfig(this);
        }
    }
}
