/*
 * Turns flings into four directional callbacks: onFling picks the dominant axis from the start and
 * end points and requires both distance and speed on that axis to reach the configurable
 * thresholds. It then calls the matching empty hook for a subclass to override.
 */
package com.peltatro.skrivis;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Listen for swipe actions; subclasses override the handleSwipe methods
 */

public class OnSwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
	
    private int SWIPE_MIN_DISTANCE = 120;
    private int SWIPE_THRESHOLD_VELOCITY = 200;
    
    public int getSwipeMinDistance(){
    	return SWIPE_MIN_DISTANCE;
    }
    public int getSwipeThresholdVelocity(){
    	return SWIPE_THRESHOLD_VELOCITY;
    }
    public void setSwipeMinDistance(int newValue){
    	SWIPE_MIN_DISTANCE = newValue;
    }
    public void setSwipeThresholdVelocity(int newValue){
    	SWIPE_THRESHOLD_VELOCITY = newValue;
    }

    
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    	boolean result = false;
    	// Screen y grows downward, so a negative diffY is an upward swipe.
    	float diffY = e2.getY() - e1.getY();
    	float diffX = e2.getX() - e1.getX();
    	//check which movement was larger
        if (Math.abs(diffX) > Math.abs(diffY)) {
        	//check if it is a sensible movement (higher than threshold)
            if (Math.abs(diffX) >= SWIPE_MIN_DISTANCE && Math.abs(velocityX) >= SWIPE_THRESHOLD_VELOCITY) {
            	// Example: diffX -150, diffY 40 and velocityX 300 pass both defaults and call
            	// handleSwipeRightToLeft; diffX -100 would fail the 120 minimum.
            	result = true;
            	//react according to movement type
            	if (diffX < 0) {
                    handleSwipeRightToLeft();
                } else {
                	handleSwipeLeftToRight();
                }
            }
        }
        else {
            // A tie between |diffX| and |diffY| lands here, so equal movement counts as vertical.
            if (Math.abs(diffY) >= SWIPE_MIN_DISTANCE && Math.abs(velocityY) >= SWIPE_THRESHOLD_VELOCITY) {
            	result = true;
            	if (diffY < 0) {
                    handleSwipeDownToUp();
                } else {
                	handleSwipeUpToDown();
                }
            }
        }
        // Stays false when no threshold was met, telling GestureDetector the fling was not
        // consumed.
        return result;
    }
    
    protected void handleSwipeLeftToRight(){}
    protected void handleSwipeRightToLeft(){}
    protected void handleSwipeUpToDown(){}
    protected void handleSwipeDownToUp(){}
}
