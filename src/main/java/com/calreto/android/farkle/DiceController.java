/*
 * Runs the six-die board: an upper row of rolled dice, a lower row of kept dice, one hint
 * indicator per slot, and five dividers that close off earlier keeps from the current one. roll
 * fills the upper row right-aligned in sorted order and recomputes hints. The click listeners call
 * keepDie or returnDice, which move dice between rows with a short translate animation.
 * calculateScore reads the lower row, split into segments at the shown dividers, and adds
 * combination points to the stored base score. Most methods share the DieView visible flags and
 * the shownDividers list, and saveState/restoreState copy this state through a DiceSet.
 */
package com.calreto.android.farkle;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import java.util.Collections;
import java.util.Random;
import java.util.Vector;

public class DiceController {

	/**
	 * Slot i of every per-slot array maps to die position i + 1; upper slots hold rolled dice.
	 */
	private static final int[] upperDieViewIds = {
        R.id.UpperD1ImageView,
        R.id.UpperD2ImageView,
        R.id.UpperD3ImageView,
        R.id.UpperD4ImageView,
        R.id.UpperD5ImageView,
        R.id.UpperD6ImageView
	};	

	private static final int[] lowerDieViewIds = {
        R.id.LowerD1ImageView,
        R.id.LowerD2ImageView,
        R.id.LowerD3ImageView,
        R.id.LowerD4ImageView,
        R.id.LowerD5ImageView,
        R.id.LowerD6ImageView
	};	

	private static final int[] hintViewIds = {
        R.id.Hint1ImageView,
        R.id.Hint2ImageView,
        R.id.Hint3ImageView,
        R.id.Hint4ImageView,
        R.id.Hint5ImageView,
        R.id.Hint6ImageView
	};

	/**
	 * Drawn in this order across upper slots 0 to 5 by flashRunnable, one per step.
	 */
	private static final int[] faceDrawableIds = {
        R.drawable.dc_f_red00_h16,
        R.drawable.dc_a_red00_h16,
        R.drawable.dc_r_red00_h16,
        R.drawable.dc_k_red00_h16,
        R.drawable.dc_l_red00_h16,
        R.drawable.dc_e_red00_h16
	};

	/**
	 * Divider j sits after kept slot j; keepAll shows divider i - 1 once i dice are kept.
	 */
	private static final int[] dividerViewIds = {
        R.id.Divider0ImageView,
        R.id.Divider1ImageView,
        R.id.Divider2ImageView,
        R.id.Divider3ImageView,
        R.id.Divider4ImageView
	};

	private GameListener listener;
	private DieView[] upperDiceViews;
	private DieView[] lowerDiceViews;
	private ImageIndicator[] hints;
	private ImageView[] dividers;
	private Random random;
	/**
	 * Base that calculateScore adds combination points onto; restoreState loads it from
	 * DiceSet.rollCount.
	 */
	private int score;
	private boolean hintsEnabled;
	/**
	 * Checked by both click listeners before any die moves.
	 */
	public boolean inputLocked;
	/**
	 * Only the value 1000 is tested: it raises the ace multiplier from 3 to 10 in every ace
	 * combination.
	 */
	public int threeAcesScore;
	/**
	 * Added unchanged for the three-pair and four-plus-pair patterns; zero turns those patterns
	 * off through hasBonus.
	 */
	public int threePairsScore;
	public int straightBonus;
	/**
	 * When false, four- and five-of-a-kind are not grouped in scoring, hints or keepDie.
	 */
	private boolean allowGroups;
	private float scale;
	/**
	 * Dividers in the order they were shown; the last element's left edge separates banked dice
	 * from the current keep.
	 */
	private Vector<ImageView> shownDividers;
	/**
	 * Schedules flashRunnable steps on the thread that built this controller.
	 */
	private Handler handler;

	public DiceController(
			GameListener l,
			Activity a) {

		super();

		random = new Random();
		hintsEnabled = true;
		allowGroups = true;
		handler = new Handler();
		listener = l;
		upperDiceViews = new DieView[6];
		lowerDiceViews = new DieView[6];
		hints = new ImageIndicator[6];
		dividers = new ImageView[5];
		scale = a.getResources().getDisplayMetrics().density;
		int h = a.getResources().getDisplayMetrics().heightPixels;
		int w = a.getResources().getDisplayMetrics().widthPixels;
		Log.i("Dice", "density = " + scale
				+ " densityDpi=" 
				+ a.getResources().getDisplayMetrics().densityDpi);
		// The density read above is only logged; scale becomes a layout margin divided by 35, so a
		// 70-pixel margin gives 2.0 for every DieView.
		scale = a.getResources().getDimension(R.dimen.play_dc_1_margin_left)/35;
		Log.i("Dice", "scale=" + scale + " width=" + w + " height=" + h);
		for (int i = 0; i < 6; i++) {
			// Each listener captures its own position, so a click always names the slot it was
			// built for.
			final int position = i + 1; // 1_based for user comprehension
			// upper row, drop onto keep dice
			ImageView upperDiceView
				= (ImageView) a.findViewById(upperDieViewIds[i]);
			upperDiceView.setOnClickListener(keepListener(position));
			upperDiceViews[i] = new DieView(l, a, upperDiceView, position, scale);
			// lower row, drop onto return dice
			ImageView lowerDiceView
				= (ImageView) a.findViewById(lowerDieViewIds[i]);
			lowerDiceView.setOnClickListener(returnListener(position));
			lowerDiceViews[i] = new DieView(l, a, lowerDiceView, position, scale);
			// hints
			hints[i] = new ImageIndicator((ImageView) a.findViewById(hintViewIds[i]));
		}
		// Dividers start hidden and appear only through showDivider.
		for (int i = 0; i < 5; i++) {
			ImageView divider = (ImageView) a.findViewById(dividerViewIds[i]);
			dividers[i] = divider;
			divider.setVisibility(View.INVISIBLE);
		}
		shownDividers = new Vector<ImageView>();
	}

	// animate a die from start to end; when complete show end
	// and report the recalculated score
	private void animateMove(final DieView start, final DieView end) {
		// The start die is hidden at once and the end die is marked visible before the animation
		// runs; the end die is drawn only when the animation finishes.
		start.hide();
		end.setVisible(true);
		// The offset is measured between the two slots, so the start view slides from its own
		// place onto the end slot over 200 ms.
		float toX = end.getX() - start.getX();
		float toY = end.getY() - start.getY();
		Animation translate = new TranslateAnimation(0, toX, 0, toY);
		translate.setDuration(200);
		translate.setInterpolator(new LinearInterpolator());
        translate.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
            	start.hide();
            	end.show();
            	start.stopAnimation();
            	// The score is reported once per finished animation, so a move of three dice
            	// reports it three times.
            	listener.showScores(calculateScore());
            }

            public void onAnimationRepeat(Animation animation) {
            }
            
            public void onAnimationStart(Animation animation) {
            }
        });
		start.startAnimation(translate);
	}
	
	/**
	 * Clicks are ignored while inputLocked is true. The message goes out only in a network game.
	 */
	private View.OnClickListener keepListener(final int position) {
		return new View.OnClickListener() {
			public void onClick(View v) {
                if (!inputLocked) {
                    // keepDie may move a whole group; buttons and the peer are updated only when
                    // at least one die moved.
                    boolean keep = keepDie(position);
                    if (keep) {
                        listener.updateButtons();
                        listener.onDiceMoved(true);
                        // tell the other player in a network game
                        if (listener.getGameMode() == 1) {
                            listener.sendMessage("KEEP:" + position);
                        }
                    }
                }
			}
		};
		
	}

	/**
	 * Returns this roll's kept dice, disables the buttons and reports the recalculated score.
	 */
	private View.OnClickListener returnListener(int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!inputLocked) {
                    listener.onDiceMoved(false);
                    // The score is shown right after the return animations start, and each
                    // finishing animation reports it again.
                    returnDice();
                    listener.disableButtons();
                    listener.showScores(calculateScore());
                    // tell the other player in a network game
                    if (listener.getGameMode() == 1) {
                        listener.sendMessage("RETURN:");
                    }
                }
            }
        };
	}
	
	public Vector<Integer> roll(Vector<Integer> customDice) {
		int numberToShow = 0;
		for (int i = 0; i < 6; i++) {
			if (upperDiceViews[i].visible) {
				numberToShow++;
			}
		}
		// An empty upper row means every rolled die was kept, or nothing has been rolled yet, so
		// the board starts a fresh six-die roll.
		if (numberToShow == 0) {
			// No rolled dice so
			// reset view before rolling
			for (ImageView divider : shownDividers) {
				divider.setVisibility(View.INVISIBLE);
			}
			// The list is cleared before resetDice, because with no dividers resetDice treats
			// every lower die as current and clears the whole row.
			shownDividers.clear();
			resetDice();
			numberToShow = 6;
		}
		listener.onDiceRolled(numberToShow);
		// generate die values, sort & roll
		if (customDice == null) {
			customDice = new Vector<Integer>();
			for (int i = 0; i < numberToShow; i++) {
				int die = random.nextInt(6) + 1;
				customDice.add(die);
			}
		}
		// The largest value goes to slot 5, so rolled dice sit right-aligned in ascending order,
		// e.g. 2,5,1 on three dice lands as 1,2,5 in slots 3 to 5.
		Collections.sort(customDice, Collections.reverseOrder());
		for (int i = 0; i < numberToShow; i++) {
			upperDiceViews[5 - i].setFaceValue(customDice.get(i));
			// Starts are staggered by 80 ms each, and only the last die started carries the
			// last-die flag.
			boolean lastDieRollingFlag = (i == numberToShow - 1);
			upperDiceViews[5 - i].startRoll(lastDieRollingFlag, 80 * i);
		}
		for (int i = 0; i < 6 - numberToShow; i++) {
			upperDiceViews[i].hide();
		}
		// The hint scan depends on the sorted, right-aligned layout set up just above.
		updateHints(numberToShow);
		return customDice;
	}
	
	public void startFlashing() {
		//prep for flashing rolled dice
		handler.postDelayed(flashRunnable, 250);
	}

	/**
	 * Package-visible step counter for flashRunnable; it returns to 0 only when a full run ends.
	 */
	int flashIndex = 0;
	/**
	 * Shows one face per 250 ms across all six slots. Then the index is reset for the next run and
	 * the farkle callback fires.
	 */
	private Runnable flashRunnable = new Runnable() {
		@Override
		public void run() {
			if (flashIndex < 6) {
				upperDiceViews[flashIndex].showFace(faceDrawableIds[flashIndex]);
				upperDiceViews[flashIndex].show();
				++flashIndex;
				handler.postDelayed(this, 250);
			} else {
				flashIndex = 0;
				listener.onFarkle();
			}
		}
	};

	/**
	 * Position is 1-based; a value of 0 hides the die, and positions outside 1 to 6 are ignored.
	 */
	public void setRolledValue(int index, int value) {
		if ((index >= 1) && (index <= 6)) {
			upperDiceViews[index - 1].setFaceValue(value);
			upperDiceViews[index - 1].updateVisibility(value != 0);
		}
	}

	public void restoreState(DiceSet diceSet) {
		setScore(diceSet.rollCount);
		// Kept and rolled dice
		for (int i = 0; i < 6; i++) {
			setKeptValue(i + 1, diceSet.values[i]);
			setRolledValue(i + 1, diceSet.faces[i]);
		}
		// Restore dividers
		for (int i = 0; i < 5; i++) {
			if (diceSet.kept[i])
				showDivider(i);
		}
		// Passes the 255 sentinel, so the rolled count is taken from the restored visibility.
		refreshHints();
	}

	/**
	 * Only hints that are flagged and sit over a visible rolled die are switched; the stored flag
	 * also governs later hint updates.
	 */
	public void setHintsEnabled(boolean on) {
		if (on != hintsEnabled) {
			for (int i = 0; i < 6; i++) {
				if (hints[i].isShown()) {
					if (upperDiceViews[i].visible) {
						hints[i].setShown(on);
					}
				}
			}
			hintsEnabled = on;
		}
	}

	/**
	 * Index is 1-based.
	 */
	public boolean hasHint(int index) {
		return hints[index - 1].isShown();
	}

	/**
	 * Slot i must hold i + 1; a rolled straight always lands this way because roll sorts the dice.
	 */
	public boolean isStraight(DieView[] dice) {
		boolean result = false;
		for (int i = 0; i < 6; i++) {
			if (dice[i].faceValue != (i + 1)) {
				return result;
			}
		}
		result = true;
		return result;
	}

    public int getScore() {
        return score;
    }

	public void setScore(int number) {
		score = number;
	}

	public void setKeptValue(int position, int value) {
		if ((position >= 1) && (position <= 6)) {
			lowerDiceViews[position - 1].setFaceValue(value);
			lowerDiceViews[position - 1].updateVisibility(value != 0);
		}
	}

	public void setAllowGroups(boolean on) {
		allowGroups = on;
	}

	/**
	 * Compares adjacent slots only, which relies on sorted dice; six of a kind or 2,2,2,2,5,5 also
	 * pass.
	 */
	public boolean isThreePairs(DieView[] dice) {
		return ((dice[0].faceValue == dice[1].faceValue)
				&& (dice[2].faceValue == dice[3].faceValue) && (dice[4].faceValue == dice[5].faceValue));
	}

	/**
	 * Returns 0 for a hidden die or a position outside 1 to 6, which saveState stores as an empty
	 * slot.
	 */
	public int getRolledValue(int position) {
		if ((position >= 1) && (position <= 6)) {
			DieView upperDie = upperDiceViews[position - 1];
			if (upperDie.visible) {
				return upperDie.faceValue;
			}
		}
		return 0;
	}

	public DiceSet saveState() {
		DiceSet result = new DiceSet();
		result.rollCount = getScore();
		for (int i = 0; i < 6; i++) {
			result.values[i] = getKeptValue(i + 1);
			result.faces[i] = getRolledValue(i + 1);
		}
		// kept[j] records divider j, the one restoreState shows again
		for (int j = 0; j < 5; j++) {
			if (dividers[j].getVisibility() == View.VISIBLE) {
				result.kept[j] = true;
			}
		}
		return result;
	}
	
	public int calculateScore() {
		// Kept dice fill the lower row from slot 0 without gaps, so the leading run of visible
		// dice is the kept count.
		int kDieCount = 0;
		int result = getScore();
		while (kDieCount < 6) {
			if (lowerDiceViews[kDieCount].visible) {
				kDieCount++;
			} else {
				break;
			}
		}
		boolean found3PairsOr6InARow = false;
        // Three 1s count as this many hundreds: 3 normally, 10 when threeAcesScore is 1000. Six 1s
        // then give 400*3 = 1200 or 400*10 = 4000.
        int aceValue = 3;
        if (threeAcesScore == 1000) {
            aceValue = 10;
        }
		// Six-die patterns apply only when all six were kept in one go with no divider. They
		// compare fixed slots, so dice match only in that order, and the first matching branch
		// wins.
		if ((kDieCount == 6) && (shownDividers.size() == 0)) {
            if ((lowerDiceViews[0].faceValue == 1)
                    && (lowerDiceViews[1].faceValue == 1)
                    && (lowerDiceViews[2].faceValue == 1)
                    && (lowerDiceViews[3].faceValue == 1)
                    && (lowerDiceViews[4].faceValue == 1)
                    && (lowerDiceViews[5].faceValue == 1)) {
                found3PairsOr6InARow = true;
                result += 400 * aceValue;
            }		
			// test six sixes
			else if ((lowerDiceViews[0].faceValue == 6)
					&& (lowerDiceViews[1].faceValue == 6)
					&& (lowerDiceViews[2].faceValue == 6)
					&& (lowerDiceViews[3].faceValue == 6)
					&& (lowerDiceViews[4].faceValue == 6)
					&& (lowerDiceViews[5].faceValue == 6)) {
				found3PairsOr6InARow = true;
				// Six of a kind scores 400 times the face, e.g. six 6s give 2400.
				result += 400 * 6;
			}		
			// test six fives
			else if ((lowerDiceViews[0].faceValue == 5)
					&& (lowerDiceViews[1].faceValue == 5)
					&& (lowerDiceViews[2].faceValue == 5)
					&& (lowerDiceViews[3].faceValue == 5)
					&& (lowerDiceViews[4].faceValue == 5)
					&& (lowerDiceViews[5].faceValue == 5)) {
				found3PairsOr6InARow = true;
				result += 400 * 5;
			}		
			// test six fours
			else if ((lowerDiceViews[0].faceValue == 4)
					&& (lowerDiceViews[1].faceValue == 4)
					&& (lowerDiceViews[2].faceValue == 4)
					&& (lowerDiceViews[3].faceValue == 4)
					&& (lowerDiceViews[4].faceValue == 4)
					&& (lowerDiceViews[5].faceValue == 4)) {
				found3PairsOr6InARow = true;
				result += 400 * 4;
			}		
			// test six threes
			else if ((lowerDiceViews[0].faceValue == 3)
					&& (lowerDiceViews[1].faceValue == 3)
					&& (lowerDiceViews[2].faceValue == 3)
					&& (lowerDiceViews[3].faceValue == 3)
					&& (lowerDiceViews[4].faceValue == 3)
					&& (lowerDiceViews[5].faceValue == 3)) {
				found3PairsOr6InARow = true;
				result += 400 * 3;
			}		
			// test six twos
			else if ((lowerDiceViews[0].faceValue == 2)
					&& (lowerDiceViews[1].faceValue == 2)
					&& (lowerDiceViews[2].faceValue == 2)
					&& (lowerDiceViews[3].faceValue == 2)
					&& (lowerDiceViews[4].faceValue == 2)
					&& (lowerDiceViews[5].faceValue == 2)) {
				found3PairsOr6InARow = true;
				result += 400 * 2;
			}
			// test four ones and two fives
			else if ((lowerDiceViews[0].faceValue == 1)
					&& (lowerDiceViews[1].faceValue == 1)
					&& (lowerDiceViews[2].faceValue == 1)
					&& (lowerDiceViews[3].faceValue == 1)
					&& (lowerDiceViews[4].faceValue == 5)
					&& (lowerDiceViews[5].faceValue == 5)) {
				found3PairsOr6InARow = true;
				// Four 1s and two 5s score 200*3 + 100 = 700, or 2100 when aceValue is 10.
				result += 200 * aceValue;
				result += 100;
			} else if ((lowerDiceViews[0].faceValue == 1)
					&& (lowerDiceViews[1].faceValue == 1)
					&& (lowerDiceViews[2].faceValue == 5)
					&& (lowerDiceViews[3].faceValue == 5)
					&& (lowerDiceViews[4].faceValue == 5)
					&& (lowerDiceViews[5].faceValue == 5)) {
				found3PairsOr6InARow = true;
				// 1,1,5,5,5,5 scores a fixed 1200, whatever aceValue is.
				result += 400 * 3;
			} else if ((lowerDiceViews[1].faceValue == lowerDiceViews[2].faceValue)
					&& (lowerDiceViews[2].faceValue == lowerDiceViews[3].faceValue)
					&& (lowerDiceViews[3].faceValue == lowerDiceViews[4].faceValue)
					&& (lowerDiceViews[4].faceValue == lowerDiceViews[5].faceValue)
					&& ((lowerDiceViews[0].faceValue == 1) || (lowerDiceViews[0].faceValue == 5))) {
				found3PairsOr6InARow = true;
				int value = lowerDiceViews[1].faceValue;
				if (value == 1) {
					value = aceValue;
				}
				result += 100 * 3 * value;
				if (lowerDiceViews[0].faceValue == 1) {
					result += 100;
				} else {
					result += 50;
				}
			} else if ((lowerDiceViews[0].faceValue == lowerDiceViews[1].faceValue)
					&& (lowerDiceViews[1].faceValue == lowerDiceViews[2].faceValue)
					&& (lowerDiceViews[2].faceValue == lowerDiceViews[3].faceValue)
					&& (lowerDiceViews[3].faceValue == lowerDiceViews[4].faceValue)
					&& ((lowerDiceViews[5].faceValue == 1) || (lowerDiceViews[5].faceValue == 5))) {
				found3PairsOr6InARow = true;
				int value = lowerDiceViews[1].faceValue;
				if (value == 1) {
					value = aceValue;
				}
				result += 100 * 3 * value;
				if (lowerDiceViews[5].faceValue == 1) {
					result += 100;
				} else {
					result += 50;
				}
			} else if ((lowerDiceViews[0].faceValue == lowerDiceViews[1].faceValue)
					&& (lowerDiceViews[2].faceValue == lowerDiceViews[3].faceValue)
					&& (lowerDiceViews[4].faceValue == lowerDiceViews[5].faceValue)
					&& hasBonus()
					&& (lowerDiceViews[1].faceValue != lowerDiceViews[2].faceValue)
					&& (lowerDiceViews[3].faceValue != lowerDiceViews[4].faceValue)) {
					found3PairsOr6InARow = true;
					result += threePairsScore;
			} else if ((lowerDiceViews[0].faceValue == lowerDiceViews[1].faceValue) &&
					(lowerDiceViews[1].faceValue == lowerDiceViews[2].faceValue) &&
					(lowerDiceViews[2].faceValue == lowerDiceViews[3].faceValue) &&
					hasBonus() &&
					(lowerDiceViews[4].faceValue != 5) && (lowerDiceViews[5].faceValue != 5)) {
				found3PairsOr6InARow = true;
				result += threePairsScore;
			} else if ((lowerDiceViews[2].faceValue == lowerDiceViews[3].faceValue) &&
					(lowerDiceViews[3].faceValue == lowerDiceViews[4].faceValue) &&
					(lowerDiceViews[4].faceValue == lowerDiceViews[5].faceValue) &&
					hasBonus() &&
					(lowerDiceViews[0].faceValue != 1) && (lowerDiceViews[1].faceValue != 1)) {
				found3PairsOr6InARow = true;
				result += threePairsScore;
			} else if ((lowerDiceViews[0].faceValue == 1) && (lowerDiceViews[1].faceValue == 2)
					&& (lowerDiceViews[2].faceValue == 3)
					&& (lowerDiceViews[3].faceValue == 4)
					&& (lowerDiceViews[4].faceValue == 5)
					&& (lowerDiceViews[5].faceValue == 6)) { // straight 1-6
				found3PairsOr6InARow = true;
				result += straightBonus;
			}
		}
		// Reached for partial keeps and for six dice matching no pattern. The loop walks one segment
		// per divider plus the dice after the last one.
		if (!found3PairsOr6InARow) {
			int i = 0;
			// Segment s holds dice left of divider s; the last segment, s equal to the divider
			// count, has no right bound. Dice are never grouped across a divider.
			for (int segment = 0; (i < kDieCount) && (segment <= shownDividers.size()); segment++) {
				int j = i;
				// j stops at the last visible die before the segment's divider, so i to j is the
				// run to score.
				while ((j < kDieCount - 1) && (lowerDiceViews[j + 1].visible)
						&& ((segment >= shownDividers.size()) || (shownDividers.size() > 0 && lowerDiceViews[j + 1].getX() <= shownDividers.get(segment).getLeft()))) {
					j++;
				}
				while (i <= j) {
					if (allowGroups && (j - i >= 4)
							&& (lowerDiceViews[i].faceValue == lowerDiceViews[i + 1].faceValue)
							&& (lowerDiceViews[i].faceValue == lowerDiceViews[i + 2].faceValue)
							&& (lowerDiceViews[i].faceValue == lowerDiceViews[i + 3].faceValue)
							&& (lowerDiceViews[i].faceValue == lowerDiceViews[i + 4].faceValue)) {
						int value = lowerDiceViews[i].faceValue;
						if (value == 1) {
							value = aceValue;
						}
						result += 300 * value;
						i += 5;
					} else if (allowGroups && (j - i >= 3)
							&& (lowerDiceViews[i].faceValue == lowerDiceViews[i + 1].faceValue)
							&& (lowerDiceViews[i].faceValue == lowerDiceViews[i + 2].faceValue)
							&& (lowerDiceViews[i].faceValue == lowerDiceViews[i + 3].faceValue)) {
						int value = lowerDiceViews[i].faceValue;
						if (value == 1) {
							value = aceValue;
						}
						result += 200 * value;
						i += 4;
					} else if ((j - i >= 2)
							&& (lowerDiceViews[i].faceValue == lowerDiceViews[i + 1].faceValue)
							&& (lowerDiceViews[i].faceValue == lowerDiceViews[i + 2].faceValue)) {
						int value = lowerDiceViews[i].faceValue;
						if (value == 1) {
							value = aceValue;
						}
						// A triple scores 100*value, so 1,1,1,5 in one segment gives 300 + 50 =
						// 350, or 1050 with aceValue 10.
						result += 100 * value;
						i += 3;
					} else if ((lowerDiceViews[i].faceValue == 1)) {
						result += 100;
						i++;
					} else if ((lowerDiceViews[i].faceValue == 5)) {
						result += 50;
						i++;
					} else {
						i++;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Returns 0 for a hidden die or a position outside 1 to 6.
	 */
	public int getKeptValue(int position) {
		if ((position >= 1) && (position <= 6)) {
			if (lowerDiceViews[position - 1].visible) {
				return lowerDiceViews[position - 1].faceValue;
			} 
		}
		return 0;
	}

	/**
	 * Banks the current keep by showing a divider after the last kept die, e.g. three kept dice
	 * show divider 2; later returns and resets then leave those dice in place.
	 */
	public void keepAll() {
		if (hasNoNewKeptDice()) {
			// Nothing to do
		} else {
			int i = 0;
			while (i < 6) {
				if (!lowerDiceViews[i].visible) {
					break;
				}
				i++;
			}
			// divider goes after the last kept die
			showDivider(i - 1);
		}
	}

	public boolean keepDie(int position) {
		boolean result = false;
		// Position is 1-based; a click on a hidden upper slot moves nothing and returns false.
		if ((position > 0) && (position <= 6)) {
			if (upperDiceViews[position - 1].visible)
			{
				// kDieCount is also the next free lower slot.
				int kDieCount = 0;
				while (kDieCount < 6) {
					if (lowerDiceViews[kDieCount].visible) {
						kDieCount++;
					} else {
						break;
					}
				}
				if (kDieCount < 6) {
					int faceValue = 
						upperDiceViews[position - 1].faceValue;
					// groupSize counts upper dice showing the clicked face and groupStart is the
					// first such slot. Since rolled dice are sorted, the group is one contiguous
					// run. Upper slot i is counted only when lower slot i lies right of the last
					// divider, or no divider is shown.
					int groupSize = 0;
                    int groupStart = -1;
                    for (int i = 0; i<6; i++) {
                        if ((shownDividers.size() == 0) ||
                                (lowerDiceViews[i].getX() > shownDividers.lastElement().getLeft())) {

                            if ((upperDiceViews[i].faceValue == faceValue)) {
                                groupStart = groupStart<0?i:groupStart;
                                groupSize++;
                            }
                            if (!allowGroups) {
                                if (groupSize >= 3) {
                                    break;
                                }
                            }
                        }
                    }
					// For a 1 or 5, clicking the third or a later die of a run of three or more
					// keeps the run up to the clicked die. With 1s in slots 2 to 5, clicking
					// position 5 moves slots 2, 3 and 4, while clicking position 3 keeps only that
					// die.
					if ((upperDiceViews[position - 1].faceValue == 1)
							|| (upperDiceViews[position - 1].faceValue == 5)) {
                        if (allowGroups && (position > groupStart + 2) && (groupSize > 2)) {
                            // Kept dice include triple (or better). Move them all, starting with the 1 or 5.
                            for (int i = 0; i < (position - groupStart); i++) {
                                if (upperDiceViews[i + groupStart].visible) {
                                    lowerDiceViews[kDieCount].setFaceValue(upperDiceViews[i + groupStart].faceValue);
                                    animateMove(upperDiceViews[i + groupStart], lowerDiceViews[kDieCount]);
                                    lowerDiceViews[kDieCount].setIndex(i + groupStart);
                                    hints[i + groupStart].hideView();
                                    kDieCount++;
                                }
                            }
                        } else {
							lowerDiceViews[kDieCount].setFaceValue(upperDiceViews[position - 1].faceValue);
                            animateMove(upperDiceViews[position - 1], lowerDiceViews[kDieCount]);
                            lowerDiceViews[kDieCount].setIndex(position - 1);
                            hints[position - 1].hideView();
                         }
                        result = true;
					} else {
						// Four or more of another face: a click three or more places into the run
						// moves position - groupStart dice, otherwise the whole group. With 3s in
						// slots 2 to 5, position 5 moves three dice and position 4 moves all four.
						if (allowGroups && (groupSize > 3)) {
                            groupSize = (position-groupStart)>=3?position - groupStart:groupSize; // assume that they kept dice from group and moved them all
							for (int i = 0; i < groupSize; i++) {
                                if (upperDiceViews[i + groupStart].visible) {
                                    lowerDiceViews[kDieCount].setFaceValue(upperDiceViews[i + groupStart].faceValue);
                                    animateMove(upperDiceViews[i + groupStart], lowerDiceViews[kDieCount]);
                                    lowerDiceViews[kDieCount].setIndex(i + groupStart);
                                    hints[i + groupStart].hideView();
                                    kDieCount++;
                                }
                            }
                            result = true;
						} 
						else if ((shownDividers.size() == 0) && (isStraight(upperDiceViews) || (hasBonus() && isThreePairs(upperDiceViews)))) {
							resetDice();
							for (int i = 0; i < 6; i++) {
								lowerDiceViews[i].setFaceValue(upperDiceViews[i].faceValue);
								animateMove(upperDiceViews[i], lowerDiceViews[i]);
								lowerDiceViews[i].setIndex(i);
								hints[i].hideView();
							}
							result = true;
						} else if (groupSize == 3) {
							for (int i = 0; i < groupSize; i++) {
								lowerDiceViews[kDieCount + i].setFaceValue(upperDiceViews[i + groupStart].faceValue);
								animateMove(upperDiceViews[i + groupStart], lowerDiceViews[kDieCount + i]);
								lowerDiceViews[kDieCount + i].setIndex(i + groupStart);
								hints[i + groupStart].hideView();
							}	
							result = true;
						}
					}
				} else {
					Log.d("Farkle moveDie",
							"ERROR lScored=6");
				}
			}
			// else user is touching kept dice
		}
		return result;
	}

	/**
	 * Only dice of the current keep, right of the last divider, go back up, and they do so at once
	 * with no animation. Hints are then reapplied under the current enabled flag.
	 */
	public void resetDice() {
		for (int i = 0; i < 6; i++) {
			if ((shownDividers.size() == 0)
					|| (lowerDiceViews[i].getX() > shownDividers.lastElement().getLeft())) {
				lowerDiceViews[i].hide();
				upperDiceViews[i].show();
			}
			if (hints[i].isShown()) {
				hints[i].setShown(hintsEnabled);
			}
		}
	}

	public void updateHints(int dieCount)
	{
		// Rolled dice occupy slots 6 - dieCount to 5 in sorted order, so each pass below looks for
		// runs starting in that range. Marks are only ever added, never removed.
		boolean[] hintable = new boolean[]{false, false, false, false, false, false};
		hideAllHints();
		// 255 is the sentinel from refreshHints meaning the count is taken from the board.
		if (dieCount == 255) {
			dieCount = countRolled();
		}
		if ((dieCount == 6) && (isThreePairsRoll() || isStraightRoll()) ) {
			// All dice can be "hinted"
			for (int i = 0; i < 6; i++) {
				hintable[i] = true;
			}
		} else {
			// Five-of-a-kind pass; after a match, index skips past the group. For rolled 2,2,2,3,5
			// in slots 1 to 5, the triple pass marks slots 1 to 3 and the single pass marks slot
			// 5.
			int index = 6 - dieCount;
			while (index < 2) {
                if (allowGroups &&
                        (upperDiceViews[index].faceValue == upperDiceViews[index + 1].faceValue)
                        && (upperDiceViews[index].faceValue == upperDiceViews[index + 2].faceValue)
                        && (upperDiceViews[index].faceValue == upperDiceViews[index + 3].faceValue)
                        && (upperDiceViews[index].faceValue == upperDiceViews[index + 4].faceValue))
                {
                    hintable[index + 4] = true;
                    hintable[index + 3] = true;
                    hintable[index + 2] = true;
                    hintable[index + 1] = true;
                    hintable[index] = true;
					index += 4;
				}
				index++;
			}
			index = 6 - dieCount;
			while (index < 3) {
                if (allowGroups &&
                        (upperDiceViews[index].faceValue == upperDiceViews[index + 1].faceValue)
                        && (upperDiceViews[index].faceValue == upperDiceViews[index + 2].faceValue)
                        && (upperDiceViews[index].faceValue == upperDiceViews[index + 3].faceValue))
                {
                    hintable[index + 3] = true;
                    hintable[index + 2] = true;
                    hintable[index + 1] = true;
                    hintable[index] = true;
					index += 3;
				}
				index++;
			}
			index = 6 - dieCount;
			while (index < 4) {
				if ((upperDiceViews[index].faceValue == upperDiceViews[index + 1].faceValue)
					&& (upperDiceViews[index].faceValue == upperDiceViews[index + 2].faceValue)) {
					hintable[index + 2] = true;
					hintable[index + 1] = true;
					hintable[index] = true;
					index += 2;
				}
				index++;
			}
			index = 6 - dieCount;
			while (index < 6) {
				if ((upperDiceViews[index].faceValue == 1) ||
						(upperDiceViews[index].faceValue == 5)) {
					hintable[index] = true;
				}
				index++;
			}
		}
		for (int i = 0; i < 6; i++) {
			if (hintable[i]) {
				hints[i].setShown(hintsEnabled);
			}
		}
	}
	
	/**
	 * Each die of the current keep slides back to the upper slot recorded by setIndex. A die with
	 * an out-of-range index is logged and left in place.
	 */
	public void returnDice() {
		for (int i = 0; i < 6; i++) {
			if ((shownDividers.size() == 0) ||
					(lowerDiceViews[i].getX() > shownDividers.lastElement().getLeft())) {
				if (lowerDiceViews[i].visible) {
					int origIndex = lowerDiceViews[i].getIndex();
					if ((origIndex < 0) || (origIndex >= 6)) {
						Log.e("FarkleDice","OrigIndex=" + origIndex);
					} else {
						animateMove(lowerDiceViews[i], upperDiceViews[origIndex]);
					}
				}
			}
			if (hints[i].isShown()) {
				hints[i].setShown(hintsEnabled);
			}
		}
	}

	/**
	 * Appends the divider, so the order of calls decides which divider counts as last.
	 */
	public void showDivider(int index) {
		ImageView divider = dividers[index];
		divider.setVisibility(View.VISIBLE);
		shownDividers.add(divider);
	}

	/**
	 * True when no visible lower die lies right of the last divider; with no divider shown, only
	 * an empty lower row gives true.
	 */
	public boolean hasNoNewKeptDice() {
		boolean result = true;
		for (int i = 0; i < 6; i++) {
			if (lowerDiceViews[i].visible && ((shownDividers.size() == 0)
				|| (lowerDiceViews[i].getX() > shownDividers.lastElement().getLeft()))) {
				result = false;
				break;
			}
		}
		return result;
	}
	
	public boolean allDiceKept() {
		boolean result = false;
		for (int i = 0; i < 6; i++) {
			if (!lowerDiceViews[i].visible) {
				return result;
			}
		}
		result = true;
		return result;
	}

	/**
	 * Hides every die, each shown divider and each hint.
	 */
	public void reset() {
		for (int i = 0; i < 6; i++) {
			upperDiceViews[i].hide();
			lowerDiceViews[i].hide();
		}
		for (ImageView divider : shownDividers) {
			divider.setVisibility(View.INVISIBLE);
		}
		hideAllHints();
	}

	public boolean isThreePairsRoll() {
		return (hasBonus() && (countRolled() == 6) && isThreePairs(upperDiceViews));
	}

	public boolean isStraightRoll() {
		return (countRolled() == 6) && isStraight(upperDiceViews);
	}

	public void hideHints() {
		setHintsEnabled(false);
	}

	/**
	 * An empty upper row counts as 6, matching roll's rule that all dice are rolled again once
	 * every die has been kept.
	 */
	public int countRolled() {
		int count = 0;
		for (int i = 0; i < 6; i++) {
			if (upperDiceViews[i].visible) {
				count++;
			}
		}
		if (count == 0) {
			count = 6;
		}
		return count;
	}

	/**
	 * True when the rolled dice hold nothing scoring. Six dice may score as three pairs, when
	 * enabled, or as a straight. Otherwise any 1 or 5, or three adjacent equal values, clears it,
	 * e.g. 2,3,4,6,6 is a farkle while 2,2,2,4 is not.
	 */
	public boolean isFarkle() {
		boolean result = true;
		int count = countRolled();
		if ((count == 6) && hasBonus() && isThreePairs(upperDiceViews)) {
			result = false;
		}
		else if ((count == 6) && isStraight(upperDiceViews)) {
			result = false;
		}
		else {
			int i = 6 - count;
			while (i < 6) {
				if ((upperDiceViews[i].faceValue == 1) ||
						(upperDiceViews[i].faceValue == 5)) {
					result = false;
					break;
				}
				i++;
			}
			if (result) {
				i = 6 - count;
				while (i < 4) {
					if ((upperDiceViews[i].faceValue == upperDiceViews[i + 1].faceValue)
							&& (upperDiceViews[i].faceValue == upperDiceViews[i + 2].faceValue)) {
						result = false;
						break;
					}
					i++;
				}
			}
		}
		return result;
	}

	/**
	 * A threePairsScore of 0 disables the three-pair and four-plus-pair combinations.
	 */
	public boolean hasBonus() {
		return (threePairsScore != 0);
	}
	
	/**
	 * Only indicators that are currently shown are reset.
	 */
	public void hideAllHints() {
		for (int i = 0; i < hints.length; i++) {
			if (hints[i].isShown()) {
				hints[i].reset();
			}
		}
	}
	
	public void refreshHints() {
		updateHints(255);
	}
}
