/* Stand-in for Google Play services' obfuscated precondition class c (not served by any registry here): only the members this app calls. */
package com.google.android.gms.common.internal;

import java.util.Objects;

public final class c {

    /** Returns the reference, throwing NullPointerException when it is null. */
    public static <T> T a(T reference) {
        return Objects.requireNonNull(reference);
    }
}
