/*
 * Serializable snapshot of one turn: six dice values, faces and kept flags, a farkle flag, score
 * and roll counters, and a fresh DiceSet, all zeroed or false at construction; turnIndex keeps
 * Java's default of 0.
 */
package com.calreto.android.farkle;

import java.io.Serializable;

public class TurnState implements Serializable {

public
    boolean rolled;
    
    public int dieValues[];
    public int dieFaces[];
    public boolean keptDice[];
    
    public boolean farkled;
    public int turnScore;
    public int rollCount;
    public int keptPoints;
    public int turnIndex;
    public DiceSet dice;

    public TurnState() {
    	rolled = false;
    	dieValues = new int[6];
    	dieFaces = new int[6];
    	keptDice = new boolean[6];
    	for(int i = 0; i < 6; i++) {
    		 dieValues[i] = 0;
    		 dieFaces[i] = 0;
    		 keptDice[i] = false;
    	}
    	
    	farkled = false;
    	turnScore = 0;
    	rollCount = 0;
    	keptPoints = 0;
    	dice = new DiceSet();
	}
}
