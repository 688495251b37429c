package com.google.firebase.a;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.c.kp;

/**
 * Thin wrapper: every call goes through the delegate held in the field.
 */
public final class a
{
  private final kp a;
  
  public a(kp delegate)
  {
    com.google.android.gms.common.internal.c.a(delegate);
    this.a = delegate;
  }
  
  public static a a(Context context)
  {
    return kp.a(context).n();
  }
  
  /**
   * Forwards the event name and parameter bundle unchanged to the delegate's m() object.
   */
  public void a(String name, Bundle params)
  {
    this.a.m().a(name, params);
  }
  
  public static class c {}
  
  public static class b {}
  
  public static class a_2 {}
}
