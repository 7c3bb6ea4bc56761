package com.peltatro.skrivis;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

/**
 * Drops the image from above the screen to a third of the way down while spinning it twice, then
 * sends it back up spinning the other way and hides it.
 */
public class AnimateEnd 
	{
		
		private ObjectAnimator animation1;
		private ObjectAnimator animation2;
		private AnimatorSet set;
		private int height = GlobalConstants.SCREEN_HEIGHT;
		private boolean flagStop = false;
		private ImageView imageToAnimate;
		
		public AnimateEnd(ImageView imageToSetVisibleGone)
			{
				this.imageToAnimate =imageToSetVisibleGone;
			}
		
		public void startAnimation()
			{
				// Reset on every call so the listener treats the next end as the first pass, not
				// the last.
				flagStop = false;
				initializeAnimations();
				
			}
	
		private void initializeAnimations()
			{
				setCommonAnimations();
				startSet();
				
			}
		


		private void setCommonAnimations()
			{
				// The y values use integer division, so a 1200 px screen gives -300 to 400,
				// starting above the top edge.
				animation1 = ObjectAnimator.ofFloat(imageToAnimate, "y", -height/4, height/3);
				animation1.setDuration(1200);
				
				animation2 = ObjectAnimator.ofFloat(imageToAnimate, "rotation", 0, 720);
			    animation2.setDuration(1200);
				
			    set = new AnimatorSet();
				set.playTogether(animation1, animation2);
				imageToAnimate.setVisibility(View.VISIBLE);
			}
		
		private void startSet()
			{
				set.setInterpolator(new LinearInterpolator());
				set.start();
				// The listener starts a new set for the return and listens to it as well, so it
				// fires twice: once to reverse, once to hide.
				set.addListener(new AnimatorListenerAdapter() {
										@Override
										public void onAnimationEnd(Animator animation) 
											{
												// First pass ends: move the image back up; second pass ends: hide it.
												if(!flagStop)
													{
														flagStop = true;
														int nextY = -height / 4;
														// Starts from the current y rather than height/3, so
														// the return has no jump.
														animation1 = ObjectAnimator.ofFloat(imageToAnimate, "y", imageToAnimate.getY(), nextY);
													    animation1.setDuration(1200);
													    
													    animation2 = ObjectAnimator.ofFloat(imageToAnimate, "rotation", 0, -720); // start, end values for rotation.
													    animation2.setDuration(1200);
													   
													    // A new set, so the drop and spin animators do not run again beside these.
													    set = new AnimatorSet();
													    set.addListener(this);
														set.playTogether(animation1, animation2);
														set.setInterpolator(new LinearInterpolator());
														set.start();
													}
												else
													removeImageFromScreen();
				
												
												
											}
				                     });
			}
		
		
		private void removeImageFromScreen()
			{
				imageToAnimate.setVisibility(View.GONE);
			}
	}
