/*
 * Runs one Farkle game screen. A DiceController holds the dice, a PlayerManager holds scores,
 * farkle streaks and break-in flags, and this activity drives each turn with Runnables posted on
 * one Handler. A turn flows from a roll to onAnimationsDone, then either to onFarkle or to
 * advanceTurn; banking or farkling then schedules endTurnRunnable, which may show a goal dialog
 * before endTurn hands play to the next player. In gameMode 0, computer players run a delayed
 * roll, pick and decide chain. In gameMode 1 a two-player real-time room is set up through Play
 * Games services: local rolls and banks go out as text messages, and received messages are
 * replayed on the local hand. House rules come from preferences, while stats, leaderboards and
 * achievements are updated on banks and at game end.
 */
package com.calreto.android.farkle;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Invitations;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;
import com.google.example.games.basegameutils.BaseGameActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.Vector;

public abstract class BasePlayActivity extends BaseGameActivity implements
		RoomUpdateListener,
		RoomStatusUpdateListener,
		RealTimeMessageReceivedListener, GameListener {

	/**
	 * Bank button. updateButtons enables it only for a local human once the turn is broken in and
	 * could beat bestBankedScore.
	 */
	private ImageButton passButton;
	/**
	 * Stays 0 until a player's banked total reaches playToScore. After that it holds the total
	 * that later players must strictly exceed, which isWorthRolling, updateButtons and
	 * endTurnRunnable all check.
	 */
	private int bestBankedScore;
	private DiceController diceHand;
// Tracks the players, their scores and farkles.
	private PlayerManager players;
	/**
	 * Written by setTurnState and read only there, to enable or disable both buttons together.
	 */
	private boolean turnLocked;
	/**
	 * Incremented by advanceTurn for each roll that is not a farkle, and reset by prepareTurn.
	 * bankRunnable reads it to pick a long-turn achievement.
	 */
	private int rollsThisTurn;
	/**
	 * Current real-time room, null until onConnectedToRoom or startGame stores it. sendMessage
	 * dereferences it, so messages can only be sent once a room is known.
	 */
	private Room room;
	/**
	 * Play Games player id taken in onSignInSucceeded. room.getParticipantId maps it to this
	 * device's participant id inside the room.
	 */
	private String myParticipantId;
// points taken away on the third farkle in a row
	private int farklePenalty;
// indicates whether or not the special rule of requring farklers to roll is enabled
	private boolean mustRoll;
// specifies the minimum value of a break in.
	private int breakInScore;
// the magic goal score that must be reached to finish the game.
	private int playToScore;
// indicates whether or not sound is enabled
	private boolean soundEnabled;
// indicates whether or not we show hints or not
	private boolean showHints;
	/**
	 * Read from the SCORE_456 preference and passed straight on to diceHand.setAllowGroups.
	 */
	private boolean allowGroupScoring;
	/**
	 * The sound players are created in onCreate and released in onDestroy. playSound skips any
	 * that are null.
	 */
	private MediaPlayer manyDiceSound;
	private MediaPlayer fewDiceSound;
	private MediaPlayer oneDieSound;
	private MediaPlayer moveDiceUpSound;
	private MediaPlayer moveDiceDownSound;
	private MediaPlayer rollingFarkleSound;
	private MediaPlayer humanWinsSound;
	private MediaPlayer humanLosesSound;
	/**
	 * Index into players.profiles, set from the active player's rank in dispatchDelayed(2030)
	 * before each computer pick.
	 */
	private int aiProfileIndex;
	/**
	 * Random offset drawn once per computer roll in dispatchDelayed(2030). It is added to the
	 * bonuses in isWorthRolling, so a higher value makes rolling on more likely.
	 */
	private int aiRangeValue;
	/**
	 * 0 is local play, where players flagged as AI move by themselves. 1 is network play, where
	 * index 0 is this device and index 1 the remote opponent, whose input is locked here.
	 */
	public int gameMode;
	
	/**
	 * Both buffers are filled by callbacks started in onSignInSucceeded. leaderboards is assigned
	 * by two loads, so it keeps whichever result arrives last.
	 */
	AchievementBuffer achievements;
	LeaderboardScoreBuffer leaderboards;
	private TextView playerScoreView;
	private TextView currentScoreView;
	private TextView totalScoreView;
	private ImageButton rollButton;
	
// Helper object used to to generate random numbers.
	private Random random = new Random();
// used to track state information.
	private boolean skipSave = false;
	/**
	 * Set when a bank is triggered, locally or by a remote message. It decides whether the back
	 * key asks for confirmation and is saved in TurnState.farkled.
	 */
	private boolean hasPlayed = false;
	/**
	 * Set by finishGameAndSave when player 0 wins. finishWithResult uses it to return RESULT_OK
	 * instead of RESULT_CANCELED.
	 */
	private boolean wonGame = false;

	/**
	 * Called when the player banks a turn, adding the turn score and scheduling the end of the turn.
	 */
	private Runnable bankRunnable = new Runnable() {
		
		@Override
		public void run()
		{
			// Banking marks the player as broken in and clears the farkle streak. The achievement
			// bands are 8 or 9 rolls and 10 or more; rollsThisTurn counts only non-farkle rolls.
			players.markBrokenIn(players.getActivePlayerIndex());
			// The score of the kept dice is added before the farkle streak is cleared. The bank
			// therefore goes through addTurnScore, which records stats for player 0.
			addTurnScore(diceHand.calculateScore());			
			players.resetFarkles(players.getActivePlayerIndex());
			
			if(rollsThisTurn > 7 && rollsThisTurn < 10)
				unlockAchievement("CgkI0cTItf0KEAIQDA", true);
			else if(rollsThisTurn >= 10)
				unlockAchievement("CgkI0cTItf0KEAIQDQ", true);
			
			// Both buttons are disabled during the 200 ms wait so that no roll or second bank can
			// be queued before endTurnRunnable runs.
			rollButton.setEnabled(false);
			passButton.setEnabled(false);
			scheduleTurnEnd(200);
		}
	};
	
// Handles asynchronous task functionality.
	private Handler handler = new Handler();
	
// Defines actions to take when the player rolls.
	private Runnable rollRunnable = new Runnable() {
		
		@Override
		public void run()
		{
			// The roll runs as a posted Runnable, even with zero delay, so the button click
			// handler returns before the dice animate.
			rollDice();
		}
	};
	
// Defines actions to take when a farkle is scored.
	private Runnable farkleRunnable = new Runnable() {
		
		@Override
		public void run()
		{
			// This runs 500 ms after a third farkle in a row. The shown turn score is zeroed and
			// farklePenalty is subtracted from the banked total: with 2300 and a penalty of 1000
			// the total becomes 1300, and with 400 it becomes -600, since no floor is applied.
			// Resetting the streak afterwards makes the next farkle count as the first again.
			showScores(0);
			diceHand.setScore(0);
			addTurnScore(-farklePenalty);
			players.resetFarkles(players.getActivePlayerIndex());
			scheduleTurnEnd(0);
		}
	};

// Ends the turn, unless the active player has just reached the goal.
	private Runnable endTurnRunnable = new Runnable() {
		
		@Override
		public void run()
		{
			// Get the current player's final score.
			int finalScore = players.getScore(players.getActivePlayerIndex());
			
			// Three cases. If this is the first total to reach the goal, the goal dialog is shown.
			// If the total beats an earlier goal total, for example 10600 against 10200, the
			// gone-out dialog is shown. Otherwise, for example 10100 against 10400, the turn
			// simply ends. In the first two cases the dialog's OK button calls endTurn, so play
			// waits for the user.
			if(finalScore >= playToScore) {
				rollButton.setEnabled(false);
				passButton.setEnabled(false);
				
				if(bestBankedScore == 0) {
// First player to reach the goal.
					showGoalDialog(1);
					setTurnState(1);
					players.showBadgeOnly(players.getActivePlayerIndex());
					
					bestBankedScore = finalScore;
				}
				else if(finalScore > bestBankedScore) {
// We've just beaten the best banked score.
					showGoneOutDialog(1);
					setTurnState(1);
					players.showBadgeOnly(players.getActivePlayerIndex());
					
					bestBankedScore = finalScore;
				}
				else
					endTurn();
			}
			else
				endTurn();
		}
	};
	
// Runs the next stage of the AI process, choosing which dice to keep.
	Runnable pickRunnable = new Runnable() {
		
		@Override
		public void run()
		{
			// This is the second computer stage, run 250 ms after dispatchDelayed(2030) has picked
			// a profile and range value. It keeps dice, shows the resulting turn score, then
			// queues decideRunnable.
			chooseDice(players.profiles[aiProfileIndex], aiRangeValue);
			showScores(diceHand.calculateScore());

			handler.postDelayed(decideRunnable, getTurnDelay());
		}
	};

// Runs the final stage of the AI process, deciding whether or not to bank or keep rolling.
	Runnable decideRunnable = new Runnable() {
		
		@Override
		public void run()
		{
			// updateButtons runs first because it also marks the player as broken in once the kept
			// score reaches breakInScore, which later rolls and banks rely on.
			updateButtons();
			if (isWorthRolling(players.profiles[aiProfileIndex],
					aiRangeValue))
				scheduleRoll(getTurnDelay());
			else
				scheduleBank(getTurnDelay());
		}
	};
	
	/**
	 * Set only in onRoomConnected. onPeersDisconnected leaves the room only after this is true.
	 */
	boolean roomConnected = false;
	
	/**
	 * This activity is registered as room, status and message listener. Callers then add invitees
	 * or an invitation id before building.
	 */
	private RoomConfig.Builder buildRoomConfig() {
		return RoomConfig.builder(this)
				.setMessageReceivedListener(this)
				.setRoomStatusUpdateListener(this);
	}
	
	/**
	 * Leaving is asynchronous; the outcome arrives in onLeftRoom.
	 */
	private void quitGame() {
		Log.i("PlayActivity", "quitGame");
		if(room != null) {
			Games.RealTimeMultiplayer.leave(getApiClient(), this, room.getRoomId());
		}
	}
	
	private void leaveRoom() {
		if(room != null) {
			Games.RealTimeMultiplayer.leave(getApiClient(),
					this, room.getRoomId());
		}
	}
	
	/**
	 * Restores the built-in rules, ignoring saved preferences. The START message handler calls it
	 * so both devices play the same rules, then replaces playToScore with the sender's goal.
	 */
	private void resetDefaults() {
		diceHand.threePairsScore = 750;
		diceHand.straightBonus = 1500;
		farklePenalty = 1000;
		diceHand.threeAcesScore = 1000;
		mustRoll = false;
		breakInScore = 0;
		playToScore = 10000;
		
		ImageView imGoal = (ImageView)findViewById(R.id.GoalImageView);
		if(playToScore == 5000)
			imGoal.setImageResource(R.drawable.gm_5000);
		else
			imGoal.setImageResource(R.drawable.gm_10000);
	}
	
	/**
	 * Skipped when the client is not connected; nothing is kept for a later retry.
	 */
	private void submitScore(long score, String leaderboard) {
		if(getApiClient().isConnected()) {
			Games.Leaderboards.submitScore(getApiClient(), leaderboard, score);
		}
	}
	
	/**
	 * IllegalStateException from start, for example on a player in an error state, is logged and
	 * the sound is skipped rather than stopping the game.
	 */
	private void playSound(MediaPlayer sound) {
		if(soundEnabled) {
			if(sound != null) {
				try {
					sound.start();
				} catch (IllegalStateException e) {
					Log.w("BasePlayActivity", e);
				}
			}
		}
	}
	
	/**
	 * Unlocks only while connected; otherwise the call does nothing and the unlock is not retried
	 * later.
	 */
	private void unlockAchievement(String achievement, boolean showMessage) {
		if(getApiClient().isConnected()) {
			Games.Achievements.unlock(getApiClient(), achievement);
		}
	}
	
	/**
	 * Any single matching rule is enough to return true. For example, with bankNearGoal set, a
	 * banked total of 8500 plus a turn score of 400 is 8900, which reaches 10000 - 1200 = 8800.
	 * bankFewDice applies when at most 4 dice remain on the roll.
	 */
	private boolean shouldBankTurn(AiProfile profile) {
		int farkles = players.getFarkleCount(players.getActivePlayerIndex());
		
		return ((farkles == 1 && profile.bankAfterOneFarkle) ||
				(farkles == 2 && profile.bankAfterTwoFarkles) ||
				(players.getScore(players.getActivePlayerIndex()) + diceHand.calculateScore() >= playToScore - 1200 &&
				profile.bankNearGoal) ||
				(diceHand.countRolled() <= 4 && profile.bankFewDice));
	}
	
	/**
	 * Each character must be one decimal digit: "35126" gives [3, 5, 1, 2, 6], an empty string
	 * gives an empty vector, and any other character throws NumberFormatException.
	 */
	private Vector<Integer> parseDice(String die) {
		Vector<Integer> dice = new Vector<Integer>();
		
		for(int i = 0; i < die.length(); i++) {
			dice.add(Integer.parseInt("" + die.charAt(i)));
		}
		
		return dice;
	}
	
	/**
	 * Both devices store the opponent in player slot 1 as a non-AI player. The room creator moves
	 * first and sends its goal in a START message. The joiner selects player 1 so that its own
	 * input waits for the creator's turn.
	 */
	private void startGame(Room room) {
		Log.i("PlayActivity", "startGame");
		this.room = room;
		rollButton.setEnabled(true);
		Log.i("PlayActivity", "creatorId=" + room.getCreatorId());
		Log.i("PlayActivity", "participantId = " + room.getParticipantId(myParticipantId));
				
		// The Play Games player id is mapped to this room's participant id before comparing it
		// with the creator id.
		if(room.getParticipantId(myParticipantId).equals(room.getCreatorId())) {
			Toast.makeText(this, "Game started, your move", Toast.LENGTH_SHORT).show();
			// The opponent's display name is read from participant list index 1.
			String name = room.getParticipants().get(1).getDisplayName();
			
			players.setPlayerName(1, name);
			players.setAi(1, false);
			rollButton.setEnabled(true);
        	sendMessage("START:" + playToScore);
		}
		else {
			String otherParticipant = room.getCreatorId();
			players.setPlayerName(1, room.getParticipant(otherParticipant).getDisplayName());
			players.setAi(1, false);
			rollButton.setEnabled(false);
			players.selectPlayer(1);
		}
	}
	
	/**
	 * Posting the same Runnable again queues a second run. Callers disable the buttons first so
	 * each is queued once per action.
	 */
	private void scheduleBank(int delay) {
		handler.postDelayed(bankRunnable, delay);
	}
	
	private void scheduleRoll(int rollDelay) {
		handler.postDelayed(rollRunnable, rollDelay);
	}
	
	private void scheduleTurnEnd(int delay) {
		handler.postDelayed(endTurnRunnable, delay);
	}
	
// Considers points added to the current tally and awards an achievement, if applicable.
	private void awardScoreAchievement(int scoreDelta) {
		// The bands are half-open, so a bank of 1500 falls in the 1200 to 1799 band and unlocks
		// only that achievement.
		if(scoreDelta >= 800 && scoreDelta < 1200)
			unlockAchievement("CgkI0cTItf0KEAIQBw", true);
		else if(scoreDelta >= 1200 && scoreDelta < 1800)
			unlockAchievement("CgkI0cTItf0KEAIQCA", true);
		else if(scoreDelta >= 1800 && scoreDelta < 2400)
			unlockAchievement("CgkI0cTItf0KEAIQCQ", true);
		else if(scoreDelta >= 2400 && scoreDelta < 3000)
			unlockAchievement("CgkI0cTItf0KEAIQCg", true);
		else if(scoreDelta >= 3000 && scoreDelta < 3600)
			unlockAchievement("CgkI0cTItf0KEAIQFg", true);
		else if(scoreDelta >= 3600 && scoreDelta < 4000)
			unlockAchievement("CgkI0cTItf0KEAIQCw", true);
		else if(scoreDelta >= 4000)
			unlockAchievement("CgkI0cTItf0KEAIQFw", true);
	}
	
// Prompts the user when they have met the goal score.
	private void showGoalDialog(int player) {
		// Only player value 1 shows anything; both call sites pass 1. The dialog cannot be
		// cancelled, so OK is the only way to continue, and it is what calls endTurn.
		if(player == 1) {
			new AlertDialog.Builder(this)
			    .setIcon(android.R.drawable.ic_dialog_alert)
			    .setTitle(R.string.goal_reached)
			    .setMessage(players.getName(players.getActivePlayerIndex()) +
			    		" " + getString(R.string.lastround))
			    .setPositiveButton(R.string.ok,
			        new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int whichButton) {
			                dialog.cancel();
			                endTurn();
			            }
			        })
		        .setCancelable(false)
			    .show();
		}
	}
	
// Shows the result and plays the winning or losing sound.
	private void finishGame(int winningPlayer) {
		// The badge goes to the winner. The sound depends only on whether the winner is flagged as
		// AI.
		showResultDialog(winningPlayer);			
		players.showBadge(winningPlayer);
		
		if(players.isAi(winningPlayer) == false) {
			playSound(humanWinsSound);
		}
		else {
			playSound(humanLosesSound);
		}
		
		// A later save stores an empty state, so rotating or restoring after the end does not
		// revive this game.
		skipSave = true;
	}
	
// Prompts the user when they have beaten the best banked score.
	private void showGoneOutDialog(int player) {
		// Same flow as showGoalDialog but with the gone-out text. OK ends the turn so the
		// remaining players get their last chance.
		if(player == 1) {
			new AlertDialog.Builder(this)
			    .setIcon(android.R.drawable.ic_dialog_alert)
			    .setTitle(R.string.goal_reached)
			    .setMessage(players.getName(players.getActivePlayerIndex()) + " " + getString(R.string.goneout))
			    .setNegativeButton(R.string.ok,
			        new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int whichButton) {
			                dialog.cancel();
			                endTurn();
			            }
			        })
		        .setCancelable(false)
			    .show();
		}
	}
	
// Sends messages to delay the AI
	private void dispatchDelayed(int message) {
		// 2015 queues a computer roll. 2030 picks the computer's profile and a range value. For
		// example, spread 400 and rollOffset -100 give nextInt(500), that is 0 to 499, shifted to
		// -100 to 399. A spread plus |offset| of 0 would make nextInt throw
		// IllegalArgumentException.
		switch (message) {
		case 2015:
			scheduleRoll(getTurnDelay());
			break;

		case 2030:
			aiProfileIndex = players.getRank(players.getActivePlayerIndex());
			int value = random
					.nextInt(players.profiles[aiProfileIndex].spread
							+ Math.abs(players.profiles[aiProfileIndex].rollOffset));
			aiRangeValue = value + (players.profiles[aiProfileIndex].rollOffset);

			handler.postDelayed(pickRunnable, getTurnDelay());
			break;

		default:
			break;
		}
	}
	
	/**
	 * The result carries player 0's banked total under SCORE. Roll and bank callbacks are removed
	 * because finish does not stop Runnables already posted to the handler.
	 */
	private void finishWithResult() {
       	// Finish the activity and return the result.
		Intent result = new Intent();
		
		result.putExtra("SCORE", players.getScore(0));

		if(wonGame)
			setResult(RESULT_OK, result);
		else
			setResult(RESULT_CANCELED, result);
		
		finish();
		handler.removeCallbacks(rollRunnable);
		handler.removeCallbacks(bankRunnable);
	}
	
// Loads preferences from storage and matches the current state.
	private void loadPreferences() {
		final String KEY_THREE_PAIRS = "THREE_PAIRS_SCORE";
		final String KEY_STRAIGHT = "STRAIGHT_SCORE";
		final String KEY_THREE_ACES = "THREE_ACES_SCORE";
		final String KEY_TRIPLE_FARKLE = "TRIPLE_FARKLE";
		final String KEY_MUST_ROLL = "MUST_ROLL";
		final String KEY_BREAK_IN_SCORE = "BREAK_IN_SCORE";
		final String KEY_PLAY_TO = "PLAY_TO";
		final String KEY_SOUND = "SOUND";
		final String KEY_SHOW_HINTS = "SHOW_HINTS";
		final String KEY_SCORE_456 = "SCORE_456";
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		
        diceHand.threePairsScore = Integer.parseInt(prefs.getString(KEY_THREE_PAIRS, "750"));		
        diceHand.straightBonus = Integer.parseInt(prefs.getString(KEY_STRAIGHT, "1500"));
        farklePenalty = Integer.parseInt(prefs.getString(KEY_TRIPLE_FARKLE, "1000"));
        diceHand.threeAcesScore = Integer.parseInt(prefs.getString(KEY_THREE_ACES, "1000"));
        mustRoll = prefs.getBoolean(KEY_MUST_ROLL, false);
        breakInScore = Integer.parseInt(prefs.getString(KEY_BREAK_IN_SCORE, "0"));
		playToScore = Integer.parseInt(prefs.getString(KEY_PLAY_TO, "10000"));
		
		ImageView imGoal = (ImageView)findViewById(R.id.GoalImageView);
		if(playToScore == 5000)
			imGoal.setImageResource(R.drawable.gm_5000);
		else
			imGoal.setImageResource(R.drawable.gm_10000);
		
		soundEnabled = prefs.getBoolean(KEY_SOUND, true);
		showHints = prefs.getBoolean(KEY_SHOW_HINTS, true);
		diceHand.setHintsEnabled(showHints);
		allowGroupScoring = prefs.getBoolean(KEY_SCORE_456, true);
		diceHand.setAllowGroups(allowGroupScoring);
	}

	/**
	 * Clears the hand and the shown turn score. Roll is enabled only for a local human; pass stays
	 * disabled until kept dice let updateButtons enable it.
	 */
	private void prepareTurn() {
		diceHand.reset();
		showScores(0);
		diceHand.setScore(0);
		
		if(players.isAi(players.getActivePlayerIndex())) {
			passButton.setEnabled(false);
			rollButton.setEnabled(false);
		}
		else if(gameMode == 1 && players.getActivePlayerIndex() == 1) {
			passButton.setEnabled(false);
			rollButton.setEnabled(false);
		}
		else {
			passButton.setEnabled(false);
			rollButton.setEnabled(true);
		}
		rollsThisTurn = 0;
	}

// Runs the actual roll, sometimes on a delayed basis.
	private void rollDice() {
		if (diceHand.countRolled() < 6)
			diceHand.keepAll();
		else
			diceHand.setScore(diceHand.calculateScore());
		diceHand.hideHints();
		// A null argument lets the hand choose its own values, while the ROLL handler passes the
		// values it received so both screens show the same dice.
		Vector<Integer> iter = diceHand.roll((Vector<Integer>) null);

		// Only the local player in network play sends the values, as digits joined together: dice
		// 3, 5 and 1 go out as "ROLL:351".
		if(gameMode == 1 && players.getActivePlayerIndex() == 0) {
			String result = "";
			for(Integer die : iter)
				result += die;
			sendMessage("ROLL:" + result);
		}
	}
	
// Ends the active player's turn and advances to a new player
	private void endTurn() {
		diceHand.reset();
		setTurnState(0);
		players.advanceTurn();
		
		// See if we've just wrapped up the game with the current player - indicated by
		// that player now having a score >= playToScore
		if (players.getScore(players.getActivePlayerIndex()) >= playToScore)
			finishGameAndSave();
		else {
			prepareTurn();

			// Let the computer player take its turn.
			if (gameMode == 0 && players.isAi(players.getActivePlayerIndex()))
				dispatchDelayed(2015);
		}
	}

// Updates the statistics for the finished game and shows the result.
	private void finishGameAndSave() {
		int winner = players.getActivePlayerIndex();
		
		// Figure out who won.
		for(int i = 0; i < players.getPlayerCount(); i++)
			if(players.getScore(i) > players.getScore(winner))
				winner = i;

		// Update game statistics
		GameStats stats = StatsStore.loadStats(getBaseContext());
		stats.gamesPlayed++;
		
		if(winner == 0) {
			stats.gamesWon++;
			wonGame = true;
		}
		
		if(players.getScore(0) > stats.bestGame)
			stats.bestGame = players.getScore(0);

		submitScore(players.getScore(0), "CgkI0cTItf0KEAIQEw");

		// Only update the lowest score if there is actually something to compare here.
		if (stats.worstGame == 0 || players.getScore(0) < stats.worstGame)
			stats.worstGame = players.getScore(0);

		unlockAchievement("CgkI0cTItf0KEAIQAQ", false);
		finishGame(winner);

		rollButton.setEnabled(false);
		passButton.setEnabled(false);

		StatsStore.saveStats(getBaseContext(), stats);
	}
	
	/**
	 * Fixed 250 ms pause used between each computer step and before each computer roll.
	 */
	private int getTurnDelay() {
		return 250;
	}
	
// Prompts the user to sign in.
	private void showSignInDialog() {
		// Save the fact that we've already shown the dialog.
		SharedPreferences.Editor prefs = PreferenceManager
				.getDefaultSharedPreferences(getBaseContext()).edit();
		prefs.putBoolean("SIGNIN_DIALOG", true);
		prefs.commit();

		new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(R.string.sign_in)
				.setMessage(R.string.sign_in_question)
				.setPositiveButton(R.string.yes,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {								
									beginUserInitiatedSignIn();
							}
						})
				.setNegativeButton(R.string.no,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.cancel();
							}
						}).show();
	}
	
	/**
	 * Choosing a player leads to request 3 with exactly one opponent, the inbox leads to request
	 * 4, and cancelling disconnects from the games client and closes the screen.
	 */
	private void showMultiplayerInvite() {
		new AlertDialog.Builder(this)
			.setIcon(R.drawable.ti_playnetwork)
			.setTitle(R.string.multiplayer)
			.setMessage(R.string.multiplayer_invite)
			.setPositiveButton(R.string.multiplayer_inviteplayer,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							startActivityForResult(Games.RealTimeMultiplayer.getSelectOpponentsIntent(getApiClient(), 1, 1), 3);
						}
					})
			.setNeutralButton(R.string.multiplayer_showinvites,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							startActivityForResult(Games.Invitations.getInvitationInboxIntent(getApiClient()), 4);
						}
					})
			.setOnCancelListener(
					new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
	    					getGameHelper().disconnect();
	    					finish();
						}
					})
			.show();
	}

	@Override
	public void onRoomCreated(int statusCode, Room room) {
		Log.i("PlayActivity", "onRoomCreated");
		Log.i("PlayActivity", "statusCode = " + statusCode);
		if(statusCode != 0) {
			getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			finish();
			return;
		}
		else if(room == null) {
			getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			Toast.makeText(this, "Invalid Room", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		startActivityForResult(Games.RealTimeMultiplayer.getWaitingRoomIntent(getApiClient(), room, Integer.MAX_VALUE), 5);
	}

	@Override
	public void onLeftRoom(int statusCode, String roomId) {
		if(statusCode != 0) {
			getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			finish();
		}
	}

	// Handles a received message from another client.
	@Override
	public void onRealTimeMessageReceived(RealTimeMessage message) {
		// The bytes are decoded with the platform default charset, matching getBytes in
		// sendMessage.
		String payload = new String(message.getMessageData());
		Log.i("PlayActivity", "onRealTimeMessageReceived payload=" + payload);
		Log.i("PlayActivity", "onRealTimeMessageReceived messageData=" + Arrays.toString(message.getMessageData()));
		Log.i("PlayActivity", "onRealTimeMessageReceived sender=" + message.getSenderParticipantId());

		if(payload.startsWith("START:")) {
			String goal = payload.substring("START:".length());
			resetDefaults();
			playToScore = Integer.parseInt(goal);

			ImageView imGoal = (ImageView)findViewById(R.id.GoalImageView);
			if(playToScore == 5000)
				imGoal.setImageResource(R.drawable.gm_5000);
			else
				imGoal.setImageResource(R.drawable.gm_10000);

			players.setPlayerCount(2);
			Toast.makeText(this, "Game started, waiting for your turn", Toast.LENGTH_SHORT).show();
		}
		else if(payload.startsWith("ROLL:")) {
			String dice = payload.substring("ROLL:".length());
			rollButton.setEnabled(false);
			if (diceHand.countRolled() < 6)
				diceHand.keepAll();
			else
				diceHand.setScore(diceHand.calculateScore());
			diceHand.hideHints();
			diceHand.roll(parseDice(dice));
		}
		else if(payload.startsWith("KEEP:")) {
			int die = Integer.parseInt(payload.substring("KEEP:".length()));
			// Sound and buttons are updated only when keepDie reports that the die was actually
			// kept.
			if(diceHand.keepDie(die)) {
				updateButtons();
				onDiceMoved(true);
			}
		}
		else if(payload.startsWith("RETURN:")) {
			onDiceMoved(false);
			diceHand.returnDice();
			disableButtons();
			showScores(diceHand.calculateScore());
		}
		else if(payload.startsWith("LOSE:")) {
			showResultDialog(1);
		}
		else if(!payload.startsWith("TIE:")) {
			scheduleBank(0);
			hasPlayed = true;
		}
	}

	@Override
	public void onRoomConnecting(Room room) {
		Log.i("PlayActivity", "onRoomConnecting");
	}

	@Override
	public void onPeerInvitedToRoom(Room room, List<String> participantIds) {
		Log.i("PlayActivity", "onPeerInvitedToRoom");
	}

	/**
	 * Dice positions run 1 to 6, and the dice still on the roll are treated as positions 7 -
	 * remaining to 6; with 4 remaining that is 3 to 6. With selectAllScoring the profile keeps
	 * every scoring die. Otherwise it tries, in order: all dice scoring, a banking check, a
	 * triple, a single 1 or 5, then any hinted die.
	 */
	void chooseDice(AiProfile profile, int rangeValue) {

		if (profile.selectAllScoring) {
			selectScoringDice();
		}
		else {
			int remaining;
			remaining = diceHand.countRolled();
			int i;
			boolean allScore;
			i = 7 - remaining;
			allScore = true;
			// allScore stays true only while every remaining position has a hint and a nonzero
			// value; the first failure ends the loop.
			while (i < 7 && allScore == true) {
				if (diceHand.hasHint(i) && diceHand.getRolledValue(i) != 0)
					allScore = true;
				else
					allScore = false;

				i++;
			}

			// Every rolled die scores.
			if (remaining >= 3 && allScore) {
				// Keep three ones and any other ones and fives, if possible.
				if (diceHand.isThreePairsRoll()
						&& diceHand.getRolledValue(1) == 1
						&& diceHand.getRolledValue(2) == 1
						&& diceHand.getRolledValue(3) == 1) {
					diceHand.keepDie(1);
					diceHand.keepDie(2);
					diceHand.keepDie(3);

					for (i = 4; i < 7; i++)
						if (diceHand.getRolledValue(i) == 1
								|| diceHand.getRolledValue(i) == 5)
							diceHand.keepDie(i);
				} else
					selectScoringDice();
			} else {
				boolean gotPoints = false;
				// When the profile wants to bank, all scoring dice are tried together. If their
				// score is below minBankScore, resetDice takes them back and the single-die steps
				// below run instead.
				if (shouldBankTurn(profile)) {
					selectScoringDice();
					if (diceHand.calculateScore() >= profile.minBankScore)
						gotPoints = true;
					else
						diceHand.resetDice();
				}

				if (gotPoints == false && remaining > 2) {
					// Check for triple dice that score.
					for (i = (7 - remaining); i < 5; i++) {
						int s = diceHand.getRolledValue(i);

						if (s != 2
								&& (profile.allowTripleThrees || s != 3)
								&& s == diceHand.getRolledValue(i + 1)
								&& s == diceHand.getRolledValue(i + 2)) {
							diceHand.keepDie(i);
							diceHand.keepDie(i + 1);
							diceHand.keepDie(i + 2);
							gotPoints = true;
							break;
						}
					}
				}

				// Otherwise keep a single one or five.
				if (gotPoints == false) {
					// The first 1 or 5 found is kept, leaving the other dice to roll again.
					for (i = 7 - remaining; i < 7; i++) {
						int s = diceHand.getRolledValue(i);

						if (s == 1 || s == 5) {
							diceHand.keepDie(i);
							gotPoints = true;
							break;
						}
					}
				}

				if (gotPoints == false && remaining > 2) {
					// Fallback when nothing else matched and more than two dice remain: keep the
					// first hinted die up to position 4.
					for (i = 7 - remaining; i < 5; i++) {							
						if(diceHand.hasHint(i)) {
							diceHand.keepDie(i);
							break;
						}
					}
				}

				// If the computer will not roll again, every scoring die is added so the bank gets
				// the most points.
				if (isWorthRolling(profile, rangeValue) == false) {
					selectScoringDice();
				}
			}
		}
	}

	@Override
	public void onP2PConnected(String participantId) {
		Log.i("PlayActivity", "onP2PConnected");
	}

	@Override
	public void onJoinedRoom(int statusCode, Room room) {
		Log.i("PlayActivity", "onJoinedRoom");
		if(statusCode != 0) {
			getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			finish();
			return;
		}
		startActivityForResult(Games.RealTimeMultiplayer.getWaitingRoomIntent(getApiClient(), room, Integer.MAX_VALUE), 5);
	}

	@Override
	public void onRoomAutoMatching(Room room) {
		Log.i("PlayActivity", "onRoomAutoMatching");
	}

	@Override
	public void onPeerDeclined(Room room, List<String> participantIds) {
		Log.i("PlayActivity", "onPeerDeclined");
	}

	@Override
	public void onP2PDisconnected(String participantId) {
		Log.i("PlayActivity", "onP2PDisconnected");
	}

	// Plays the sound of dice being kept or returned.
	@Override
	public void onDiceMoved(boolean kept) {
		if(kept)
			playSound(moveDiceDownSound);
		else
			playSound(moveDiceUpSound);
	}
	
// Defines the AI decision process used to determine if it is worth rolling the remaining free dice
	boolean isWorthRolling(AiProfile profile, int rangeValue) {
		boolean keepRolling = false;
		int potentialScore = diceHand.calculateScore();
		int turnScore = players.getScore(players.getActivePlayerIndex()) + potentialScore;
		int otherBestScore = 0;

		for (int i = 0; i < players.getPlayerCount(); i++)
			if (i != players.getActivePlayerIndex() && players.getScore(i) > otherBestScore)
				otherBestScore = players.getScore(i);

		final boolean cannotBeatBankedScore = bestBankedScore != 0 && turnScore <= bestBankedScore;
		final boolean cantFarkleYet = mustRoll && diceHand.allDiceKept();

		if (turnScore >= breakInScore && !cannotBeatBankedScore && !cantFarkleYet) {
			if (profile.respectBreakIn && breakInScore > 0 && turnScore - potentialScore == 0
					&& potentialScore >= breakInScore)
				keepRolling = false;
			else if (profile.stopBelowGoal && turnScore >= playToScore)
				keepRolling = false;
			else {
				int adjustedRangeValue = 0;
				// With playToScore 10000, the thresholds are 3000 for a big lead or gap and 1500
				// for a small one. Example: an opponent on 6000 against a turn total of 4000 is
				// 2000 behind, which gives behindSmallBonus.
				int minimalOverTakeVariance = playToScore * 3 / 10;
				int mediumOverTakeVariance = minimalOverTakeVariance / 2;

// BONUS: How far ahead of or behind the best opponent we are.
				if (otherBestScore > turnScore) {
					if (otherBestScore - turnScore >= minimalOverTakeVariance)
						adjustedRangeValue = profile.behindBigBonus;
					else if (otherBestScore - turnScore >= mediumOverTakeVariance)
						adjustedRangeValue = profile.behindSmallBonus;

				} else {
					if (turnScore - otherBestScore >= minimalOverTakeVariance)
						adjustedRangeValue = profile.aheadBigBonus;
					else if (turnScore - otherBestScore >= mediumOverTakeVariance)
						adjustedRangeValue = profile.aheadSmallBonus;
				}

				int bonusIndex;
				// Turn scores map to nine bands: up to 150 is 0, exact 200, 250, 300 and 350 are 1
				// to 4, below 500 is 5, below 900 is 6, below 1250 is 7, and the rest is 8. For
				// example, 400 gives band 5.
				if (potentialScore <= 150)
					bonusIndex = 0;
				else if (potentialScore == 200)
					bonusIndex = 1;
				else if (potentialScore == 250)
					bonusIndex = 2;
				else if (potentialScore == 300)
					bonusIndex = 3;
				else if (potentialScore == 350)
					bonusIndex = 4;
				else if (potentialScore < 500)
					bonusIndex = 5;
				else if (potentialScore < 900)
					bonusIndex = 6;
				else if (potentialScore < 1250)
					bonusIndex = 7;
				else
					bonusIndex = 8;

				// BONUS: How many dice are left to roll.
				int diceCountBonus = profile.diceCountBonus[diceHand.countRolled() - 1];

				// BONUS: How many points the turn would bank.
				int scoreBonus = profile.scoreBonus[bonusIndex];

				// BONUS: How many times in a row the player has farkled.
				int farkleBonus = profile.farkleBonus[players.getFarkleCount(players
						.getActivePlayerIndex())];

				adjustedRangeValue += diceCountBonus + scoreBonus + farkleBonus;

				// Near the goal while an opponent is close as well, the profile's spread is used instead of the random value.
				if (turnScore >= playToScore && turnScore <= playToScore + 400
						&& otherBestScore >= playToScore - 400)
					adjustedRangeValue += profile.spread;
				else
					adjustedRangeValue += rangeValue;

				// Example: bonuses of -50, 100 and 0 plus a range value of -80 give -30, so the
				// computer banks; with a range value of 0 the sum is 50 and it rolls.
				keepRolling = adjustedRangeValue >= 0;
			}
		} else
			keepRolling = true;

		return keepRolling;
	}

	// Updates the score displays with the given turn score.
	@Override
	public void showScores(int points) {
		playerScoreView.setText("" + players.getScore(players.getActivePlayerIndex()));
		currentScoreView.setText("" + points);
		int total = players.getScore(players.getActivePlayerIndex()) + points;
		totalScoreView.setText("" + total);
	}

	@Override
	public void onRoomConnected(int statusCode, Room room) {
		Log.i("PlayActivity", "onRoomConnected");
		if(statusCode != 0) {
			getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			finish();
			return;
		}
		roomConnected = true;
		startGame(room);
	}

	@Override
	public void onConnectedToRoom(Room room) {
		Log.i("PlayActivity", "onConnectedToRoom");
		this.room = room;
	}

	@Override
	public void onPeerJoined(Room room, List<String> participantIds) {
		Log.i("PlayActivity", "onPeerJoined");
	}

	// Sends a move to the other participants.
	@Override
	public void sendMessage(String message) {
  		Log.i("PlayActivity", "makeMove=" + message);
  		byte[] messageData = message.getBytes();
  		
  		for(Participant p : room.getParticipants()) {
	  		if(!p.getParticipantId().equals(room.getParticipantId(myParticipantId))) {
	  			Games.RealTimeMultiplayer.sendReliableMessage(getApiClient(), null, messageData, room.getRoomId(), p.getParticipantId());
	  		}
  		}
	}
	
	/**
	 * endTurnRunnable passes 1 while a goal dialog is shown; endTurn passes 0, after which
	 * prepareTurn immediately sets the buttons for the next player.
	 */
	public void setTurnState(int locked)
	{
		// A value of 1 locks the turn and disables both buttons; any other value unlocks it and
		// enables them.
		turnLocked = (locked == 1);
		
		rollButton.setEnabled(turnLocked == false);
		passButton.setEnabled(turnLocked == false);
	}

	@Override
	public void onDisconnectedFromRoom(Room room) {
		Log.i("PlayActivity", "onDisconnectedFromRoom");
		Games.RealTimeMultiplayer.leave(getApiClient(), this, this.room.getRoomId());
		getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		finish();
	}

	@Override
	public void onPeerLeft(Room room, List<String> participantIds) {
		Log.i("PlayActivity", "onPeerLeft");
	}

// Adds points to the active player's score and records the best turn for the human player.
	public void addTurnScore(int points)
	{
		int score = players.getScore(players.getActivePlayerIndex()) + points;
		players.setScore(players.getActivePlayerIndex(), score);
		
		if(points > 0 && players.getActivePlayerIndex() == 0) {
			GameStats stats = StatsStore.loadStats(getBaseContext());
			if(points > stats.bestTurn) {
				stats.bestTurn = points;
				StatsStore.saveStats(getBaseContext(), stats);
			}
			
			submitScore(points, "CgkI0cTItf0KEAIQEg");
			awardScoreAchievement(points);
		}
	}

	@Override
	public void onPeersConnected(Room room, List<String> participantIds) {
		Log.i("PlayActivity", "onPeersConnected");
	}
	
// Displays the final result and provides the opportunity to brag about it.
	public void showResultDialog(int winningPlayer) {
		final String name = players.getName(winningPlayer);
		final int score = players.getScore(winningPlayer);

		// New game finishes this screen and clears pending roll and bank Runnables before calling
		// onNewGame. Brag appears only when player 0 won. Close only dismisses the dialog.
		final Dialog resultDialog = new EndGameDialog(this, name, score, winningPlayer);

		ImageButton btnNewGame = (ImageButton) resultDialog
				.findViewById(R.id.NewImageButton);
		btnNewGame.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				resultDialog.cancel();
				finish();

				handler.removeCallbacks(rollRunnable);
				handler.removeCallbacks(bankRunnable);

				onNewGame();
			}
		});

		ImageButton imbtnBrag = (ImageButton) resultDialog
				.findViewById(R.id.BragImageButton);
		if (winningPlayer == 0) {
			imbtnBrag.setVisibility(View.VISIBLE);
			imbtnBrag.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					shareWin(score);
					unlockAchievement("CgkI0cTItf0KEAIQEA", false);
				}

			});
		} else
			imbtnBrag.setVisibility(View.GONE);

		ImageButton btnClose = (ImageButton) resultDialog
				.findViewById(R.id.CloseImageButton);
		btnClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				resultDialog.cancel();
			}
		});

		resultDialog.show();
	}

	@Override
	public void onPeersDisconnected(Room room, List<String> participantIds) {
		Log.i("PlayActivity", "onPeersDisconnected");
		if(roomConnected) {
			Games.RealTimeMultiplayer.leave(getApiClient(), this, this.room.getRoomId());
			getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	// Plays a roll sound matching the number of dice rolled.
	@Override
	public void onDiceRolled(int diceCount) {
		// Five or six dice use the many-dice sound, two to four the few-dice sound, and any
		// smaller count the single-die sound.
		if(diceCount > 4)
			playSound(manyDiceSound);
		else if(diceCount > 1)
			playSound(fewDiceSound);
		else
			playSound(oneDieSound);
	}

	@Override
	public void onSignInFailed() {
	}

	@Override
	public void onSignInSucceeded() {
		Log.i("BasePlayActivity", "onSignInSucceeded");
		if(getApiClient().isConnected()) {
			Games.Leaderboards.loadPlayerCenteredScores(getApiClient(), "CgkI0cTItf0KEAIQEg", 0, 0, 1)
					.setResultCallback(new ResultCallback<Leaderboards.LoadScoresResult>() {
				@Override
				public void onResult(Leaderboards.LoadScoresResult result) {
					leaderboards = result.getScores();
				}
			});
			Games.Leaderboards.loadPlayerCenteredScores(getApiClient(), "CgkI0cTItf0KEAIQEw", 0, 0, 1)
					.setResultCallback(new ResultCallback<Leaderboards.LoadScoresResult>() {
				@Override
				public void onResult(Leaderboards.LoadScoresResult result) {
					leaderboards = result.getScores();
				}
			});
			Games.Achievements.load(getApiClient(), true)
					.setResultCallback(new ResultCallback<Achievements.LoadAchievementsResult>() {
				@Override
				public void onResult(Achievements.LoadAchievementsResult result) {
					achievements = result.getAchievements();
				}
			});
		}

		gameMode = getIntent().getExtras().getInt("GAME_MODE");

		if(gameMode == 1) {
			rollButton.setEnabled(false);
			room = null;
			myParticipantId = Games.Players.getCurrentPlayerId(getApiClient());
			Games.Invitations.loadInvitations(getApiClient()).setResultCallback(new ResultCallback<Invitations.LoadInvitationsResult>() {
				@Override
				public void onResult(Invitations.LoadInvitationsResult result) {
					// Accept a pending invitation, or offer to invite a player.
					if(result.getInvitations().getCount() >= 1) {
						RoomConfig.Builder rtmConfigBuilder = buildRoomConfig();
						rtmConfigBuilder.setInvitationIdToAccept(result.getInvitations().get(0).getInvitationId());
						Games.RealTimeMultiplayer.join(BasePlayActivity.this.getApiClient(), rtmConfigBuilder.build());
						getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					}
					else
						showMultiplayerInvite();
				}
			});
		}
	}

// Called when the dice have come to rest in the board.
	@Override
	public void onAnimationsDone() {
		// Both buttons are disabled here and nothing in this method enables them again. A farkle
		// starts the dice flashing; any other roll moves on to dice selection.
		rollButton.setEnabled(false);
		passButton.setEnabled(false);

		if (diceHand.isFarkle()) {
			playSound(rollingFarkleSound);
			diceHand.startFlashing();
		} else {
			diceHand.setHintsEnabled(showHints);
			advanceTurn();
		}
	}

	/**
	 * Counts the roll, then locks dice input for computer and remote players. Only computer
	 * players start the delayed pick chain.
	 */
	void advanceTurn() {
		rollsThisTurn++;

		// The computer player picks its dice after a delay.
		if (players.isAi(players.getActivePlayerIndex())) {
			diceHand.inputLocked = true;
			dispatchDelayed(2030);
		} else if (gameMode == 1 && players.getActivePlayerIndex() == 1)
			diceHand.inputLocked = true;
		else
			diceHand.inputLocked = false;
	}

	// Handles a farkle; the third farkle in a row costs the penalty.
	@Override
	public void onFarkle() {
		// A third farkle in a row always counts. It shows the penalty as the turn score, and 500
		// ms later farkleRunnable subtracts it and ends the turn. Earlier farkles add to the
		// streak only once the player has broken in, and the turn ends straight away.
		if(players.getFarkleCount(players.getActivePlayerIndex()) == 2) {
			players.addFarkle(players.getActivePlayerIndex());
			showScores(farklePenalty);
			handler.postDelayed(farkleRunnable, 500L);
		}
		else {
			if(players.isBrokenIn(players.getActivePlayerIndex()))
				players.addFarkle(players.getActivePlayerIndex());
			scheduleTurnEnd(0);
		}
	}

	// Enables the roll and pass buttons according to the current turn.
	@Override
	public void updateButtons() {
		if(players.isAi(players.getActivePlayerIndex()))
			rollButton.setEnabled(false);
		else if(gameMode == 1 && players.getActivePlayerIndex() == 1)
			rollButton.setEnabled(false);
		else
			rollButton.setEnabled(true);

		if(mustRoll && diceHand.allDiceKept()) {
			passButton.setEnabled(false);
		}
		else if(players.isBrokenIn(players.getActivePlayerIndex()) || diceHand.calculateScore() >= breakInScore) {
			players.markBrokenIn(players.getActivePlayerIndex());
			if(bestBankedScore == 0 || diceHand.calculateScore() + players.getScore(players.getActivePlayerIndex()) > bestBankedScore) {
				if(players.isAi(players.getActivePlayerIndex()))
					passButton.setEnabled(false);
				else if(gameMode == 1 && players.getActivePlayerIndex() == 1)
					passButton.setEnabled(false);
				else
					passButton.setEnabled(true);
			}
		}
	}

	@Override
	public void disableButtons() {
		rollButton.setEnabled(false);
		passButton.setEnabled(false);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{			
		super.onActivityResult(requestCode, resultCode, data);
        		
		if(requestCode == 0) {
			loadPreferences();
		}
		else if(requestCode == 3) {
			if(resultCode != RESULT_OK) {
				finish();
			}
			else {
				final ArrayList<String> invitees = data.getStringArrayListExtra("players");
				
				int minAutoMatchPlayers = data.getIntExtra("min_automatch_players", 0);
				
				Bundle autoMatchCriteria;
				
				// A positive minimum from the picker adds automatch criteria for exactly one
				// further player.
				if(minAutoMatchPlayers > 0)		
					autoMatchCriteria = RoomConfig.createAutoMatchCriteria(1, 1, 0L);
				else
					autoMatchCriteria = null;
				
				RoomConfig.Builder rtmConfigBuilder = buildRoomConfig();
				rtmConfigBuilder.addPlayersToInvite(invitees);
				if(autoMatchCriteria != null)
					rtmConfigBuilder.setAutoMatchCriteria(autoMatchCriteria);
				RoomConfig roomConfig = rtmConfigBuilder.build();
				Games.RealTimeMultiplayer.create(getApiClient(),
						roomConfig);
				getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		}
		else if(requestCode == 4) {
			if(resultCode != RESULT_OK) {
// Canceled.
				getGameHelper().disconnect();
				finish();
			}
			else {
				// The accepted invitation is read from the "invitation" extra and joined, and the
				// screen is kept on while the match runs.
				Invitation invitation = data.getExtras().getParcelable("invitation");
				
				RoomConfig roomConfig =
						buildRoomConfig().setInvitationIdToAccept(invitation.getInvitationId()).build();
				
				Games.RealTimeMultiplayer.join(getApiClient(), roomConfig);
				getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		}
		else if(requestCode == 5) {
			if(resultCode == RESULT_CANCELED) {
				if(room != null) {
					Games.RealTimeMultiplayer.leave(getApiClient(),
							this, room.getRoomId());
				}
				
				getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				finish();
			}
			else if(resultCode == 10005) {
				if(room != null) {
					Games.RealTimeMultiplayer.leave(getApiClient(),
							this, room.getRoomId());
				}
				
				getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				finish();
			}
		}
	}
	
	@Override
	public void onBackPressed()
	{
		if(hasPlayed || gameMode == 1) {
			new AlertDialog.Builder(this)
			    .setIcon(android.R.drawable.ic_dialog_alert)
			    .setTitle(R.string.newgame_title)
			    .setMessage(R.string.newgame)
			    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						if(gameMode == 1) {
							if(room != null) {
								quitGame();
							}
							else {
								leaveRoom();
							}
						}
						finishWithResult();
					}
			    })
			    .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// Easter egg achievement
				    	if(players.getName(0).equals("WartHog") && players.getScore(0) == 250) {
				    		if(getApiClient().isConnected()) {
				    			Games.Achievements.unlock(getApiClient(), "CgkI0cTItf0KEAIQHA");				    			
				    		}
				    		else
				    			Toast.makeText(BasePlayActivity.this, "Easter Egg!", Toast.LENGTH_SHORT).show();
				    	}						
						dialog.cancel();
					}
			    })
			    .show();
		}
		else {
			setResult(RESULT_CANCELED);
			finish();
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
    {
		super.onConfigurationChanged(newConfig);
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{		
		// The order matters: diceHand and the views must exist before loadPreferences and
		// prepareTurn touch them, and players must exist before prepareTurn reads the active
		// player.
		super.onCreate(savedInstanceState);

		setContentView(R.layout.play);

		manyDiceSound = MediaPlayer.create(this, R.raw.manydiceroll);
		fewDiceSound = MediaPlayer.create(this, R.raw.fewdiceroll);
		oneDieSound = MediaPlayer.create(this, R.raw.onedieroll);
		moveDiceDownSound = MediaPlayer.create(this, R.raw.movedicedown);
		moveDiceUpSound = MediaPlayer.create(this, R.raw.movediceup);
		rollingFarkleSound = MediaPlayer.create(this, R.raw.rollingafarkle);
		humanWinsSound = MediaPlayer.create(this, R.raw.humanwins);
		humanLosesSound = MediaPlayer.create(this, R.raw.humanloses);

		// initialize a new dice hand.
		diceHand = new DiceController(this, this);

		playerScoreView = (TextView) findViewById(R.id.PlayerScoreTextView);
		currentScoreView = (TextView) findViewById(R.id.CurrentScoreTextView);
		totalScoreView = (TextView) findViewById(R.id.TotalScoreScoreTextView);

		rollButton = (ImageButton) findViewById(R.id.RollImageButton);
		rollButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				// The button disables itself before the roll is queued, so a double tap cannot
				// queue two rolls.
				rollButton.setEnabled(false);
				scheduleRoll(0);
			}

		});


		passButton = (ImageButton) findViewById(R.id.PassImageButton);
		passButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The bank runs later on the handler, so the SCORE message sent below carries
				// player 0's total before this turn's points. The receiver treats it as a bank
				// signal and banks its own copy of the hand.
				scheduleBank(0);
				hasPlayed = true;

				if(gameMode == 1 && players.getActivePlayerIndex() == 0) {
					sendMessage("SCORE:" + players.getScore(0));
				}
			}

		});

		players = new PlayerManager(this);

		diceHand.setScore(0);

		bestBankedScore = 0;
		turnLocked = false;
		diceHand.inputLocked = false;
		skipSave = false;
		rollsThisTurn = 0;

		loadPreferences();
		prepareTurn();

		// BUTTON: The new game button.
		ImageButton newImageButton = (ImageButton) findViewById(R.id.NewGameImageButton);
		newImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {					
				onBackPressed();
			}
		});

		// BUTTON: The achievements button.
		ImageButton imbtnAchievements = (ImageButton) findViewById(R.id.AchievementsImageButton);
		imbtnAchievements.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (getApiClient().isConnected())
					startActivityForResult(Games.Achievements.getAchievementsIntent(getApiClient()), 1);
				else
					showSignInDialog();

			}
		});

		// BUTTON: The leaderboards button.
		ImageButton imbtnLeaderboards = (ImageButton) findViewById(R.id.LeaderBoardImageButton);
		imbtnLeaderboards.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getApiClient().isConnected())
					startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(getApiClient()), 2);
				else
					showSignInDialog();
			}
		});


		// The share button.
		ImageButton shareButton = (ImageButton) findViewById(R.id.SocialMediaImageButton);
		shareButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				shareGame();
				unlockAchievement("CgkI0cTItf0KEAIQEA", false);
			}

		});
		
		ImageButton menuButton = (ImageButton)findViewById(R.id.MenuImageButton);
		menuButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				openOptionsMenu();
			}
		});
		
		// The intent must carry GAME_MODE extras. Network play hides the social and menu buttons
		// and keeps the screen on.
		gameMode = getIntent().getExtras().getInt("GAME_MODE");
		
		if(gameMode == 1) {
			rollButton.setEnabled(false);
			room = null;
			getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			imbtnLeaderboards.setVisibility(View.INVISIBLE);
			imbtnAchievements.setVisibility(View.INVISIBLE);
			shareButton.setVisibility(View.INVISIBLE);
			menuButton.setVisibility(View.INVISIBLE);
		}
	}    

// Inflates the game's options menu.
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.playmenu, menu);
		return true;
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();

		if(manyDiceSound != null)
			manyDiceSound.release();
		if(fewDiceSound != null)
			fewDiceSound.release();
		if(oneDieSound != null)
			oneDieSound.release();
		if(moveDiceUpSound != null)
			moveDiceUpSound.release();
		if(moveDiceDownSound != null)
			moveDiceDownSound.release();
		if(rollingFarkleSound != null)
			rollingFarkleSound.release();
		if(humanWinsSound != null)
			humanWinsSound.release();
		if(humanLosesSound != null)
			humanLosesSound.release();
	}
	
// Handles selection of options menu items.
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == R.id.PlayMenuSettings) {
			startActivityForResult(new Intent(this, PreferencesActivity.class),
					0);
		} else if (item.getItemId() == R.id.PlayMenuStats) {
			startActivity(new Intent(this, StatsActivity.class));
		} else if (item.getItemId() == R.id.PlayMenuHowToPlay) {
			Uri rulesUri = Uri
					.parse("http://dicegames.example/games/farkle-dice/farkle-dice-rules/");
			startActivity(new Intent(Intent.ACTION_VIEW, rulesUri));
		} else if (item.getItemId() == R.id.PlayMenuRegister) {
			Uri regUri = Uri.parse("http://dicegames.example/newsletter/");
			startActivity(new Intent(Intent.ACTION_VIEW, regUri));
		} else if(item.getItemId() == R.id.PlayMenuSignOut) {
			if(getApiClient().isConnected())
				Games.signOut(getApiClient());
			else
				beginUserInitiatedSignIn();
		} else if (item.getItemId() == R.id.PlayMenuAbout) {
			startActivity(new Intent(this, AboutActivity.class));
		}

		return true;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		if(gameMode == 1) {
			menu.findItem(R.id.PlayMenuSettings).setEnabled(false);
			menu.findItem(R.id.PlayMenuStats).setEnabled(false);
			menu.findItem(R.id.PlayMenuAbout).setEnabled(false);
			menu.findItem(R.id.PlayMenuHowToPlay).setEnabled(false);
			menu.findItem(R.id.PlayMenuRegister).setEnabled(false);						
			menu.findItem(R.id.PlayMenuSignOut).setEnabled(false);
		}
		
		return super.onPrepareOptionsMenu(menu);
	}

// Restores a previously saved game state.
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		TurnState gameState = (TurnState) savedInstanceState
				.getSerializable("GAME_STATE");

		// create an empty state if there is no saved one.
		if (gameState == null)
			gameState = new TurnState();

		if (gameState.rolled) {
			for (int i = 0; i < players.getPlayerCount(); i++) {
				players.setScore(i, gameState.dieValues[i]);

				for (int j = 0; j < gameState.dieFaces[i]; j++)
					players.addFarkle(i);

				if (gameState.keptDice[i])
					players.markBrokenIn(i);
			}

			// Find the leading player, starting after the active one.
			int leader;
			int i = leader = gameState.turnScore;
			int bestScore = 0;
			do {
				i++;
				if (i >= players.getPlayerCount())
					i = 0;

				if (gameState.dieValues[i] > bestScore) {
					bestScore = gameState.dieValues[i];
					leader = i;
				}
			} while (i != gameState.turnScore);

			if (bestScore >= playToScore)
				players.showBadgeOnly(leader);

			players.selectPlayer(gameState.turnScore);

			diceHand.restoreState(gameState.dice);
			showScores(diceHand.calculateScore());

			// The roll button is enabled only when rollCount holds the marker written by
			// onSaveInstanceState; pass stays off until dice are kept.
			rollButton.setEnabled((gameState.rollCount == 2015));
			passButton.setEnabled(false);
		}

		if (gameState.rolled && gameState.farkled)
			hasPlayed = true;

		gameMode = gameState.turnIndex;

		super.onRestoreInstanceState(savedInstanceState);
	}
	
// Saves the state of the game.
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Slot mapping shared with onRestoreInstanceState: dieValues holds scores, dieFaces farkle
		// counts, keptDice broken-in flags, turnScore the active index, rollCount the marker 2015,
		// farkled hasPlayed, and turnIndex gameMode. Both methods must change together.
		TurnState gameState = new TurnState();

		// When skipSave is set, the new TurnState is saved without filling any of its fields.
		if (!skipSave) {
			int i;
			gameState.rolled = true;

			for (i = 0; i < players.getPlayerCount(); i++) {
				gameState.dieValues[i] = players.getScore(i);
				gameState.dieFaces[i] = players.getFarkleCount(i);
				gameState.keptDice[i] = players.isBrokenIn(i);

				// keptPoints records a goal total above bestBankedScore.
				if (gameState.dieValues[i] >= playToScore
						&& players.getScore(i) > bestBankedScore)
					gameState.keptPoints = gameState.dieValues[i];
			}

			gameState.turnScore = players.getActivePlayerIndex();
			gameState.rollCount = 2015;
			gameState.farkled = hasPlayed;
			gameState.turnIndex = gameMode;

			// returnDice changes the live hand before saveState, so the saved dice hold no kept
			// selection.
			diceHand.returnDice();
			gameState.dice = diceHand.saveState();
		}

		outState.putSerializable("GAME_STATE", gameState);
		super.onSaveInstanceState(outState);
	}

	// Keeps every rolled die that scores.
	void selectScoringDice() {
		// Checks positions 1 to 6 and keeps each one that has a hint and a nonzero rolled value.
		for (int i = 1; i < 7; i++) {
			if (diceHand.hasHint(i) && diceHand.getRolledValue(i) != 0)
				diceHand.keepDie(i);
		}
	}

	@Override
	public int getGameMode() {
		return gameMode;
	}
}
