/*
 * Loads one of three fixed web pages into the help WebView; the launching intent must carry an int
 * extra, URL_EXTRA, from 0 to 2.
 */
package com.calreto.android.farkle;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class HelpActivity
  extends Activity
{
  final String encoding = "utf-8";
  final String mimeType = "text/html";
  /**
   * Order matters: the position in this array is the value callers put in URL_EXTRA.
   */
  final String[] urls = { "http://dicegames.example/games/farkle-dice/farkle-dice-rules/", "http://dicegames.example/newsletter/", "http://dicegames.example/blog/" };
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.help);
    // index into urls chosen by the launching activity
    int i = getIntent().getExtras().getInt("URL_EXTRA");
    ((WebView)findViewById(R.id.HelpWebView)).loadUrl(this.urls[i]);
  }
}
