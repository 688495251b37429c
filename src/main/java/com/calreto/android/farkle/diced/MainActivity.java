/*
 * Runs the home screen of the Diced variant. Its buttons and menu open the game, settings,
 * players, stats, achievements and sharing, and the game starts at once only when the games client
 * is connected. While the screen is in front, a Handler posts a runnable that flies a bat or a
 * witch every ten seconds. Animation listeners play the sound effects, and those sounds respect
 * the SOUND preference. The background loop is created in onResume and released in onStop.
 * onCreate must set up the views and players before onResume first schedules the runnable.
 */
package com.calreto.android.farkle.diced;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.BaseGameActivity;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.calreto.android.farkle.AboutActivity;
import com.calreto.android.farkle.PlayerPreferencesActivity;
import com.calreto.android.farkle.PreferencesActivity;
import com.calreto.android.farkle.StatsActivity;

import java.util.Random;

/**
 * Main Activity for Diced version of Farkle.
 *
 */
public class MainActivity extends BaseGameActivity {

	/**
	 * Set in onCreate and read in onStart, which the lifecycle always runs after onCreate.
	 */
	private FirebaseAnalytics analytics;
	private Animation batFlyInAnimation, witchAnimation;
	private AnimationDrawable batAnimation;
	private ImageView batImageView, witchImageView;
	private MediaPlayer starterLoopPlayer = null;
    /**
     * Built during field initialisation on the thread that creates the activity, so the posted
     * runnable touches views on that thread.
     */
    private Handler handler = new Handler(); // to schedule a runnable (to start animation  repeatedly)
    private MediaPlayer batFlyingPlayer = null;
    private MediaPlayer batScreechPlayer = null;
    private MediaPlayer witchFlyingPlayer = null;
    private MediaPlayer witchLaughingPlayer = null;
        
    /**
     * Shared by the flight runnable and both animation listeners to pick the figure and whether an
     * end sound plays.
     */
    Random random = new Random();
        
    /**
     * Starts a random animation and schedules the next one.
     */
    private Runnable animationRunnable = new Runnable() {
        // Runs on the handler's thread and reads views and animations that onCreate assigned, so
        // it must not be posted before onCreate finishes.
        public void run() {
        	// Randomly pick whether to fly a bat or a witch.
        	if (random.nextInt(10) > 2) {
        		// 70% of the time, fly a bat.
	        	batImageView.startAnimation(batFlyInAnimation);
	        	// This starts the frame-by-frame bat drawable alongside the movement animation;
	        	// the flying and screech sounds come from the listener on batFlyInAnimation, not
	        	// from here.
	        	batAnimation.start(); 	        	
        	} else {
        		// 30% of the time, fly a witch.
        		witchImageView.startAnimation(witchAnimation);
            }

        	// Rescheduling from inside run keeps the cycle going until onPause removes the pending
        	// callback.
        	scheduleAnimation(10000); // After ten seconds, schedule another animation.
        }
    };	
	
    /**
     * Halts a MediaPlayer object that is currently playing and rewinds it, so playSound can start it again.
     * @param mplayer MediaPlayer
     */
	private void stopSound(MediaPlayer mplayer) {
	    // Players that are not playing are left as they are, and a null player (failed create) is
	    // ignored.
	    if (mplayer != null) {
	    	if (mplayer.isPlaying()) { 
	    		// Pause and rewind are used instead of stop, because a stopped MediaPlayer must be
	    		// prepared again before start; playSound only calls start.
	    		mplayer.pause(); 
	    		mplayer.seekTo(0);
	    	}
	    }
	}
	
	/**
	 * Starts a MediaPlayer object if the Preferences SOUND value is set to true.
	 * @param mplayer MediaPlayer
	 */
	private void playSound(MediaPlayer mplayer) {
	    // The preference is read on every call, so a change made in the settings screen takes
	    // effect on the next sound without recreating players; it defaults to true.
	    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

	    if (prefs.getBoolean("SOUND", true)) {
		    if (mplayer != null) {
		    	if (!mplayer.isPlaying()) {
		    		// start in an invalid player state throws IllegalStateException, which is
		    		// logged so a missed sound does not end the activity.
		    		try {
		    			mplayer.start();
		    		} catch(IllegalStateException e) {
		    			Log.e("FarkleDiced", e.getMessage());
		    		}
		    	}
		    }
	    }
	}
	
	/**
	 * Schedules a new sound and animation to be started.
	 * @param theDelay the delay before the sound and animation start.
	 */
    private void scheduleAnimation(int theDelay) {
        // Removing first keeps at most one pending post, so calls from onResume and from run
        // itself never stack two flight loops.
        handler.removeCallbacks(animationRunnable);
        handler.postDelayed(animationRunnable, theDelay);
    }	
    
	/**
	 * Runs on return from settings (request 0), the game (1) and achievements (2); the sign-in
	 * state may have changed meanwhile.
	 */
	@Override
	protected void onActivityResult(int theRequest, int theResponse, Intent theData) {
		super.onActivityResult(theRequest, theResponse, theData);
		// Hide the sign-in button if the user is signed in.
		if (getApiClient().isConnected()) { 
	    	findViewById(R.id.SignInButton).setVisibility(View.GONE);
		}
		// Makes the framework call onPrepareOptionsMenu again, so the sign-in/sign-out title
		// matches the current connection.
		invalidateOptionsMenu();
	}	
	
	/**
	 * Opens a chooser to share the app's e-mail subject and text.
	 * @param theCaption a message (not included in the shared text).
	 */
	public void shareApp(String theCaption) {
		Intent i = new Intent(Intent.ACTION_SEND);
		i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.email_subject)); // email only
		i.putExtra(Intent.EXTRA_TEXT, getString(R.string.email_text));                
		i.setType("text/plain");
		// The chooser lists every app that accepts plain-text ACTION_SEND; the subject extra
		// matters only to e-mail apps.
		startActivity(Intent.createChooser(i, "Share via..."));
	}
	
	/**
	 * When sign-in failed, set visibility to VISIBLE.
	 */
	@Override
	public void onSignInFailed() {
		Log.i("MainActivity", "onSignInFailed()");
		findViewById(R.id.SignInButton).setVisibility(View.VISIBLE);
	}	
	
	/**
	 * When sign-in succeeded, set visibility to GONE.
	 */
	@Override
	public void onSignInSucceeded() {
		Log.i("MainActivity", "onSignInSucceeded()");
		findViewById(R.id.SignInButton).setVisibility(View.GONE);
	}
	
	/**
	 * Opens the share chooser without a message.
	 */
	public void shareApp() {
		shareApp(null);
	}
    
	/**
	 * Each caller in this class passes mode 0; request code 1 brings the result back through
	 * onActivityResult.
	 */
	private void startGame(int theMode) {
	    // Setup an intent, putting in the requested mode.
	    Intent i = new Intent(this, DicedPlayActivity.class);
	    i.putExtra("GAME_MODE", theMode);
	    startActivityForResult(i, 1);
	}
	
	private void showSignInDialog() {
	    // First check whether to show the Sign-In dialog.
	    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

	    // Example: the first tap while signed out finds the flag false, stores true and shows the
	    // dialog without starting a game; every later signed-out tap finds true and starts the
	    // game directly.
	    if (prefs.getBoolean("SIGNIN_DIALOG", false) == true ) {
	    	startGame(0);
	    } else {
	    	SharedPreferences.Editor edit = prefs.edit();
	    	edit.putBoolean("SIGNIN_DIALOG", true); // Only show dialog once.
	    	// commit writes synchronously, so the flag is stored before the dialog appears.
	    	edit.commit();
	    	new AlertDialog.Builder(this)
		    .setIcon(android.R.drawable.ic_dialog_alert)
		    .setTitle(R.string.sign_in)
		    .setMessage(R.string.sign_in_question)
		    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {
		        	// The outcome comes back through onSignInSucceeded or onSignInFailed, which
		        	// set the button's visibility.
		        	beginUserInitiatedSignIn();
		        }
		    })
		    .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
		        @Override
		        public void onClick(DialogInterface dialog, int which) {
		        	dialog.cancel();
		        }
		    })
		    .show();	    	
	    }	
	}		
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	// Set the layout then get the individual views.
        setContentView(R.layout.main);
        
        // The play button and the die button (below) behave the same: play if connected, else go
        // through the sign-in dialog.
        ImageButton imgButton = (ImageButton) findViewById(R.id.PlayImageButton);
        imgButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            		if (getApiClient().isConnected() == true) {
            			startGame(0);
            		} else {
            			showSignInDialog(); // Show the Sign-In dialog.
            		} 
            }
        });
       
        ImageButton btnPlayNetwork = (ImageButton) findViewById(R.id.PlayNetworkImageButton);
        // Network play is not offered in this variant.
        btnPlayNetwork.setVisibility(View.INVISIBLE);
        
        imgButton = (ImageButton) findViewById(R.id.DieImageButton);
        imgButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            		if (getApiClient().isConnected() == true) {
            			startGame(0);
            		} else {
            			showSignInDialog(); // Show the Sign-In dialog.
            		} 
            }
        });
        
        imgButton = (ImageButton) findViewById(R.id.SettingsImageButton);
        imgButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	Intent i = new Intent(v.getContext(), PreferencesActivity.class);
            	// Started for a result so that onActivityResult refreshes the sign-in button and
            	// menu afterwards.
            	startActivityForResult(i, 0);
            }
        });          
        
        imgButton = (ImageButton) findViewById(R.id.PlayersImageButton);
        imgButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	Intent i = new Intent(v.getContext(), PlayerPreferencesActivity.class);
            	startActivity(i);
            }
        });         
        
        batImageView = (ImageView) findViewById(R.id.BatImageView);
        batImageView.setVisibility(View.INVISIBLE);
        batImageView.setBackgroundResource(R.drawable.ti_bat);
        // The cast needs the ti_bat resource to be a frame animation; run() later starts it.
        batAnimation = (AnimationDrawable) batImageView.getBackground();

        witchImageView = (ImageView) findViewById(R.id.WitchImageView);
        witchImageView.setVisibility(View.INVISIBLE);
        
        // Create the sound controllers.
        batFlyingPlayer = MediaPlayer.create(this, R.raw.halloweenbatflying);
        batScreechPlayer = MediaPlayer.create(this, R.raw.halloweenbatscreech);  
        witchFlyingPlayer = MediaPlayer.create(this, R.raw.halloweenwitchflying);
        witchLaughingPlayer = MediaPlayer.create(this, R.raw.halloweenwitchlaughing);
        
        // Create the animations.
        batFlyInAnimation = AnimationUtils.loadAnimation(this, R.anim.ti_bat_flyin);
        // A bat flight plays the flying sound at its start and may add a screech at its end.
        batFlyInAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
	        	// nextInt(10) > 2 is true for 3 through 9, so 7 of 10 bat flights end with a
	        	// screech.
	        	if (random.nextInt(10) > 2) {
					playSound(batScreechPlayer);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}

			@Override
			public void onAnimationStart(Animation animation) {
	        	playSound(batFlyingPlayer);	
			}
		});

        witchAnimation = AnimationUtils.loadAnimation(this, R.anim.ti_witch);
        witchAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
	        	// nextInt(10) > 5 is true for 6 through 9, so 4 of 10 witch flights end with a
	        	// laugh.
	        	if (random.nextInt(10) > 5) {
					playSound(witchLaughingPlayer);
				}				
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}

			@Override
			public void onAnimationStart(Animation animation) {
	        	playSound(witchFlyingPlayer);	
			}
		});
		
		SignInButton button = (SignInButton)findViewById(R.id.SignInButton);
		// Starts sign-in directly, without the one-time dialog.
		button.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
	    		beginUserInitiatedSignIn();
		    }
		});
		
		// Load the banner advertisement.
    	AdView adView = (AdView)this.findViewById(R.id.adView);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    adView.loadAd(adRequest);        
	    
	    // Obtain the Analytics instance.
        analytics = FirebaseAnalytics.getInstance(this);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
      getMenuInflater().inflate(R.menu.mainmenu, menu);
      return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

	  Intent i;
	  // Items not listed here fall through and are still reported as handled by the final return.
	  switch (item.getItemId()) {
	    case R.id.MainMenuPlayers:
	    	i = new Intent(this, PlayerPreferencesActivity.class);
	    	startActivity(i);
	      break;
	    case R.id.MainMenuSettings:
	    	i = new Intent(this, PreferencesActivity.class);
	    	startActivityForResult(i, 0);
	    	break;
	    case R.id.MainMenuStats:
	    	i = new Intent(this, StatsActivity.class);
	    	startActivity(i);
	    	break;
	    case R.id.MainMenuShare:
	    	shareApp();
	    	break;
	    case R.id.MainMenuAchievements:
		    // When the client is disconnected this item does nothing.
		    if (getApiClient().isConnected() == true) {
				startActivityForResult(Games.Achievements.getAchievementsIntent(getApiClient()), 2);
			} 
	    	break;
	    // One item serves as both sign-out and sign-in; its title is set in onPrepareOptionsMenu.
	    case R.id.MainMenuSignOut:
		    if (getApiClient().isConnected() == true) {
		    	// The button is shown before signOut because no sign-in callback sets its
		    	// visibility after a sign-out.
		    	findViewById(R.id.SignInButton).setVisibility(View.VISIBLE);
		    	signOut();
		    } else {
		    	beginUserInitiatedSignIn();
		    }
	    	break;
	    case R.id.MainMenuHowToPlay:
      	  	Uri uri = Uri.parse("http://dicegames.example/games/farkle-dice/farkle-dice-rules/");
      	  	i = new Intent(Intent.ACTION_VIEW, uri);
      	  	startActivity(i);
	    	break;
	    case R.id.MainMenuRegister:
      	  	uri = Uri.parse("http://dicegames.example/newsletter/");
      	  	i = new Intent(Intent.ACTION_VIEW, uri);
      	  	startActivity(i);
	    	break;
	    case R.id.MainMenuAbout:
	    	i = new Intent(this, AboutActivity.class);
	    	startActivity(i);
	    	break;	  
	  }

    return true;
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	
    	// The loop is only paused here so onResume can resume it; it is released in onStop.
    	if (starterLoopPlayer != null) {
		    if (starterLoopPlayer.isPlaying()) { 
		    	starterLoopPlayer.pause();
		    }
    	}
    	// No flights while away; onResume schedules them again.
    	handler.removeCallbacks(animationRunnable);
    	// Stops any flight that is mid-screen so none is left running while the activity is in the
    	// background.
    	batImageView.clearAnimation();
    	witchImageView.clearAnimation();
    }
    
	@Override
	public boolean onPrepareOptionsMenu (Menu theMenu) {
        // Show the Sign-In option if the user has not signed in.
		if (getApiClient().isConnected() == true) {
			theMenu.findItem(R.id.MainMenuSignOut).setTitle(R.string.sign_out);
        } else {
        	theMenu.findItem(R.id.MainMenuSignOut).setTitle(R.string.sign_in);   
        }
		return true;
	}
    
	@Override
	protected void onResume() {
		super.onResume();
		
	    // Start the starter loop...
	    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

	    // With SOUND off, nothing is started, and a paused loop stays paused.
	    if (prefs.getBoolean("SOUND", true)) {
		    if (starterLoopPlayer != null) {
		    	if (!starterLoopPlayer.isPlaying()) {
		    		starterLoopPlayer.start();
		    	}
		    } else {
		    	// Created lazily because onStop releases the player and sets the field to null.
		    	starterLoopPlayer = MediaPlayer.create(this, R.raw.halloweenstarterloop);
		    	if (starterLoopPlayer != null) {
		    		starterLoopPlayer.start();
		    	}
		    }
	    }
	    
	    // The first flight comes 250 ms after resuming, and later ones come every ten seconds.
	    scheduleAnimation(250);		
	}

	@Override
	protected void onStart() {
		super.onStart();
		
        Bundle params = new Bundle();
        // Each start logs one SELECT_CONTENT event that names this class.
        params.putString(FirebaseAnalytics.Param.ITEM_ID, getClass().getName());
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "onStart");
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");
        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);		
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
	    if (starterLoopPlayer != null) {
		    if (starterLoopPlayer.isPlaying()) { 
		    	starterLoopPlayer.stop();
		    }
		    // Release the starter loop player.
		    starterLoopPlayer.release();
		    starterLoopPlayer = null;
	    }
	    // The effect players are only rewound here; they are released in onDestroy.
	    stopSound(batFlyingPlayer);
	    stopSound(batScreechPlayer);
	    stopSound(witchFlyingPlayer);
	    stopSound(witchLaughingPlayer);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The effect players last as long as the activity.
		for (MediaPlayer mplayer : new MediaPlayer[] {batFlyingPlayer, batScreechPlayer, witchFlyingPlayer, witchLaughingPlayer}) {
			if (mplayer != null) {
				mplayer.release();
			}
		}
	}

	/** 
	 * Start the pumpkin animation whenever the window focus changes.
	 * 
	 */
	 @Override
     public void onWindowFocusChanged(boolean hasFocus)
     {
		 // Runs on both gaining and losing focus, so the pumpkin background is set again and its
		 // frame animation restarts each time; the view is attached to a window by then, which
		 // AnimationDrawable.start needs.
		 super.onWindowFocusChanged(hasFocus);
         ImageButton btn = (ImageButton)  findViewById(R.id.DieImageButton);
         btn.setBackgroundResource(R.drawable.ti_pumpkin);

         AnimationDrawable frameAnimation = (AnimationDrawable) btn.getBackground();
         frameAnimation.start();
     }

}
