/* Stand-in for Google Play Games services' InvitationBuffer (not served by any registry here): only the members this app calls. */
package com.google.android.gms.games.multiplayer;

public interface InvitationBuffer {
    int getCount();

    Invitation get(int index);
}
