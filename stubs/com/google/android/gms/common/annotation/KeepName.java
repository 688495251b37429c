/* Stand-in for Google Play services' KeepName annotation (not served by any registry here): only what this app's code needs. */
package com.google.android.gms.common.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface KeepName {
}
