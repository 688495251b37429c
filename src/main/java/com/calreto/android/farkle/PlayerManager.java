/*
 * Owns the four PlayerView seats and tracks whose turn it is. At construction it sets them up from
 * the default shared preferences: seat count, names, which seats are computer players, and their
 * rank. advanceTurn wraps through the first playerCount seats, and setActivePlayer moves the
 * marker and bold highlight from the old seat to the new one. Most other methods forward to the
 * PlayerView at the given index. It also exposes a public table of six AiProfile settings.
 */
package com.calreto.android.farkle;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PlayerManager {
    /**
     * Six entries, each built from four ints, int arrays of length 6, 9 and 3, two more ints,
     * eight booleans and a final int; AiProfile defines what they mean.
     */
    public final AiProfile[] profiles = {
    	new AiProfile(
                0,
                0,
                0,
                0,
                new int[] {
                        -600,
                        -400,
                        -200,
                        0,
                        200,
                        400
                }, 
                new int[] {
                        400,
                        200,
                        100,
                        0,
                        0,
                        0,
                        0,
                        0,
                        0
                },
                new int[] {
                        0,
                        -100,
                        -600
                },
                -200,
                150,
                true,
                true,
                true,
                true,
                true,
                true,
                true,
                true,
                0
    	), 
    	
    	new AiProfile(
                400,
                100,
                0,
                0,
                new int[] {
                        -300,
                        -300,
                        -300,
                        -350,
                        200,
                        400
                }, 
                new int[] {
                        200,
                        100,
                        -300,
                        -300,
                        -300,
                        -300,
                        -400,
                        -500,
                        -500
                },
                new int[] {
                        0,
                        0,
                        -400
                },
                -250,
                300,
                true,
                true,
                false,
                true,
                false,
                true,
                false,
                true,
                200
    	), 
    	
    	new AiProfile(
                -500,
                -250,
                200,
                400,
                new int[] {
                        -1000,
                        -800,
                        -400,
                        -100,
                        200,
                        500
                }, 
                new int[] {
                        500,
                        300,
                        0,
                        -100,
                        -250,
                        -500,
                        -750,
                        -950,
                        -1100
                },
                new int[] {
                        0,
                        -300,
                        -1000
                },
                -600,
                400,
                true,
                true,
                true,
                true,
                true,
                true,
                true,
                true,
                0
    	), 
    	
    	new AiProfile(
                0,
                0,
                0,
                100,
                new int[] {
                        -250,
                        -200,
                        -75,
                        50,
                        250,
                        400
                }, 
                new int[] {
                        400,
                        300,
                        200,
                        100,
                        -125,
                        -125,
                        -300,
                        -450,
                        -650
                },
                new int[] {
                        0,
                        -100,
                        -400
                },
                -200,
                300,
                false,
                false,
                false,
                true,
                true,
                true,
                true,
                true,
                350
    	), 
    	
    	new AiProfile(
                -500,
                -250,
                200,
                350,
                new int[] {
                        -600,
                        -400,
                        -50,
                        350,
                        650,
                        1000
                }, 
                new int[] {
                        750,
                        600,
                        500,
                        250,
                        50,
                        -200,
                        -400,
                        -650,
                        -900
                },
                new int[] {
                        0,
                        -300,
                        -800
                },
                -500,
                500,
                false,
                false,
                false,
                true,
                true,
                true,
                true,
                true,
                300
    	), 
    	
    	new AiProfile(
                -300,
                -150,
                250,
                400,
                new int[] {
                        -150,
                        -300,
                        100,
                        500,
                        800,
                        1200
                }, 
                new int[] {
                        1000,
                        800,
                        600,
                        300,
                        100,
                        -100,
                        -250,
                        -500,
                        -850
                },
                new int[] {
                        0,
                        0,
                        -750
                },
                -300,
                700,
                false,
                false,
                false,
                false,
                false,
                true,
                true,
                true,
                400
    	), 
    };
    
     
	/**
	 * Always four views, one per seat; playerCount decides how many are shown and take turns.
	 */
	private PlayerView [] players;
	/**
	 * Starts at 0 by Java default, so the constructor's setActivePlayer(0) only highlights seat 0
	 * and clears nothing.
	 */
	private int activePlayer;
	/**
	 * Stays 0 until setPlayerCount accepts a new value; the constructor first reads the preference
	 * into a local variable of the same name.
	 */
	private int playerCount;

	public PlayerManager(Activity activity) {
        // Create players
        players = new PlayerView[4];

        // PlayerView looks up its views in the activity, so the activity's layout must already be
        // set.
        players[0] = new PlayerView(activity, 0);
        players[1] = new PlayerView(activity, 1);
        players[2] = new PlayerView(activity, 2);
        players[3] = new PlayerView(activity, 3);

       
        // PLAYER_NUM and the AI rank keys are stored as strings and parsed with Integer.parseInt,
        // so a non-numeric value throws NumberFormatException.
        SharedPreferences prefs = PreferenceManager
		        .getDefaultSharedPreferences(activity.getBaseContext());

		// Get how many players and which are computer.	
		int playerCount = Integer.parseInt( prefs.getString("PLAYER_NUM", "2"));
		
        // Stored names are set first; seats marked as computer players below overwrite theirs with
        // a computer name.
        players[0].setName(prefs.getString("PLAYER_1_NAME", "Player 1"));
        players[1].setName(prefs.getString("PLAYER_2_NAME", "Player 2"));
        players[2].setName(prefs.getString("PLAYER_3_NAME", "Player 3"));
        players[3].setName(prefs.getString("PLAYER_4_NAME", "Player 4"));	
		
		// Each computer seat's rank, parsed from its preference, indexes this array, so a stored
		// rank must be below its length. Player 2 defaults to a computer at rank 0, and players 3
		// and 4 default to human.
		String[] cp_names = activity.getResources().getStringArray(R.array.computer_player_names_array_entries);    	
		if ( prefs.getBoolean("PLAYER_2_AI", true) ){ 
			players[1].setAi(true);
			int p2rank = Integer.parseInt(prefs.getString("PLAYER_2_AI_NAME", "0"));
			players[1].setRank(p2rank);
			players[1].setName(cp_names[p2rank]);
		}
		if ( prefs.getBoolean("PLAYER_3_AI", false) ){ 
			players[2].setAi(true);
			int p3rank = Integer.parseInt(prefs.getString("PLAYER_3_AI_NAME", "0"));
			players[2].setRank(p3rank);
			players[2].setName(cp_names[p3rank]);
		}
		if ( prefs.getBoolean("PLAYER_4_AI", false) ){ 
			players[3].setAi(true);
			int p4rank = Integer.parseInt(prefs.getString("PLAYER_4_AI_NAME", "0"));
			players[3].setRank(p4rank);
			players[3].setName(cp_names[p4rank]);
		}
		
        // set current player
        setPlayerCount(playerCount);
        setActivePlayer(0);
	}
        
    private int getActivePlayer() {
		return activePlayer;
	}
   
	// helper to deselect all player controls
    private void deselectAll()
    {
        // Turning badge mode off hides both marker and badge on all four seats, including the
        // active seat's marker.
        for (int i = 0; i < players.length; ++i)
        {
            players[i].setBadgeMode(false);
        }
    }

	public int getPlayerCount() {
		return playerCount;
	}
	
	/**
	 * This and the other per-player forwarders index players directly, so the index must be 0-3;
	 * indexes past playerCount still reach the hidden seats. The farkle count returned here is at
	 * most 2.
	 */
	public int getFarkleCount(int i) {
		return players[i].getFarkleCount();
	}
	
	public void setScore(int i, int score) {
		players[i].setScore(score);
	}
	
	public void setPlayerName(int i, String name) {
		players[i].setName(name);
	}
	
	public void setAi(int i, boolean b) {
		players[i].setAi(b);
	}

	public int getActivePlayerIndex() {
		return getActivePlayer();
	}
	
	public void resetFarkles(int player) {
        players[player].clearFarkles();
	}

	public void advanceTurn() {
		setActivePlayer(nextPlayerIndex());
	}

    /**
     * Values of 4 or more are ignored. The new seat is marked and highlighted before the old one
     * is cleared, and clearing is skipped when the seat is unchanged, so re-selecting the active
     * seat only reasserts its marker.
     */
    void setActivePlayer(int player) {
        if (player < 4) {
            players[player].setMarkerVisible(true);
            players[player].setHighlighted(true);

            if (activePlayer != player) {
                players[activePlayer].setMarkerVisible(false);
                players[activePlayer].setHighlighted(false);
                activePlayer = player;
            }
        }
    }
	
	/**
	 * Wraps to seat 0 after the last shown seat: with 3 players, seat 1 gives 2 and seat 2 gives
	 * 0.
	 */
	public int nextPlayerIndex() {
		return ( getActivePlayerIndex() + 1 ) < getPlayerCount() ? getActivePlayerIndex() + 1 : 0; 
	}

    /**
     * Ignored when unchanged or above 4. Shows name and score for seats below num and hides the
     * rest, so with num 3 seat 3 is hidden. If the active seat falls outside the new range, the
     * turn moves to seat 0.
     */
    void setPlayerCount(int num) {
        if ((num != getPlayerCount()) && (num <= 4)) {
            playerCount = num;

            for (int i = 0; i < 4; ++i) {
                players[i].setSeatVisible(i < num);
            }

            // move current selection to the first player
            if (getActivePlayer() >= num)
                setActivePlayer(0);
        }
	}

	/**
	 * Ignores seats at or beyond playerCount and the seat already active.
	 */
	public void selectPlayer(int player) {
		if ((player < getPlayerCount()) && (player != getActivePlayerIndex())) {
			setActivePlayer(player);
		}
		
	}

	public void addFarkle(int player) {
		players[player].addFarkle();
	}
	
	public boolean isBrokenIn(int player){
		return players[player].isBrokenIn();
	}
	
	public void markBrokenIn(int player) {
		players[player].markBrokenIn();
	}

	public int getScore(int player) {
		return players[player].getScore();
	}

	public String getName(int player) {
		return players[player].getName();
	}

	/**
	 * Clears badge mode on every seat, which also hides all turn markers, then shows the badge on
	 * seat i alone.
	 */
	public void showBadgeOnly(int i) {
		deselectAll();
		players[i].setBadgeMode(true);
	}

	/**
	 * Unlike showBadgeOnly, this leaves the other seats and badge mode as they are.
	 */
	public void showBadge(int i) {
		players[i].showBadge();
	}

	public boolean isAi(int player) {
		return players[player].isAi();
	}

	public int getRank(int player) {
		return players[player].getRank();
	}
}
