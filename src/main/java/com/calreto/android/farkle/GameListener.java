/*
 * Callbacks a game screen implements so dice views and game logic can report rolls, moves, farkles
 * and finished animations, and ask for UI updates.
 */
package com.calreto.android.farkle;

public interface GameListener {
	public void shareWin(int score);
	public void onDiceMoved(boolean kept);
	public void shareGame();
	public void showScores(int turnScore);
	public void sendMessage(String msg);
	public void onDiceRolled(int diceCount);
	public void onNewGame();
	public void onAnimationsDone();
	public void onFarkle();
	public void updateButtons();
	public void disableButtons();
	public int getGameMode();
}
