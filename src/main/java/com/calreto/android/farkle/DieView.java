/*
 * Animates and places one die image. startRoll hides and parks the view, then after a delay posts
 * frameTicker, which shows one toss, tumble or spin frame every 40 ms while moving the image along
 * its row, and ends by showing the still face at its resting spot. The ticker and the setters
 * share faceValue, frame and position. faceValue must be 1-6 before a roll because it picks the
 * image row. If the roll was started with notify set, the listener gets onAnimationsDone once the
 * still face is placed.
 */
package com.calreto.android.farkle;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/***
 * Encapsulate the state of a single die.
 */
public class DieView {
    /**
     * Rows are face values 1-6, indexed by faceValue - 1. Columns are animation frames 0-8, then
     * the still face at column 9, which both setFaceValue and the last ticker step use.
     */
    private static final int[][] faceResources = new int[][] {
        {
            R.drawable.dc_1_toss00_h16, 
            R.drawable.dc_1_tumble00_h16, 
            R.drawable.dc_1_streak00_h16, 
            R.drawable.dc_1_tumble00_h16,
            R.drawable.dc_1_streak00_h16, 
            R.drawable.dc_1_tumble00_h16,
            R.drawable.dc_1_streak00_h16, 
            R.drawable.dc_1_jiggle00_h16, 
            R.drawable.dc_1_spin00_h16,
            R.drawable.dc_1_still00_h16 
        },
        {
            R.drawable.dc_2_toss00_h16, 
            R.drawable.dc_2_tumble00_h16, 
            R.drawable.dc_2_streak00_h16, 
            R.drawable.dc_2_tumble00_h16,
            R.drawable.dc_2_streak00_h16, 
            R.drawable.dc_2_tumble00_h16,
            R.drawable.dc_2_streak00_h16, 
            R.drawable.dc_2_jiggle00_h16, 
            R.drawable.dc_2_spin00_h16,
            R.drawable.dc_2_still00_h16 
        },
        {
            R.drawable.dc_3_toss00_h16, 
            R.drawable.dc_3_tumble00_h16, 
            R.drawable.dc_3_streak00_h16, 
            R.drawable.dc_3_tumble00_h16,
            R.drawable.dc_3_streak00_h16, 
            R.drawable.dc_3_tumble00_h16,
            R.drawable.dc_3_streak00_h16, 
            R.drawable.dc_3_jiggle00_h16, 
            R.drawable.dc_3_spin00_h16,
            R.drawable.dc_3_still00_h16 
        },
        {
            R.drawable.dc_4_toss00_h16, 
            R.drawable.dc_4_tumble00_h16, 
            R.drawable.dc_4_streak00_h16, 
            R.drawable.dc_4_tumble00_h16,
            R.drawable.dc_4_streak00_h16, 
            R.drawable.dc_4_tumble00_h16,
            R.drawable.dc_4_streak00_h16, 
            R.drawable.dc_4_jiggle00_h16, 
            R.drawable.dc_4_spin00_h16,
            R.drawable.dc_4_still00_h16 
        },
        {
            R.drawable.dc_5_toss00_h16, 
            R.drawable.dc_5_tumble00_h16, 
            R.drawable.dc_5_streak00_h16, 
            R.drawable.dc_5_tumble00_h16,
            R.drawable.dc_5_streak00_h16, 
            R.drawable.dc_5_tumble00_h16,
            R.drawable.dc_5_streak00_h16, 
            R.drawable.dc_5_jiggle00_h16, 
            R.drawable.dc_5_spin00_h16,
            R.drawable.dc_5_still00_h16 
        },
        {
            R.drawable.dc_6_toss00_h16, 
            R.drawable.dc_6_tumble00_h16, 
            R.drawable.dc_6_streak00_h16, 
            R.drawable.dc_6_tumble00_h16,
            R.drawable.dc_6_streak00_h16, 
            R.drawable.dc_6_tumble00_h16,
            R.drawable.dc_6_streak00_h16, 
            R.drawable.dc_6_jiggle00_h16, 
            R.drawable.dc_6_spin00_h16,
            R.drawable.dc_6_still00_h16 
        }
    };
    
    /**
     * The first animation frame for each die, indexed by position - 1. Die 6 starts at frame 0 and
     * shows 9 frames (360 ms at 40 ms each). Die 1 starts at frame 5 and shows 4 frames (160 ms)
     * before its still face.
     */
    private static final int[] startFrames = new int[] { 5,4,3,2,1,0 };

    /**
     * Unscaled left margins, one row per die (position - 1) and one column per frame; column 9 is
     * the resting spot. Die 4 at frame 5 sits at 119, and with scale 1.5 placeAt turns that into a
     * 178 px margin.
     */
    private static final int[][] positionTable = new int[][] {
        // Die 1
        { 0, 0, 0, 0, 0, 0, 23, 27, 31, 35 },
        // Die 2
        { 0, 0, 0, 0, 0, 39, 59, 71, 73, 77 },
        // Die 3
        { 0, 0, 0, 0, 39, 83, 107, 113, 115, 119 },
        // Die 4
        { 0, 0, 0, 39, 83, 119, 145, 155, 157, 161 },
        // Die 5
        { 0, 0, 39, 83, 119, 155, 193, 197, 199, 203 },
        // Die 6
        { 0, 39, 83, 119, 155, 199, 227, 239, 241, 245 }
    };

    // each animation frame is shown for 40ms
    
    private ImageView imageView;
    
    private GameListener listener;
    private boolean notifyWhenDone; // if true, notify listener when animation is completed
    
    /**
     * Mirrors the view's visibility through show and hide; setVisible changes only this flag.
     */
    public boolean visible;
    
    /**
     * Row selector for positionTable and startFrames; it must stay within 1-6.
     */
    private int position;    // which die am I (1-6)
    /**
     * Only setIndex and getIndex touch this; it stays -1 until assigned.
     */
    private int index;
    protected int faceValue; // what number face (1-6) is displayed
    private float scale;
    
    /**
     * Created on the constructing thread, so frameTicker runs on that thread's looper.
     */
    private Handler handler;
    
    /**
     * The next column of faceResources and positionTable that frameTicker will show; it is reset
     * to the die's start frame after each roll.
     */
    private int frame;
    private static int topMargin = 28;
    
    public DieView(
    		GameListener listener, 
    		final Activity diceActivity, 
    		ImageView imageView, 
    		int position,
    		float scale
    		) {
    	index = -1;
    	handler = new Handler();
    	
		this.listener = listener;
    	this.position = position;
        faceValue = 0;
        this.imageView = imageView;
        visible = false;
        imageView.setVisibility(View.INVISIBLE);
        
        // scale used when positioning the image
        this.scale = scale;
    }

    /**
     * Both margins are the unscaled values times scale, truncated to int; topMargin is scaled the
     * same way as left.
     */
    private void placeAt(int top, int left)
    {
        // get the frame's layout parameters
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        
        // anchor to the parent's top left corner and offset by margins
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.setMargins((int) (left * scale), (int) (top * scale), 0, 0);
        
        // put the layout back in place
        imageView.setLayoutParams(lp);
    }
    
    /**
     * Each run is one step. While frame is below 9, it shows that frame, makes the die visible and
     * reposts itself 40 ms later. The step after frame 8 shows column 9, stores the start frame
     * back and notifies if asked. Die 2 starts at frame 4, so its still face lands 200 ms after
     * the first step.
     */
    private Runnable frameTicker = new Runnable() {
        public void run() {
        	if (frame < 9) { // display the animation
	            imageView.setImageResource(faceResources[faceValue - 1][frame]);
	            placeAt(topMargin, positionTable[position - 1][frame]);
	            show();
	            frame++;
	            handler.postDelayed(this, 40);
        	} else { // display the correct final rolled face
	            frame = startFrames[position - 1];
	            imageView.setImageResource(faceResources[faceValue - 1][9]);
	            placeAt(topMargin, positionTable[position - 1][9]);
	            if (notifyWhenDone)
	            	listener.onAnimationsDone();
        	}
        }
    };
    
    public void hide() {
        visible = false;
        imageView.setVisibility(View.INVISIBLE);
    }

    /**
     * Out-of-range and unchanged values are ignored, so the image is not redrawn for them. Setting
     * frame to 9 also makes a ticker that is still running jump to the still face on its next
     * step.
     */
    void setFaceValue(int face) {
        // show correct face for current value
        if ((face != faceValue) && (face > 0) && (face <= 6)) {
            faceValue = face;
            frame = 9;
            imageView.setImageResource(faceResources[faceValue - 1][frame]);
        }
    }

    public void startAnimation(Animation anim) {
        imageView.startAnimation(anim);
    }

    public void updateVisibility(boolean isVisible) {
        if (isVisible)
            show();
        else
            hide();
    }

    /**
     * Precondition: faceValue is already 1-6. During the delay (in ms) the die is hidden at its
     * frame-0 spot with the toss image, and the first ticker step makes it visible. Each call
     * overwrites notifyWhenDone.
     */
    public void startRoll(boolean notify, int delay) {
        placeAt(topMargin, positionTable[position - 1][0]);
        frame = startFrames[position - 1];
        imageView.setImageResource(faceResources[faceValue - 1][0]);
        hide();
        notifyWhenDone = notify;
        handler.postDelayed(frameTicker, delay);	
    }

    public void show() {
        visible = true;
        imageView.setVisibility(View.VISIBLE);
    }
    
    /**
     * Swaps the image and clears the background without touching faceValue, so the next roll still
     * animates the previous value.
     */
    public void showFace(int resource) {
    	imageView.setImageResource(resource);
    	imageView.setBackgroundResource(0);
    }

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/**
	 * Left and top edges come from the last layout pass, so margins just set by placeAt show up
	 * only after the view is laid out again.
	 */
	public int getX() {
		return imageView.getLeft();
	}

	public void setIndex(int i) {
		index = i;
	}

	public float getY() {
		return imageView.getTop();
	}

	/**
	 * Clears only the view animation started by startAnimation; frameTicker keeps running.
	 */
	public void stopAnimation() {
        imageView.clearAnimation();
	}

	public int getIndex() {
		return index;
	}

}
