package com.calreto.android.farkle;

/**
 * Callbacks to the hosting screen. DieView calls onAnimationsDone when a roll started with notify
 * finishes.
 */
public interface GameListener {
	public void onTurnChanged(int playerNum);
	public void onDiceMoved(boolean kept);
	public void onTurnEnded();
	public void onScoreBanked(int score);
	public void onMessage(String msg);
	public void onDiceRolled(int diceCount);
	public void onRollFinished();
	public void onAnimationsDone();
	public void onFarkle();
	public void onGameOver();
	public void disableButtons();
	public int getGameMode();
}
