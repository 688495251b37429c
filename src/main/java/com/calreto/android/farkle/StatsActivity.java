/*
 * Shows the local player's stats screen. It reads four counters and the player 1 name from default
 * shared preferences, derives a win percentage, and formats the scores for the current locale. The
 * clear button resets the stored stats through StatsStore and then redraws the view. The brag
 * button shares a fixed text through a chooser. The leaderboard button opens the games service's
 * leaderboard screen, but only while the API client is connected.
 */
package com.calreto.android.farkle;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.BaseGameActivity;

import java.text.NumberFormat;
import java.util.Locale;

public class StatsActivity
  extends BaseGameActivity
{
  /**
   * Passed as the request code when the leaderboard screen is started.
   */
  protected int requestCode = 0;
  
  /**
   * Each missing key defaults to 0, so a fresh install shows zeros and 0%.
   */
  private void updateStats()
  {
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
    GameStats gameStats = new GameStats();
    gameStats.gamesPlayed = preferences.getInt("STATS_GAMES_PLAYED", 0);
    gameStats.gamesWon = preferences.getInt("STATS_GAMES_WON", 0);
    gameStats.bestGame = preferences.getInt("STATS_BEST_GAME", 0);
    gameStats.bestTurn = preferences.getInt("STATS_BEST_TURN", 0);
    ((TextView)findViewById(R.id.StatsName)).setText(preferences.getString("PLAYER_1_NAME", "Player 1"));
    ((TextView)findViewById(R.id.StatsGamesWon)).setText("" + gameStats.gamesWon);
    ((TextView)findViewById(R.id.StatsGamesPlayed)).setText("" + gameStats.gamesPlayed);
    // Percent is truncated, not rounded. For example, 3 wins of 7 games gives 3/7*100 = 42.857 and
    // shows 42%. The gamesPlayed > 0 check keeps the division from running when no games have been
    // played.
    int percentWon = (gameStats.gamesPlayed > 0 && gameStats.gamesWon > 0) ? (int)((float)gameStats.gamesWon / gameStats.gamesPlayed * 100.0F) : 0;
    ((TextView)findViewById(R.id.StatsPercentWon)).setText(percentWon + "%");
    ((TextView)findViewById(R.id.StatsBestTurn)).setText(NumberFormat.getNumberInstance(Locale.getDefault()).format(gameStats.bestTurn) + " " + getString(R.string.stats_points));
    ((TextView)findViewById(R.id.StatsBestGameScore)).setText(NumberFormat.getNumberInstance(Locale.getDefault()).format(gameStats.bestGame) + " " + getString(R.string.stats_points));
  }
  
  /**
   * Sign-in results are ignored here; the leaderboard button checks the connection itself when
   * clicked.
   */
  @Override
  public void onSignInFailed() {}
  
  @Override
  public void onSignInSucceeded() {}
  
  /**
   * Only delegates, so the base activity still sees results, including the one from the
   * leaderboard screen.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.stats);
    setTitle(getString(R.string.app_name) + " " + getString(R.string.stats));
    updateStats();
    ((Button)findViewById(R.id.StatsClearButton)).setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        // Clears the stored counters first, so the following redraw reads the zero defaults.
        StatsStore.resetStats(StatsActivity.this.getBaseContext());
        StatsActivity.this.updateStats();
      }
    });
    Button bragButton = (Button)findViewById(R.id.StatsBragButton);
    bragButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, StatsActivity.this.getString(R.string.email_subject));
        intent.putExtra(Intent.EXTRA_TEXT, StatsActivity.this.getString(R.string.email_text));
        intent.setType("text/plain");
        StatsActivity.this.startActivity(Intent.createChooser(intent, StatsActivity.this.getString(R.string.share_via)));
      }
    });
    Button leaderboardButton = (Button)findViewById(R.id.StatsLeaderboardButton);
    leaderboardButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        // only open the leaderboards while the games client is connected
        if (StatsActivity.this.getApiClient().isConnected()) {
          // The leaderboard intent needs the connected client, so the click does nothing while it
          // is disconnected.
          StatsActivity.this.startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(StatsActivity.this.getApiClient()), StatsActivity.this.requestCode);
        }
      }
    });
  }
}
