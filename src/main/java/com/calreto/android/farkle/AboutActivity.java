/*
 * Builds the about screen: it shows the installed package's version name in a label and turns the
 * email label into a button that opens a mail chooser addressed to the address from resources,
 * with a preset subject.
 */
package com.calreto.android.farkle;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class AboutActivity
  extends Activity
{
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.about);
    TextView versionView = (TextView)findViewById(R.id.AboutVersionTextView);
    try
    {
      // Flags 0 asks for basic package info only; if the lookup throws NameNotFoundException, the
      // catch below shows a fixed label instead.
      versionView.setText("version:" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
    }
    catch (PackageManager.NameNotFoundException e)
    {
      // fall back to a default version label
      versionView.setText("version:1.0");
    }
    ((TextView)findViewById(R.id.AboutEmailTextView)).setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, AboutActivity.this.getString(R.string.about_email_subject));
        // EXTRA_EMAIL takes an array of recipient addresses, even for a single recipient.
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] { AboutActivity.this.getString(R.string.about_email) });
        // The rfc822 MIME type narrows the chooser to apps that handle email messages.
        intent.setType("message/rfc822");
        AboutActivity.this.startActivity(Intent.createChooser(intent, "Send mail..."));
      }
    });
  }
}
