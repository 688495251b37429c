package com.calreto.android.farkle;

/**
 * Callbacks to the hosting screen. DieView calls onAnimationsDone when a roll started with notify
 * finishes.
 */
public interface GameListener {
	public void onTurnChanged(int playerNum);
	public void onRollEnabled(boolean enabled);
	public void onTurnEnded();
	public void onScoreBanked(int score);
	public void onMessage(String msg);
	public void onPlayerSelected(int selectedPlayerIndex);
	public void onRollFinished();
	public void onAnimationsDone();
	public void onGameStarted();
	public void onGameOver();
	public void onNextPlayer();
	public int getDiceKept();
}
