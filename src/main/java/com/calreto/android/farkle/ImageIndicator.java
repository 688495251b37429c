package com.calreto.android.farkle;

import android.view.View;
import android.widget.ImageView;

/**
 * Indicate that something has happened by making an ImageView visible
 */
public class ImageIndicator {
	private ImageView view;
	private boolean shown;
	
	/**
	 * Starts hidden and not marked shown.
	 */
	public ImageIndicator(ImageView view) {
		this.view = view;
		this.view.setVisibility(View.INVISIBLE);
		shown = false;
	}

	/**
	 * Marks the die as hinted either way; the argument only says whether the view shows it. With
	 * hints off, hasHint and the computer player still read the mark.
	 */
	public void setShown(boolean shown) {
		this.shown = true;
		this.view.setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
	}

	public boolean isShown() {
		return shown;
	}

	/**
	 * Hides the view but leaves the shown flag as it is; reset clears both.
	 */
	public void hideView() {
		view.setVisibility(View.INVISIBLE);
	}
	
	public void reset() {
		shown = false;
		hideView();
	}
}
