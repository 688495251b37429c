package com.calreto.android.farkle.diced;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.calreto.android.farkle.BasePlayActivity;

/** 
 * This class represents the Play Activity for the Farkle - Diced application.
 */
public class DicedPlayActivity extends BasePlayActivity {
	
	// The full-screen interstitial advertisement.
	InterstitialAd interstitialAd;

	/**
	 * Builds the "won" message with the given score and passes it on for sharing.
	 * 
	 * @see com.calreto.android.farkle.BasePlayActivity#shareWin(int)
	 */
	@Override
	public void shareWin(int score) {
		// The score sits between two string resources with one space before it and none after; a
		// score of 10000 gives won1 + " 10000" + won2.
		share(getString(R.string.social_message_won1) + ' ' + score + getString(R.string.social_message_won2));
	}

	/**
	 * Builds the message shown during a game and passes it on for sharing.
	 * 
	 * @see com.calreto.android.farkle.BasePlayActivity#shareGame()
	 */
	@Override
	public void shareGame() {
    	share(getString(R.string.social_message_during));
	}
	
	/**
	 * Opens a chooser to share the app's e-mail subject and text with others.
	 * 
	 * @param theCaption the message built by the caller (not included in the shared text).
	 */
	public void share(String theCaption) {        
		// ACTION_SEND behind a chooser lets the user pick any app that accepts plain text. Apps
		// that ignore a subject, unlike e-mail, drop EXTRA_SUBJECT.
		Intent i = new Intent(Intent.ACTION_SEND);
		i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.email_subject)); // email only
		i.putExtra(Intent.EXTRA_TEXT, getString(R.string.email_text));                
		i.setType("text/plain");
		startActivity(Intent.createChooser(i, getString(R.string.share_via)));
     
	}
	
	/**
	 * Shows the interstitial advertisement if it has finished loading.
	 * 
	 * @see com.calreto.android.farkle.BasePlayActivity#onNewGame()
	 */
	@Override
    public void onNewGame() {
		// The ad loads asynchronously after onCreate, so show() runs only once loading has
		// finished. Until then a new game starts with no ad.
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		}
	}
	
	/**
	 * Called when the activity is first created. Runs the superclass routine.
	 * Loads the banner advertisement, hides the Goal image view and
	 * creates and loads the full-screen advertisement.
	 * @param savedInstanceState Bundle
	 */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// This activity never sets its own layout. The views found below must come from the
    	// superclass layout, so this call has to come first.
    	super.onCreate(savedInstanceState);
    	
    	AdView adView = (AdView)this.findViewById(R.id.adView);
	    AdRequest adRequest = new AdRequest.Builder().build();

	    adView.loadAd(adRequest);
	    
	    // Do not display the Goal for this variation.
	    ImageView imageView = (ImageView)findViewById(R.id.GoalImageView);
	    // INVISIBLE keeps the Goal's space in the layout, so the views around it do not shift, as
	    // they would with GONE.
	    imageView.setVisibility(View.INVISIBLE);

	    // Create an interstitial ad.
	    interstitialAd = new InterstitialAd(this);
	    interstitialAd.setAdUnitId(getString(R.string.ad_unit_id_interstitial));
	    
	    // load a full-screen ad.
	    AdRequest adRequest2 = new AdRequest.Builder().build();
	    // This is the only load request; onNewGame shows the ad once it is ready.
	    interstitialAd.loadAd(adRequest2);
    }
}
