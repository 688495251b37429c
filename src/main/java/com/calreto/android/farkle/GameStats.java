package com.calreto.android.farkle;

/**
 * The player's game statistics, loaded and saved by StatsStore under STATS_ keys.
 */
public class GameStats {
	public int gamesPlayed;
	public int gamesWon;
	public int bestGame;
	public long todayBestGame;
	public int bestTurn;
	public long todayBestTurn;
	public int worstGame;
	public int totalScore;
	public int roundsPlayed;
	public int mostFarkles;
	public int totalFarkles;
	public int zeroFarkleGames;
}
