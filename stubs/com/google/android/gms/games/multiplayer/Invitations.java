/* Stand-in for Google Play Games services' Invitations (not served by any registry here): only the members this app calls. */
package com.google.android.gms.games.multiplayer;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

public class Invitations {

    /** Result of {@link #loadInvitations}. */
    public interface LoadInvitationsResult {
        InvitationBuffer getInvitations();
    }

    public Intent getInvitationInboxIntent(GoogleApiClient client) {
        throw new IllegalStateException(GoogleApiClient.NOT_CONNECTED);
    }

    public PendingResult<LoadInvitationsResult> loadInvitations(GoogleApiClient client) {
        throw new IllegalStateException(GoogleApiClient.NOT_CONNECTED);
    }
}
