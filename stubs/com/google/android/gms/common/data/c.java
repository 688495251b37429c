/* Stand-in for Google Play services' obfuscated data interface c (not served by any registry here): only what this app's code needs. */
package com.google.android.gms.common.data;

public interface c<T> {
}
