/*
 * Shows a reward screen for the current level: a trophy centred on the screen and one to four
 * stars placed on a circle around it. Each star spins about the screen centre while a sound plays,
 * and the trophy flashes through a sequence of light frames. onCreate reads the level, then
 * setUpImages (via placeStars) sizes and positions the views, then animateStars starts the
 * rotations, the sound and the handler-scheduled frame changes. placeStars must run first, because
 * the star fields it fills are the targets of animateStars. The screen closes itself when the
 * sound completes, or in onStop, which also cancels pending frames and releases the player.
 */
package com.peltatro.skrivis;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NavUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.peltatro.skrivis.free.R;

import java.io.IOException;
import java.io.InputStream;

public class LevelAnimation extends Activity {
	
    /**
     * Set by playSound and released in onStop; package-private rather than private like the other
     * fields.
     */
    MediaPlayer soundToPlay = null;
    private int level;
    private ImageView star1;
    private ImageView star2;
    private ImageView star3;
    private ImageView star4;
    private ImageView imageToAnimate;
    /**
     * Created in onCreate on the main thread, so every posted trophy frame runs on the UI thread
     * and can touch imageToAnimate directly.
     */
    private Handler handler;
    private ObjectAnimator animation1;
    private ObjectAnimator animation2;
    private ObjectAnimator animation3;
    private ObjectAnimator animation4;
    private AnimatorSet starSet;
	/**
	 * Top-left margin that puts a star's centre exactly on the screen centre; placeStars offsets
	 * it by radius to put stars on the circle.
	 */
	private int centerX;
	private int centerY;
    private int radius;
	
    
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(getActionBar() != null)
			getActionBar().hide();
		setContentView(R.layout.activity_level_animation);
		
		handler = new Handler();
		// The level decides how many stars are shown and animated; values outside 1 to 4 match no
		// case in placeStars or animateStars, so no stars are placed.
		level = MainActivity.myDbHelper.getLevel();
		setUpImages();
		// Must follow setUpImages, since the animations target the star views that placeStars
		// looks up.
		animateStars();
	}

	
	private void setUpImages() {
		this.placeStars();
		imageToAnimate = (ImageView) findViewById(R.id.Level_anim);
		RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The trophy is a square half the screen width wide, so both margins subtract a quarter
		// width; with a 1080 by 1920 screen it is 540 px square at margins (270, 690), centred on
		// (540, 960).
		layout.height = GlobalConstants.SCREEN_WIDTH / 2;
		layout.width = GlobalConstants.SCREEN_WIDTH / 2;
		// centre the trophy on the screen
		layout.setMargins(GlobalConstants.SCREEN_WIDTH / 2 - GlobalConstants.SCREEN_WIDTH / 4, 
				GlobalConstants.SCREEN_HEIGHT / 2 - GlobalConstants.SCREEN_WIDTH / 4, 0, 0);
		
		imageToAnimate.setLayoutParams(layout);
		imageToAnimate.setImageResource(R.drawable.trophy_light);
		imageToAnimate.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageToAnimate.setPadding(0, 0, 0, 0);		
	}
	
	
	
	private void placeStars()
	{
		RelativeLayout.LayoutParams layout1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Each star gets its own LayoutParams because each needs different margins; all are a
		// fifth of the screen width square, so half a star is SCREEN_WIDTH / 10.
		layout1.height = GlobalConstants.SCREEN_WIDTH / 5;
		layout1.width = GlobalConstants.SCREEN_WIDTH / 5;
		RelativeLayout.LayoutParams layout2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layout2.height = GlobalConstants.SCREEN_WIDTH / 5;
		layout2.width = GlobalConstants.SCREEN_WIDTH / 5;	
		RelativeLayout.LayoutParams layout3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layout3.height = GlobalConstants.SCREEN_WIDTH / 5;
		layout3.width = GlobalConstants.SCREEN_WIDTH / 5;	
		RelativeLayout.LayoutParams layout4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layout4.height = GlobalConstants.SCREEN_WIDTH / 5;
		layout4.width = GlobalConstants.SCREEN_WIDTH / 5;	
		
		// stars are placed on a circle around the screen centre and pivot about it
		this.centerX = GlobalConstants.SCREEN_WIDTH / 2 - GlobalConstants.SCREEN_WIDTH / 10;
		this.centerY = GlobalConstants.SCREEN_HEIGHT / 2 - GlobalConstants.SCREEN_WIDTH / 10;
		// With a 1080 by 1920 screen, stars are 216 px, centerX is 432, centerY is 852 and radius
		// is 360, so a star at (centerX, centerY) would be centred on (540, 960).
		this.radius = GlobalConstants.SCREEN_WIDTH / 3;
        switch(level)
        {
        case 1: 
        	star1 = (ImageView) findViewById(R.id.star1);
        	star1.setImageDrawable(openImage("Images/icons/star1_shadow.png"));
        	star1.setVisibility(View.VISIBLE);
        	star1.setScaleType(ImageView.ScaleType.FIT_CENTER);
        	star1.setPadding(0, 0, 0, 0);

        	// Star 1 sits radius above the centre; its pivot, given in the star's own coordinates,
        	// is half a star across and radius plus half a star down, which lands on the screen
        	// centre, so rotating it moves it along the circle.
        	layout1.setMargins(centerX, centerY - radius, 0, 0);
        	star1.setPivotX(GlobalConstants.SCREEN_WIDTH / 10);
        	star1.setPivotY(radius + GlobalConstants.SCREEN_WIDTH / 10);
        	star1.setLayoutParams(layout1);

        	break;
        case 2:
        	star1 = (ImageView) findViewById(R.id.star1);
        	star2 = (ImageView) findViewById(R.id.star2);

        	star1.setImageDrawable(openImage("Images/icons/star1_shadow.png"));
        	star2.setImageDrawable(openImage("Images/icons/star1_shadow.png"));
        	star1.setVisibility(View.VISIBLE);
        	star2.setVisibility(View.VISIBLE);
        	star1.setScaleType(ImageView.ScaleType.FIT_CENTER);
        	star2.setScaleType(ImageView.ScaleType.FIT_CENTER);
        	star1.setPadding(0, 0, 0, 0);
        	star2.setPadding(0, 0, 0, 0);
        	
        	layout1.setMargins(centerX, centerY - radius, 0, 0);
        	star1.setPivotX(GlobalConstants.SCREEN_WIDTH / 10);
        	star1.setPivotY(radius + GlobalConstants.SCREEN_WIDTH / 10);
        	star1.setLayoutParams(layout1);
        	
        	// Star 2 sits radius below the centre, so its pivot Y is negative (108 - 360 = -252
        	// for a 1080-wide screen), pointing back up to the screen centre.
        	layout2.setMargins(centerX, centerY + radius, 0, 0);
        	star2.setPivotX(GlobalConstants.SCREEN_WIDTH / 10);
        	star2.setPivotY(GlobalConstants.SCREEN_WIDTH / 10 - radius);
        	star2.setLayoutParams(layout2);
  	
        	break;
        case 3:
        	star1 = (ImageView) findViewById(R.id.star1);
        	star2 = (ImageView) findViewById(R.id.star2);
        	star3 = (ImageView) findViewById(R.id.star3);

        	star1.setImageDrawable(openImage("Images/icons/star1_shadow.png"));
        	star2.setImageDrawable(openImage("Images/icons/star1_shadow.png"));
        	star3.setImageDrawable(openImage("Images/icons/star1_shadow.png"));
        	star1.setVisibility(View.VISIBLE);
        	star2.setVisibility(View.VISIBLE);
        	star3.setVisibility(View.VISIBLE);
        	star1.setScaleType(ImageView.ScaleType.FIT_CENTER);
        	star2.setScaleType(ImageView.ScaleType.FIT_CENTER);
        	star3.setScaleType(ImageView.ScaleType.FIT_CENTER);
        	star1.setPadding(0, 0, 0, 0);
        	star2.setPadding(0, 0, 0, 0);
        	star3.setPadding(0, 0, 0, 0);
        	        	
        	layout1.setMargins(centerX, centerY - radius, 0, 0);
        	star1.setPivotX(GlobalConstants.SCREEN_WIDTH / 10);
        	star1.setPivotY(radius + GlobalConstants.SCREEN_WIDTH / 10);
        	star1.setLayoutParams(layout1);
        	
         	// Three stars are spaced 120 degrees apart: star 1 at the top, and stars 2 and 3 at 60
         	// degrees below horizontal on either side; with radius 360, star 2 is offset by
         	// 360·sin60 ≈ 311 across and 360·cos60 = 180 down, giving margins (743, 1032).
         	layout2.setMargins((int) (centerX + radius * Math.sin(Math.toRadians(60))), 
        			(int) (centerY + radius * Math.cos(Math.toRadians(60))), 0, 0);
        	// The pivot is the negative of the star's offset plus half a star (108 - 180 = -72,
        	// 108 - 311.8 ≈ -203), so it again points at the screen centre.
        	star2.setPivotY((float) ((GlobalConstants.SCREEN_WIDTH / 10) - radius * Math.cos(Math.toRadians(60))));
        	star2.setPivotX((float) ((GlobalConstants.SCREEN_WIDTH / 10) - radius * Math.sin(Math.toRadians(60))));
        	star2.setLayoutParams(layout2);
        	
        	layout3.setMargins((int) (centerX - radius * Math.sin(Math.toRadians(60))), 
        			(int) (centerY + radius * Math.cos(Math.toRadians(60))), 0, 0);
        	// Mirror of star 2: the X offset changes sign, so the pivot X becomes half a star plus
        	// the horizontal offset.
        	star3.setPivotY((float) ((GlobalConstants.SCREEN_WIDTH / 10) - radius * Math.cos(Math.toRadians(60))));
        	star3.setPivotX((float) ((GlobalConstants.SCREEN_WIDTH / 10) + radius * Math.sin(Math.toRadians(60))));
        	star3.setLayoutParams(layout3);
            	
        	break;
        case 4:
        	star1 = (ImageView) findViewById(R.id.star1);
        	star2 = (ImageView) findViewById(R.id.star2);
        	star3 = (ImageView) findViewById(R.id.star3);
        	star4 = (ImageView) findViewById(R.id.star4);

        	star1.setImageDrawable(openImage("Images/icons/star1_shadow.png"));
        	star2.setImageDrawable(openImage("Images/icons/star1_shadow.png"));
        	star3.setImageDrawable(openImage("Images/icons/star1_shadow.png"));
        	star4.setImageDrawable(openImage("Images/icons/star1_shadow.png"));
        	star1.setVisibility(View.VISIBLE);
        	star2.setVisibility(View.VISIBLE);
        	star3.setVisibility(View.VISIBLE);
        	star4.setVisibility(View.VISIBLE);
        	star1.setScaleType(ImageView.ScaleType.FIT_CENTER);
        	star2.setScaleType(ImageView.ScaleType.FIT_CENTER);
        	star3.setScaleType(ImageView.ScaleType.FIT_CENTER);
        	star4.setScaleType(ImageView.ScaleType.FIT_CENTER);
        	star1.setPadding(0, 0, 0, 0);
        	star2.setPadding(0, 0, 0, 0);
        	star3.setPadding(0, 0, 0, 0);
        	star4.setPadding(0, 0, 0, 0);
        	
        	layout1.setMargins(centerX, centerY - radius, 0, 0);
        	star1.setPivotX(GlobalConstants.SCREEN_WIDTH / 10);
        	star1.setPivotY(radius + GlobalConstants.SCREEN_WIDTH / 10);
        	star1.setLayoutParams(layout1);
        	
        	layout2.setMargins(centerX, centerY + radius, 0, 0);
        	star2.setPivotX(GlobalConstants.SCREEN_WIDTH / 10);
        	star2.setPivotY(GlobalConstants.SCREEN_WIDTH / 10 - radius);
        	star2.setLayoutParams(layout2);

         	// For four stars, stars 3 and 4 sit radius to the left and right of the centre, so the
         	// four are 90 degrees apart; the pivot X changes sign with the side.
         	layout3.setMargins(centerX - radius, centerY, 0, 0);
        	star3.setPivotX(radius + GlobalConstants.SCREEN_WIDTH / 10);
        	star3.setPivotY(GlobalConstants.SCREEN_WIDTH / 10);
        	star3.setLayoutParams(layout3);
        	
        	layout4.setMargins(centerX + radius, centerY, 0, 0);
        	star4.setPivotX(GlobalConstants.SCREEN_WIDTH / 10 - radius);
        	star4.setPivotY(GlobalConstants.SCREEN_WIDTH / 10);
        	star4.setLayoutParams(layout4);
        	
        	break;
        }        	
	}
	
	private void animateStars()
	{
	 	switch(level)
	    {
		 	case 1:
	        	// Rotating from 0 to 720 degrees about the pivot set in placeStars carries the
	        	// star twice around the trophy in 8000 ms, turning the star image with it.
	        	animation1 = ObjectAnimator.ofFloat(star1, "rotation", 0f, 720f);
	        	animation1.setDuration(8000);    
	        	starSet = new AnimatorSet();
	        	// playTogether starts every star at once, and the equal durations keep their
	        	// spacing on the circle fixed for the whole spin.
	        	starSet.playTogether(animation1);
	        	
	            // The sound is started in every case that shows stars; its completion listener is
	            // what closes the screen, so the screen lasts as long as the audio, not the
	            // 8-second spin.
	            playSound("miscSounds/rewardDance.mp3");    		
	        	starSet.start();
	        	break;
		 	case 2:
	        	animation1 = ObjectAnimator.ofFloat(star1, "rotation", 0f, 720f);
	        	animation1.setDuration(8000);    
	        	animation2 = ObjectAnimator.ofFloat(star2, "rotation", 0f, 720f);
	        	animation2.setDuration(8000);    
	        	starSet = new AnimatorSet();
	        	starSet.playTogether(animation1, animation2);
	        	
	            playSound("miscSounds/rewardDance.mp3");    		
	        	starSet.start();
	        	break;
		 	case 3:
	        	animation1 = ObjectAnimator.ofFloat(star1, "rotation", 0f, 720f);
	        	animation1.setDuration(8000);    
	        	animation2 = ObjectAnimator.ofFloat(star2, "rotation", 0f, 720f);
	        	animation2.setDuration(8000);    
	        	animation3 = ObjectAnimator.ofFloat(star3, "rotation", 0f, 720f);
	        	animation3.setDuration(8000);    

	        	starSet = new AnimatorSet();
	        	starSet.playTogether(animation1, animation2, animation3);
	        	
	            playSound("miscSounds/rewardDance.mp3");    		

	        	starSet.start();
	        	break;
		 	case 4:
	        	animation1 = ObjectAnimator.ofFloat(star1, "rotation", 0f, 720f);
	        	animation1.setDuration(8000);    
	        	animation2 = ObjectAnimator.ofFloat(star2, "rotation", 0f, 720f);
	        	animation2.setDuration(8000);    
	        	animation3 = ObjectAnimator.ofFloat(star3, "rotation", 0f, 720f);
	        	animation3.setDuration(8000);    
	        	animation4 = ObjectAnimator.ofFloat(star4, "rotation", 0f, 720f);
	        	animation4.setDuration(8000);    

	        	starSet = new AnimatorSet();
	        	starSet.playTogether(animation1, animation2, animation3, animation4);
	        	
	            playSound("miscSounds/rewardDance.mp3");    		

	        	starSet.start();
	        	break;
	    }
	    
		// flash the trophy through its light frames three times
		int increment = 200; 
		// Three flashes, each eight frames 200 ms apart starting at 2000·i ms: i = 1 covers 2000
		// to 3400 ms, i = 2 covers 4000 to 5400 ms and i = 3 covers 6000 to 7400 ms; each flash
		// ends back on trophy_light, the image set in setUpImages.
		for (int i = 1; i < 4; i++ ){
		handler.postDelayed(new Runnable(){
		    public void run() {
		      imageToAnimate.setImageResource(R.drawable.trophy_light2);
		    }
		}, 2000 * i);
		
		handler.postDelayed(new Runnable(){
		    public void run() {
		      imageToAnimate.setImageResource(R.drawable.trophy_light3);
		    }
		}, 2000 * i + increment);
		
		handler.postDelayed(new Runnable(){
		    public void run() {
		      imageToAnimate.setImageResource(R.drawable.trophy_light4);
		    }
		}, 2000 * i + 2 * increment);

		handler.postDelayed(new Runnable(){
		    public void run() {
		      imageToAnimate.setImageResource(R.drawable.trophy_light5);
		    }
		}, 2000 * i + 3 * increment);
			
		handler.postDelayed(new Runnable(){
		    public void run() {
		      imageToAnimate.setImageResource(R.drawable.trophy_light6);
		    }
		}, 2000 * i + 4 * increment);
		
		handler.postDelayed(new Runnable(){
		    public void run() {
		      imageToAnimate.setImageResource(R.drawable.trophy_light4);
		    }
		}, 2000 * i + 5 * increment);

	    handler.postDelayed(new Runnable(){
		    public void run() {
		      imageToAnimate.setImageResource(R.drawable.trophy_light2);
		    }
		}, 2000 * i + 6 * increment);
		    
		handler.postDelayed(new Runnable(){
		    public void run() {
		      imageToAnimate.setImageResource(R.drawable.trophy_light);
		    }
		}, 2000 * i + 7 * increment);
		}
			
	}
	
	
	
    /**
     * Returns null when the asset cannot be opened, since the IOException is swallowed; the star
     * then gets a null drawable and shows no image.
     */
    private Drawable openImage(String filePath)
    {
		  // open asset as stream and decode it into a drawable
		  Drawable drawable = null;
		  AssetManager assets = getResources().getAssets();
		  
		  try
		  {   
			  InputStream stream = assets.open(filePath);
			  // Decodes the whole stream here, so the stream can be closed right after.
			  drawable = Drawable.createFromStream(stream, null);
			  stream.close();
		  }
		  catch(IOException e) {}
		  
		  return drawable;       
    }	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true lets the inflated menu be shown, although onCreate hides the action bar
		// when there is one.
		getMenuInflater().inflate(R.menu.level_animation, menu);
		
		
		
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
		// NavUtils navigates to the parent activity declared for this activity in the manifest.
		case android.R.id.home:
			// This ID represents the Home or Up button.
			NavUtils.navigateUpFromSameTask(this);
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	public void playSound(String filePath)
	{
		// A new player is created on each call; onStop releases only the one held in soundToPlay.
		soundToPlay = new MediaPlayer();		
		soundToPlay.setAudioStreamType(AudioManager.STREAM_MUSIC);
		try 
		{	
			// Assets packed in the APK are read through a descriptor plus start offset and length,
			// so setDataSource reads only this asset's slice of the file.
			AssetFileDescriptor afd = getAssets().openFd(filePath);
	        soundToPlay.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
	        // prepare blocks until the player is ready, so start below can run right after.
	        soundToPlay.prepare();
	        afd.close();

		} 
		catch (IllegalArgumentException e) 
		{
			e.printStackTrace();
		} 
		catch (SecurityException e)
		{
		    e.printStackTrace();
		} 
		catch (IllegalStateException e) 
		{
		    e.printStackTrace();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}	
		
		soundToPlay.start();	
		
		// close the activity once the sound has finished
		soundToPlay.setOnCompletionListener(new OnCompletionListener()
		{
			@Override
			public void onCompletion(MediaPlayer mp)
			{
				// Ends the reward screen once the audio finishes playing.
				finish();
			}
		});
		
	}	
	
	@Override
	protected void onStop() 
	{
		super.onStop();
		// The player is released, the trophy's pending frames dropped and the activity finished as
		// soon as it stops being visible, so leaving the screen never returns to it later.
		handler.removeCallbacksAndMessages(null);
		// Stopping, resetting and then releasing frees the player's resources; the field is left
		// pointing at the released player.
		soundToPlay.stop();
		soundToPlay.reset();
		soundToPlay.release();
		this.finish();
	}
	
	@Override
	public void finish() 
	{		
		super.finish();
	}	
}
