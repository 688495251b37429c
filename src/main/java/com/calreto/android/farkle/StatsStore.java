/*
 * Reads and writes the GameStats fields in the default shared preferences, one STATS_ key per
 * field. loadStats defaults every missing key to 0, and resetStats saves a freshly constructed
 * GameStats.
 */
package com.calreto.android.farkle;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class StatsStore {
	// Game Stats
    
    public static GameStats loadStats(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
	
		// Keys must match those in saveStats exactly, or loads fall back to 0.
		GameStats s = new GameStats();
		s.gamesPlayed = prefs.getInt("STATS_GAMES_PLAYED", 0);
		s.gamesWon = prefs.getInt("STATS_GAMES_WON", 0);
		s.bestGame = prefs.getInt("STATS_BEST_GAME", 0);
		// The two today fields are stored as long and the rest as int. Load and save must use the
		// same type for each key, since reading a key as the other type fails with
		// ClassCastException.
		s.todayBestGame = prefs.getLong("STATS_TODAY_BEST_GAME", 0);
		s.bestTurn = prefs.getInt("STATS_BEST_TURN", 0);
		s.todayBestTurn = prefs.getLong("STATS_TODAY_BEST_TURN", 0);
		s.worstGame = prefs.getInt("STATS_WORST_GAME", 0);
		s.totalScore = prefs.getInt("STATS_TOTAL_SCORE", 0);
		s.roundsPlayed = prefs.getInt("STATS_ROUNDS_PLAYED", 0);
		s.mostFarkles = prefs.getInt("STATS_MOST_FARKLES", 0);
		s.totalFarkles = prefs.getInt("STATS_TOTAL_FARKLES", 0);
		s.zeroFarkleGames = prefs.getInt("STATS_ZERO_FARKLE_GAMES", 0);
		
		return s;
	}

	public static void saveStats(Context context, GameStats s) {
        final SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();

        prefsEditor.putInt("STATS_GAMES_PLAYED", s.gamesPlayed);
        prefsEditor.putInt("STATS_GAMES_WON", s.gamesWon);
        prefsEditor.putInt("STATS_BEST_TURN", s.bestTurn);
        prefsEditor.putLong("STATS_TODAY_BEST_TURN", s.todayBestTurn);
        prefsEditor.putInt("STATS_BEST_GAME", s.bestGame);
        prefsEditor.putLong("STATS_TODAY_BEST_GAME", s.todayBestGame);
        prefsEditor.putInt("STATS_WORST_GAME", s.worstGame);
        prefsEditor.putInt("STATS_TOTAL_SCORE", s.totalScore);
        prefsEditor.putInt("STATS_ROUNDS_PLAYED", s.roundsPlayed);
        prefsEditor.putInt("STATS_MOST_FARKLES", s.mostFarkles);
        prefsEditor.putInt("STATS_TOTAL_FARKLES", s.totalFarkles);
        prefsEditor.putInt("STATS_ZERO_FARKLE_GAMES", s.zeroFarkleGames);

        // commit writes synchronously, and its boolean result is ignored here.
        prefsEditor.commit();
    }
    
    public static void resetStats(Context context) {
    	// Stored values become whatever a new GameStats holds for each field.
    	GameStats s = new GameStats();
    	saveStats(context, s);
    }

}
