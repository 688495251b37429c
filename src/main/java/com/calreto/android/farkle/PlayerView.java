/*
 * Binds one player seat to its views, chosen by playerIndex from parallel resource-id tables: a
 * turn marker, a badge, three farkle marks, and name and score text. Name, score, computer flag,
 * rank and broken-in flag live in fields, and name and score are mirrored to their text views. The
 * farkle tally exists only as the visibility of the three mark images. Badge mode takes over the
 * marker slot: while it is on, the badge shows and the marker stays hidden.
 */
package com.calreto.android.farkle;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PlayerView {
    /**
     * All six id tables are indexed by playerIndex, so it must be 0-3 and every table must list
     * the seats in the same order.
     */
    private int[] markerIds = new int[] {
            R.id.Marker1ImageView,
            R.id.Marker2ImageView,
            R.id.Marker3ImageView,
            R.id.Marker4ImageView
    };
    private int[] badgeIds = new int[] {
            R.id.Badge1ImageView,
            R.id.Badge2ImageView,
            R.id.Badge3ImageView,
            R.id.Badge4ImageView
    };
    private int[] nameIds = new int[] {
            R.id.Player1NameTextView,
            R.id.Player2NameTextView,
            R.id.Player3NameTextView,
            R.id.Player4NameTextView
    };
    private int[] scoreIds = new int[] {
            R.id.Player1ScoreTextView,
            R.id.Player2ScoreTextView,
            R.id.Player3ScoreTextView,
            R.id.Player4ScoreTextView
    }; private int[] farkleRow1Ids = new int[] {
            R.id.Farkle1_1ImageView,
            R.id.Farkle2_1ImageView,
            R.id.Farkle3_1ImageView,
            R.id.Farkle4_1ImageView
    };
    private int[] farkleRow2Ids = new int[] {
            R.id.Farkle1_2ImageView,
            R.id.Farkle2_2ImageView,
            R.id.Farkle3_2ImageView,
            R.id.Farkle4_2ImageView
    };
    private int[] farkleRow3Ids = new int[] {
            R.id.Farkle1_3ImageView,
            R.id.Farkle2_3ImageView,
            R.id.Farkle3_3ImageView,
            R.id.Farkle4_3ImageView
    };
    private ImageView[] farkleViews;
    /**
     * While true, setMarkerVisible ignores its argument and shows the badge instead.
     */
    private boolean badgeMode = false;
    private ImageView markerView;
    private ImageView badgeView;
    private TextView nameView;
    private TextView scoreView;
    private String name;
    private int score;
    private boolean ai;
    private int rank;
    private boolean brokenIn;
    private int inactiveColor;

    /*
     * Create a new player control helper for the player whose index is given
     */
    public PlayerView(Activity activity, int playerIndex) {
        // The marker, farkle marks, name and score are found under PlayersLinearLayout and the
        // badge under PlayersFrameLayout, so the activity's layout must already contain both.
        LinearLayout layout = (LinearLayout) activity
                .findViewById(R.id.PlayersLinearLayout);
        FrameLayout frameLayout = (FrameLayout) activity.findViewById(R.id.PlayersFrameLayout);

        markerView = ((ImageView) layout.findViewById(markerIds[playerIndex]));
        markerView.setVisibility(View.INVISIBLE);
        badgeView = ((ImageView) frameLayout.findViewById(badgeIds[playerIndex]));
        badgeView.setVisibility(View.INVISIBLE);
        farkleViews = new ImageView[3];
        farkleViews[0] = ((ImageView) layout.findViewById(farkleRow1Ids[playerIndex]));
        farkleViews[0].setVisibility(View.INVISIBLE);
        farkleViews[1] = ((ImageView) layout.findViewById(farkleRow2Ids[playerIndex]));
        farkleViews[1].setVisibility(View.INVISIBLE);
        farkleViews[2] = ((ImageView) layout.findViewById(farkleRow3Ids[playerIndex]));
        farkleViews[2].setVisibility(View.INVISIBLE);

        nameView = ((TextView) layout.findViewById(nameIds[playerIndex]));
        nameView.setTypeface(Typeface.DEFAULT);
        scoreView = ((TextView) layout.findViewById(scoreIds[playerIndex]));
        scoreView.setTypeface(Typeface.DEFAULT);
        ai = false;
        // Rank stays -1 until setRank is called.
        rank = -1;
        brokenIn = false;
        // Runs after scoreView is found, since setScore writes to it.
        setScore(0);
        // Used by setHighlighted(false) for the name and score text of seats that are not active.
        inactiveColor = activity.getResources().getColor(R.color.Player_Inactive);
    }

    public String getName() {
        return name;
    }

    public void setScore(int score) {
        this.score = score;
        // Shown as a plain decimal with no grouping, so 12500 stays "12500".
        scoreView.setText("" + this.score);
    }

    public void setName(String name) {
        this.name = name;
        nameView.setText(name);
    }

    public void setAi(boolean ai) {
        this.ai = ai;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    /**
     * Affects name and score only; marker, badge and farkle marks keep their visibility.
     */
    public void setSeatVisible(boolean shown) {
        nameView.setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
        scoreView.setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
    }

    public boolean isAi() {
        return ai;
    }

    public void markBrokenIn() {
        brokenIn = true;
    }

    public void setMarkerVisible(boolean shown) {
        if (badgeMode) {
            markerView.setVisibility(View.INVISIBLE);
            badgeView.setVisibility(View.VISIBLE);
        } else {
            markerView.setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Active seat: bold, opaque black text; otherwise regular text in the inactive color.
     */
    public void setHighlighted(boolean highlighted) {
        if (highlighted) {
            nameView.setTypeface(Typeface.DEFAULT_BOLD);
            scoreView.setTypeface(Typeface.DEFAULT_BOLD);
            nameView.setTextColor(0xff000000);
            scoreView.setTextColor(0xff000000);
        } else {
            nameView.setTypeface(Typeface.DEFAULT);
            scoreView.setTypeface(Typeface.DEFAULT);
            nameView.setTextColor(inactiveColor);
            scoreView.setTextColor(inactiveColor);
        }
    }

    public boolean isBrokenIn() {
        return brokenIn;
    }

    public int getScore() {
        return score;
    }

    /**
     * The marker is hidden whether badge mode turns on or off, so after leaving badge mode it
     * stays hidden until setMarkerVisible(true) is called.
     */
    public void setBadgeMode(boolean value) {
        badgeMode = value;
        markerView.setVisibility(View.INVISIBLE);
        badgeView.setVisibility(badgeMode ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Shows the first hidden mark in order: with marks on, off, off the second is shown, and once
     * all three are on, further calls change nothing.
     */
    public void addFarkle() {
        if (farkleViews[0].getVisibility() != View.VISIBLE)
            farkleViews[0].setVisibility(View.VISIBLE);
        else if (farkleViews[1].getVisibility() != View.VISIBLE)
            farkleViews[1].setVisibility(View.VISIBLE);
        else
            farkleViews[2].setVisibility(View.VISIBLE);
    }

    /**
     * The second mark counts only when the first is visible, so on, on, on returns 2 and off, on,
     * off returns 0.
     */
    public int getFarkleCount() {
        int count = 0;
        if (farkleViews[0].getVisibility() == View.VISIBLE) {
            count++;
            if (farkleViews[1].getVisibility() == View.VISIBLE)
                count++;
        }
        return count; // only the first two farkle marks are counted
    }

    public void clearFarkles() {
        farkleViews[0].setVisibility(View.INVISIBLE);
        farkleViews[1].setVisibility(View.INVISIBLE);
        farkleViews[2].setVisibility(View.INVISIBLE);
    }

    /**
     * Shows and starts the pulse animation without setting badgeMode; star_pulse must be an
     * animation drawable for the cast to succeed.
     */
    public void showBadge() {
        markerView.setVisibility(View.INVISIBLE);
        badgeView.setVisibility(View.VISIBLE);
        badgeView.setBackgroundResource(R.drawable.star_pulse);
        ((AnimationDrawable) badgeView.getBackground()).start();
    }

	public int getRank() {
		return rank;
	}

}
