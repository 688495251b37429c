package com.calreto.android.farkle;

/**
 * How a computer player decides which dice to keep and whether to roll again. The bonuses are added
 * to a random range value; a sum of 0 or more rolls on.
 */
public class AiProfile {
	public final int aheadBigBonus;
	public final int aheadSmallBonus;
	public final int behindSmallBonus;
	public final int behindBigBonus;
	/** Indexed by the number of dice left to roll, less one (6 entries). */
	public final int[] diceCountBonus;
	/** Indexed by the bucket of the turn score (9 entries). */
	public final int[] scoreBonus;
	/** Indexed by the farkles in a row (3 entries). */
	public final int[] farkleBonus;
	public final int rollOffset;
	public final int spread;
	public final boolean selectAllScoring;
	public final boolean bankAfterOneFarkle;
	public final boolean bankAfterTwoFarkles;
	public final boolean bankNearGoal;
	public final boolean bankFewDice;
	public final boolean allowTripleThrees;
	public final boolean respectBreakIn;
	public final boolean stopBelowGoal;
	public final int minBankScore;

	public AiProfile(
			int aheadBigBonus,
			int aheadSmallBonus,
			int behindSmallBonus,
			int behindBigBonus,
			int[] diceCountBonus,
			int[] scoreBonus,
			int[] farkleBonus,
			int rollOffset,
			int spread,
			boolean selectAllScoring,
			boolean bankAfterOneFarkle,
			boolean bankAfterTwoFarkles,
			boolean bankNearGoal,
			boolean bankFewDice,
			boolean allowTripleThrees,
			boolean respectBreakIn,
			boolean stopBelowGoal,
			int minBankScore) {
		this.aheadBigBonus = aheadBigBonus;
		this.aheadSmallBonus = aheadSmallBonus;
		this.behindSmallBonus = behindSmallBonus;
		this.behindBigBonus = behindBigBonus;
		this.diceCountBonus = diceCountBonus;
		this.scoreBonus = scoreBonus;
		this.farkleBonus = farkleBonus;
		this.rollOffset = rollOffset;
		this.spread = spread;
		this.selectAllScoring = selectAllScoring;
		this.bankAfterOneFarkle = bankAfterOneFarkle;
		this.bankAfterTwoFarkles = bankAfterTwoFarkles;
		this.bankNearGoal = bankNearGoal;
		this.bankFewDice = bankFewDice;
		this.allowTripleThrees = allowTripleThrees;
		this.respectBreakIn = respectBreakIn;
		this.stopBelowGoal = stopBelowGoal;
		this.minBankScore = minBankScore;
	}
}
