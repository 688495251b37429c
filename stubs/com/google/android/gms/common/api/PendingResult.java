/* Stand-in for Google Play services' PendingResult (not served by any registry here): only the members this app calls. */
package com.google.android.gms.common.api;

public interface PendingResult<R> {
    void setResultCallback(ResultCallback<R> callback);
}
