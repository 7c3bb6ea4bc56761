/*
 * Animates a mascot image and a pencil image together for a caller-chosen number of milliseconds.
 * initialize stores the two views and creates a Handler, so it must run before
 * startMascotAnimation. Each start rebuilds every ObjectAnimator from the current animationTime
 * and view sizes, then groups them into AnimatorSets: the mascot bounces up and down four times
 * while the pencil swings its rotation and X offset out and back and bobs vertically. Posted
 * Runnables swap the mascot's drawable at a quarter and at three quarters of the time, and the end
 * listener restores the first drawable and calls MainActivity.setMascotAnimated(false).
 */
package com.peltatro.skrivis;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.peltatro.skrivis.free.R;

public class MascotAnimation {
	private ImageView mascot;
	private ImageView pencil;	
	
	/**
	 * Eight mascot translationY steps alternating between 0 and -height, rebuilt by
	 * setAnimationMascot on every start.
	 */
	private ObjectAnimator animation1;
	private ObjectAnimator animation2;
	private ObjectAnimator animation3;
	private ObjectAnimator animation4;
	private ObjectAnimator animation5;
	private ObjectAnimator animation6;
	private ObjectAnimator animation7;
	private ObjectAnimator animation8;
	
	/**
	 * Pencil rotation (1, 2) and translationX (3, 4) steps; 1 and 3 swing out at the start, 2 and
	 * 4 swing back near the end.
	 */
	private ObjectAnimator pencilAnimation1;
	private ObjectAnimator pencilAnimation2;
	private ObjectAnimator pencilAnimation3;
	private ObjectAnimator pencilAnimation4;
	
	/**
	 * Eight pencil translationY steps that setAnimPencilY plays back to back.
	 */
	private ObjectAnimator pencilYmove1;
	private ObjectAnimator pencilYmove2;
	private ObjectAnimator pencilYmove3;
	private ObjectAnimator pencilYmove4;
	private ObjectAnimator pencilYmove5;
	private ObjectAnimator pencilYmove6;
	private ObjectAnimator pencilYmove7;
	private ObjectAnimator pencilYmove8;
	
	/**
	 * Created with the no-argument constructor, so its Runnables run on the Looper of the thread
	 * that called initialize.
	 */
	private Handler imageHandler;
	
	private AnimatorSet setAnimMascot;
	private AnimatorSet setAnimPencil1;
	private AnimatorSet setAnimPencil2;
	private AnimatorSet setAnimPencilY;
	private AnimatorSet setAnimPencilTotal;
	
	public ImageView getMascot() {
		return mascot;
	}
	public void setMascot(ImageView mascot) {
		this.mascot = mascot;
	}
	public ImageView getPencil() {
		return pencil;
	}
	public void setPencil(ImageView pencil) {
		this.pencil = pencil;
	}
	
	/**
	 * Initialize the mascot animation
	 * @param mascot
	 * @param pencil
	 */
	
	public void initialize(ImageView mascot, ImageView pencil)
	{
		setMascot(mascot);
		setPencil(pencil);
		imageHandler = new Handler();
	}
	
	/**
	 * Start the mascot animation
	 */
	
	public void startMascotAnimation(int animationTime)
	{
		// The animators must exist before startAnimations puts them into sets, so this order is
		// required.
		setAnimations(animationTime);
		startAnimations(animationTime);
		
	}

	/**
	 * Start animations for both mascot and pencil
	 */
	private void startAnimations(int animationTime) {
		//initialize animation set
		setAnimMascot = new AnimatorSet();
		setAnimMascot.playSequentially(animation1, animation2, animation3, animation4, animation5, animation6, animation7, animation8);
		setAnimMascot.setInterpolator(new LinearInterpolator());
		setAnimMascot.addListener(new AnimatorListenerAdapter() {
		    @Override
		    public void onAnimationEnd(Animator animation) {
		    	//set the shadow to initial value
		    	mascot.setImageResource(R.drawable.star1_shadow);
		    	MainActivity.setMascotAnimated(false);
		    }
		});
		
		//initialize animation set
		setAnimPencilTotal = new AnimatorSet();
		setAnimPencil1 = new AnimatorSet();
		setAnimPencil2 = new AnimatorSet();
		setAnimPencilY = new AnimatorSet();
		
		setAnimPencil1.playTogether(pencilAnimation1, pencilAnimation3);
		setAnimPencil2.playTogether(pencilAnimation2, pencilAnimation4);
		// Multiplies before dividing, so with animationTime 800 the return swing waits 700 ms and
		// runs 200 ms, finishing at 900 ms, after the 800 ms mascot bounce.
		setAnimPencil2.setStartDelay(animationTime*7/8);
		
		setAnimPencilY.playSequentially(pencilYmove1, pencilYmove2, pencilYmove3, pencilYmove4, pencilYmove5, pencilYmove6, pencilYmove7, pencilYmove8);
		
		setAnimPencil1.setInterpolator(new LinearInterpolator());
		setAnimPencil2.setInterpolator(new LinearInterpolator());
		setAnimPencilY.setInterpolator(new LinearInterpolator());
		
		// play().with() starts the vertical bob and both swing sets at once; the second swing set
		// still waits for its own start delay.
		setAnimPencilTotal.play(setAnimPencilY).with(setAnimPencil1).with(setAnimPencil2);
		
		//switch the shadow image after a quarter of the animation
		
		imageHandler.postDelayed(new Runnable()
        {
            public void run ()
            {
            	mascot.setImageResource(R.drawable.star2_shadow);
            }
        }, animationTime/4);
		
		//switch the shadow image after three quarters of the animation
		
				imageHandler.postDelayed(new Runnable()
		        {
		            public void run ()
		            {
		            	// Posted at animationTime/4*3, which divides first, e.g. 600 ms for 800.
		            	mascot.setImageResource(R.drawable.star3_shadow);
		            }
		        }, animationTime/4*3);
		
		// Both sets start together; only setAnimMascot carries the end listener, so the shadow
		// reset follows the mascot's timing, not the pencil's.
		setAnimMascot.start();
		setAnimPencilTotal.start();
	}

	/**
	 * These functions create objectAnimator for recurrent movement (up and down) for mascot and pencil
	 * @param animationTime
	 */
	private void setAnimations(int animationTime) {
		
		setAnimationMascot(animationTime);
		setAnimationPencil(animationTime);
		setPencilYMovement(animationTime);
	}

	private void setPencilYMovement(int animationTime) {
		int numberOfMoves = 8;
		// getHeight returns 0 until the view has been laid out, which would make this offset 0.
		int width = pencil.getHeight()/6;
		int height = GlobalConstants.SCREEN_HEIGHT/40;
		// With height 20 and width 30 the pencil goes 0, -50, -30, -50, -30, -50, -30, -50, 0: it
		// rises once, bobs between -30 and -50, then lands back at 0.
		pencilYmove1 = ObjectAnimator.ofFloat(pencil, "translationY", 0, -height-width);
		pencilYmove1.setDuration(animationTime/numberOfMoves);
		pencilYmove2 = ObjectAnimator.ofFloat(pencil, "translationY", -height-width, -width);
		pencilYmove2.setDuration(animationTime/numberOfMoves);
		pencilYmove3 = ObjectAnimator.ofFloat(pencil, "translationY", -width, -height-width);
		pencilYmove3.setDuration(animationTime/numberOfMoves);
		pencilYmove4 = ObjectAnimator.ofFloat(pencil, "translationY", -height-width, -width);
		pencilYmove4.setDuration(animationTime/numberOfMoves);
		pencilYmove5 = ObjectAnimator.ofFloat(pencil, "translationY", -width, -height-width);
		pencilYmove5.setDuration(animationTime/numberOfMoves);
		pencilYmove6 = ObjectAnimator.ofFloat(pencil, "translationY", -height-width, -width);
		pencilYmove6.setDuration(animationTime/numberOfMoves);
		pencilYmove7 = ObjectAnimator.ofFloat(pencil, "translationY", -width, -height-width);
		pencilYmove7.setDuration(animationTime/numberOfMoves);
		pencilYmove8 = ObjectAnimator.ofFloat(pencil, "translationY", -height-width, 0);
		pencilYmove8.setDuration(animationTime/numberOfMoves);
	}

	private void setAnimationMascot(int animationTime) {
		int numberOfMoves = 8;
		int height = GlobalConstants.SCREEN_HEIGHT/40;
		// Each step lasts animationTime/8 by integer division, e.g. 100 ms for 800, so the eight
		// steps sum to slightly less than animationTime when it is not a multiple of 8.
		animation1 = ObjectAnimator.ofFloat(mascot, "translationY", 0, -height);
		animation1.setDuration(animationTime/numberOfMoves);
		animation2 = ObjectAnimator.ofFloat(mascot, "translationY", -height, 0);
		animation2.setDuration(animationTime/numberOfMoves);
		animation3 = ObjectAnimator.ofFloat(mascot, "translationY", 0, -height);
		animation3.setDuration(animationTime/numberOfMoves);
		animation4 = ObjectAnimator.ofFloat(mascot, "translationY", -height, 0);
		animation4.setDuration(animationTime/numberOfMoves);
		animation5 = ObjectAnimator.ofFloat(mascot, "translationY", 0, -height);
		animation5.setDuration(animationTime/numberOfMoves);
		animation6 = ObjectAnimator.ofFloat(mascot, "translationY", -height, 0);
		animation6.setDuration(animationTime/numberOfMoves);
		animation7 = ObjectAnimator.ofFloat(mascot, "translationY", 0, -height);
		animation7.setDuration(animationTime/numberOfMoves);
		animation8 = ObjectAnimator.ofFloat(mascot, "translationY", -height, 0);
		animation8.setDuration(animationTime/numberOfMoves);
	}

	private void setAnimationPencil(int animationTime) {
		int numberOfMoves = 4;
		// Each swing lasts animationTime/4; the pencil turns from 113 degrees to 0 while sliding
		// left by a third of its width, and pencilAnimation2 and 4 reverse both moves.
		pencilAnimation1 = ObjectAnimator.ofFloat(pencil, "rotation", 113, 0);
		pencilAnimation1.setDuration(animationTime/numberOfMoves);
		pencilAnimation2 = ObjectAnimator.ofFloat(pencil, "rotation", 0, 113);
		pencilAnimation2.setDuration(animationTime/numberOfMoves);
		pencilAnimation3 = ObjectAnimator.ofFloat(pencil, "translationX", 0, -pencil.getWidth()/3);
		pencilAnimation3.setDuration(animationTime/numberOfMoves);
		pencilAnimation4 = ObjectAnimator.ofFloat(pencil, "translationX", -pencil.getWidth()/3, 0);
		pencilAnimation4.setDuration(animationTime/numberOfMoves);
	}
}
