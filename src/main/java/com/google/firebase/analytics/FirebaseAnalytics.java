/*
 * Analytics front end that hands each logged event to a shared kp delegate and provides string
 * constants for event and parameter names.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.c.kp;

public final class FirebaseAnalytics
{
  private final kp delegate;
  
  public FirebaseAnalytics(kp delegate)
  {
    // A null delegate throws NullPointerException here, so logEvent never meets a null delegate.
    com.google.android.gms.common.internal.c.a(delegate);
    this.delegate = delegate;
  }
  
  public static FirebaseAnalytics getInstance(Context context)
  {
    // Each call returns the same wrapper, because kp.a keeps one shared instance and n builds its
    // wrapper only once.
    return kp.a(context).n();
  }
  
  public void logEvent(String name, Bundle params)
  {
    this.delegate.m().a(name, params);
  }
  
  public static class Param
  {
    public static final String ITEM_ID = "item_id";
    public static final String ITEM_NAME = "item_name";
    public static final String CONTENT_TYPE = "content_type";
  }
  
  public static class Event
  {
    public static final String SELECT_CONTENT = "select_content";
  }
}
