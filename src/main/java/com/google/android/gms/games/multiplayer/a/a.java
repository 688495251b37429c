/*
 * Declares a Parcelable interface that extends c and l and holds a constant array of turn-status
 * values.
 */
package com.google.android.gms.games.multiplayer.a;

import android.os.Parcelable;

import com.google.android.gms.common.annotation.KeepName;
import com.google.android.gms.common.data.c;
import com.google.android.gms.games.multiplayer.l;

public interface a
  extends Parcelable, c<a>, l
{
  /**
   * Holds the four status codes 0 to 3, in ascending order.
   */
  @KeepName
  public static final int[] MATCH_TURN_STATUS_ALL = { 0, 1, 2, 3 };
}
