/* Stand-in for Google Play Games services' Invitation (not served by any registry here): only the members this app calls. */
package com.google.android.gms.games.multiplayer;

import android.os.Parcelable;

public interface Invitation extends Parcelable {
    String getInvitationId();
}
