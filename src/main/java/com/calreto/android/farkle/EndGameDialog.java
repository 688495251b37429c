/*
 * Builds a title-less end-of-game dialog from the endgame layout and applies one asset font to
 * every label and value. It shows the player name, this game's score, and the best and worst
 * scores read from the stats store. It then picks a winner message based on winnerIndex.
 */
package com.calreto.android.farkle;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Window;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * EndGameDialog displays the game stats when a game ends
 */
public class EndGameDialog extends Dialog {
	
	public EndGameDialog(
			final Context context, 
			String player, 
			int thisGameScore,
			int winnerIndex
			) {
		super(context);
		
		// Must come before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.endgame);
		
        // Loaded from assets on each construction; the file name must match an asset exactly.
        final Typeface baskervilleFont = Typeface.createFromAsset(context.getAssets(), "Berthold Baskerville Regular.ttf");
		
        ((TextView) findViewById(R.id.PlayerLabelTextView)).setTypeface(baskervilleFont);

        TextView textView = (TextView) findViewById(R.id.PlayerTextView);
        textView.setText(player + " ");
        textView.setTypeface(baskervilleFont);

        ((TextView) findViewById(R.id.ScoreThisGameLabelTextView)).setTypeface(baskervilleFont);

        textView = (TextView) findViewById(R.id.ScoreThisGameTextView);
        // Grouped for the device locale, so 12500 shows as 12,500 with an English locale.
        textView.setText("" + NumberFormat.getNumberInstance(Locale.getDefault())
                .format(thisGameScore));
        textView.setTypeface(baskervilleFont);

        // Best and worst are whatever is stored at the moment the dialog is built.
        GameStats s = StatsStore.loadStats(context);

        ((TextView) findViewById(R.id.ScoreBestGameLabelTextView))
                .setTypeface(baskervilleFont);

        textView = (TextView) findViewById(R.id.ScoreBestGameTextView);
        textView.setText("" + NumberFormat.getNumberInstance(Locale.getDefault())
                .format(s.bestGame));
        textView.setTypeface(baskervilleFont);

        ((TextView) findViewById(R.id.ScoreWorstGameLabelTextView))
                .setTypeface(baskervilleFont);

        textView = (TextView) findViewById(R.id.ScoreWorstGameTextView);
        textView.setText("" + NumberFormat.getNumberInstance(Locale.getDefault())
                .format(s.worstGame));
        textView.setTypeface(baskervilleFont);

        textView = (TextView) findViewById(R.id.BragTextView);
        textView.setTypeface(baskervilleFont);

        // Index 0 gets the human winner text; any other index gets the computer text.
        if (winnerIndex == 0) {
            textView.setText(context.getString(R.string.winner_human));
        } else {
            textView.setText(context.getString(R.string.winner_computer));
        }
        
	}
}
