/*
 * Builds a settings screen where the user picks one of five levels and upper or lower case
 * letters, then closes. onCreate inflates the layout, takes its root RelativeLayout into view, and
 * then adds the case buttons, the level buttons with their labels, and the back button to it by
 * code, placing each one with margins computed from GlobalConstants sizes. A choice is written
 * straight to the shared MainActivity.myDbHelper, and the screen then closes. Every close made by
 * this class goes through the overridden finish, so each one slides out. Opening the screen plays
 * a sound and sends an analytics screen view.
 */
package com.peltatro.skrivis;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.analytics.tracking.android.MapBuilder;
import com.peltatro.skrivis.free.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class Settings_activity extends Activity 
{
	/**
	 * Root RelativeLayout of the screen. It must be set before the setup methods run, because each
	 * one casts it and adds views to it; its top padding also offsets the back button.
	 */
	private View view;
	/**
	 * Filled in order 0 to 4, so the index of a button equals its tag, and setLevel can look
	 * buttons up by level number.
	 */
	private ArrayList<ImageButton> levelButtonList = new ArrayList<ImageButton>();
	/**
	 * Index 0 holds the upper-case button and index 1 the lower-case one; setUpperCase and
	 * setLowerCase depend on this order.
	 */
	private ArrayList<Button> caseButtonList = new ArrayList<Button>();
	/**
	 * Gets every touch that onTouchEvent passes on; its listener closes the screen on a
	 * left-to-right swipe.
	 */
	private GestureDetector gestureDetector; 
	// Held while it plays, so the player is not collected before it completes.
	private MediaPlayer soundToPlay = null;
	
	/**
	 * The order of the steps matters: view is looked up before the setup methods, which all add
	 * children to it, and the sound starts before any button exists.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings_activity);
		if (getActionBar() != null) 
		{
			getActionBar().hide();
		}
		playSound("miscSounds/newTask.mp3");
		
		view = findViewById(R.id.aktivity_level_id);
		setUpCaseButtons();
		setUpLevelButtons();
		setBackButton();
		gestureDetector = new GestureDetector(this, new SettingsOnSwipeGestureListener());
		
		// Google analytics
		MainActivity.mTracker.set("&cd", "Level_Screen");
		MainActivity.mTracker.send(MapBuilder.createAppView().build());
		// Clears the screen name on the shared tracker, so later hits sent from other screens are
		// not tagged as this one.
		MainActivity.mTracker.set("&cd", null);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.settings_activity, menu);
		return true;
	}

	// Back button that closes this screen
	private void setBackButton()
	{
		ImageButton backButton = (ImageButton) findViewById(R.id.backButton_settings);
		RelativeLayout.LayoutParams buttonLayoutParameters = new RelativeLayout.LayoutParams(
															RelativeLayout.LayoutParams.WRAP_CONTENT,
															RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The top margin puts the button near the bottom: screen height minus 2.1 medium buttons
		// minus the root's top padding, since the margin is measured inside that padding. Example:
		// height 800, medium size 100 and padding 20 give 800 - 210 - 20 = 570.
		buttonLayoutParameters.setMargins(0, GlobalConstants.SCREEN_HEIGHT - 
										(int) (2.1 * GlobalConstants.MEDIUM_BUTTON_SIZE) - view.getPaddingTop(),
										0, 0);
		// The size is set in the layout params and also as both minimum and maximum, so the image
		// button stays a SMALL_BUTTON_SIZE square whatever its image.
		buttonLayoutParameters.height = GlobalConstants.SMALL_BUTTON_SIZE;
		buttonLayoutParameters.width = GlobalConstants.SMALL_BUTTON_SIZE;

		backButton.setMaxHeight(GlobalConstants.SMALL_BUTTON_SIZE);
		backButton.setMaxWidth(GlobalConstants.SMALL_BUTTON_SIZE);
		backButton.setMinimumHeight(GlobalConstants.SMALL_BUTTON_SIZE);
		backButton.setMinimumWidth(GlobalConstants.SMALL_BUTTON_SIZE);
		backButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
		final String path = "Images/icons/arrowLeft.png";

		// openImage scales the icon to fit a medium button; FIT_CENTER then shrinks it into the
		// smaller back button.
		Drawable image = openImage(path);
		backButton.setImageDrawable(image);
		backButton.setLayoutParams(buttonLayoutParameters);
		backButton.setBackgroundResource(R.drawable.roundedbutton);

		backButton.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Closing through finish here also applies the slide animation set in the override
				// below.
				Settings_activity.this.finish();
				return;
			}
		});
	}

	// Adds descriptive text to the different buttons
	private void setTextBoxes()
	{
		// y is the pitch between rows. x puts the labels to the right of the level buttons: two
		// horizontal spaces plus five half-spaces; with a space of 40 that gives 80 + 20 * 5 =
		// 180.
		int y = GlobalConstants.MEDIUM_BUTTON_SIZE + GlobalConstants.MEDIUM_BUTTON_SPACE_H;
		int x = GlobalConstants.MEDIUM_BUTTON_SPACE_W * 2 + ((GlobalConstants.MEDIUM_BUTTON_SPACE_W / 2) * 5);
		for(int i = 0; i < 5; i++)
		{
			NewResizeText info = new NewResizeText(getApplicationContext());

			RelativeLayout.LayoutParams textLayoutParameters = new RelativeLayout.LayoutParams(
																RelativeLayout.LayoutParams.WRAP_CONTENT,
																RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Uses the same top margin formula as setUpLevelButtons, so label i lines up with
			// level button i.
			textLayoutParameters.setMargins(x, (i+1)*y + GlobalConstants.TOP_MARGIN*2, 0, 0);
			textLayoutParameters.height = GlobalConstants.MEDIUM_BUTTON_SIZE;
			info.setLayoutParams(textLayoutParameters);
			info.setGravity(Gravity.CENTER_VERTICAL);
			info.setTypeface(null, Typeface.BOLD);
			info.setTextColor(Color.BLACK);
			// Text size grows with the physical screen width that GlobalConstants reports.
			info.setTextSize((float)(5.5 * GlobalConstants.getPhysicalWidth()));
			// Row i gets the string level_i; the loop only runs from 0 to 4, so the default case
			// is never hit.
			switch(i)
			{
				case 0:
					info.setText(R.string.level_0);
					break;
				case 1:
					info.setText(R.string.level_1);
					break;
				case 2:
					info.setText(R.string.level_2);
					break;
				case 3:
					info.setText(R.string.level_3);
					break;
				case 4:
					info.setText(R.string.level_4);
					break;
				default:
					break;
			}
			((RelativeLayout)view).addView(info);
		}
	}

	// Creates a sound player, plays the sound and releases the player when done
	public void playSound(String path) 
	{
		// Each call makes a new player and keeps it in a field. The completion listener is what
		// releases it.
		soundToPlay = new MediaPlayer();
		// The sound goes on the music stream, so the media volume controls it.
		soundToPlay.setAudioStreamType(AudioManager.STREAM_MUSIC);

		try 
		{
			// openFd returns a descriptor into the packed asset data, so the start offset and
			// length have to be passed on to select just this file. The descriptor is closed only
			// after prepare has read the source.
			AssetFileDescriptor afd = getAssets().openFd(path);
			soundToPlay.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),afd.getLength());
			soundToPlay.prepare();  
			afd.close();
		} 
		catch(IllegalArgumentException e) 
		{
			e.printStackTrace();
		} 
		catch(SecurityException e) 
		{
			e.printStackTrace();
		} 
		catch(IllegalStateException e) 
		{
			e.printStackTrace();
		} 
		catch(IOException e) 
		{
			e.printStackTrace();
		}
		soundToPlay.start();
		// The listener works through the field and not through its mp argument. playSound is
		// called once in this class, from onCreate.
		soundToPlay.setOnCompletionListener(new OnCompletionListener()
		{ 
			@Override 
			public void onCompletion(MediaPlayer mp)
			{ 
				soundToPlay.stop();
				soundToPlay.reset();
				soundToPlay.release();
			} 
		});
	}
	
	// Creates the case buttons (upper case and lower case)
	private void setUpCaseButtons()
	{
		// The case buttons share one row near the top: the margin is 1.4 times TOP_MARGIN, cut to
		// an int (50 gives 70).
		int y = (int) (GlobalConstants.TOP_MARGIN * 1.4);
		
		Button button_upper = new Button(getApplicationContext());
		RelativeLayout.LayoutParams buttonLayoutParameters_upper = new RelativeLayout.LayoutParams(
                                                                RelativeLayout.LayoutParams.WRAP_CONTENT,
                                                                RelativeLayout.LayoutParams.WRAP_CONTENT);
		buttonLayoutParameters_upper.height = GlobalConstants.MEDIUM_BUTTON_SIZE;
		buttonLayoutParameters_upper.width = GlobalConstants.MEDIUM_BUTTON_SIZE;
		button_upper.setWidth(GlobalConstants.MEDIUM_BUTTON_SIZE);
		button_upper.setHeight(GlobalConstants.MEDIUM_BUTTON_SIZE);
		buttonLayoutParameters_upper.setMargins(GlobalConstants.MEDIUM_BUTTON_SPACE_W, y, 0, 0);
		// The stored case setting decides which of the two buttons starts green.
		if(MainActivity.myDbHelper.isUpperCase)
    	{
			button_upper.setBackgroundResource(R.drawable.greenroundedbutton);
    	}
    	else
    	{
    		button_upper.setBackgroundResource(R.drawable.roundedbutton);
    	}
		button_upper.setTag("UP");
		button_upper.setText("ABC");
		button_upper.setTypeface(null, Typeface.BOLD);
		button_upper.setTextColor(Color.BLACK);
		button_upper.setGravity(Gravity.CENTER);
		button_upper.setPadding(0, 0, 0, 0);
		button_upper.setTextSize((float)(GlobalConstants.getPhysicalWidth() * 6.5));
		button_upper.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// The click stores the setting and closes the screen.
				setUpperCase();
			}
		});
		button_upper.setLayoutParams(buttonLayoutParameters_upper);
		// Added first, so it sits at index 0 of caseButtonList.
		caseButtonList.add(button_upper);
		((RelativeLayout)view).addView(button_upper);
		
		Button button_lower = new Button(getApplicationContext());
		RelativeLayout.LayoutParams buttonLayoutParameters_lower = new RelativeLayout.LayoutParams(
                                                                RelativeLayout.LayoutParams.WRAP_CONTENT,
                                                                RelativeLayout.LayoutParams.WRAP_CONTENT);
		buttonLayoutParameters_lower.height = GlobalConstants.MEDIUM_BUTTON_SIZE;
		buttonLayoutParameters_lower.width = GlobalConstants.MEDIUM_BUTTON_SIZE;
		button_lower.setWidth(GlobalConstants.MEDIUM_BUTTON_SIZE);
		button_lower.setHeight(GlobalConstants.MEDIUM_BUTTON_SIZE);
		// The left margin puts this button one space after the first one: 2 * SPACE_W + SIZE.
		buttonLayoutParameters_lower.setMargins(GlobalConstants.MEDIUM_BUTTON_SPACE_W * 2 + GlobalConstants.MEDIUM_BUTTON_SIZE, y, 0, 0);
		if(!MainActivity.myDbHelper.isUpperCase)
    	{
			button_lower.setBackgroundResource(R.drawable.greenroundedbutton);
    	}
    	else
    	{
    		button_lower.setBackgroundResource(R.drawable.roundedbutton);
    	}
		button_lower.setTag("LOW");
		button_lower.setText("abc");
		button_lower.setTypeface(null, Typeface.BOLD);
		button_lower.setTextColor(Color.BLACK);
		button_lower.setGravity(Gravity.CENTER);
		button_lower.setTextSize((float)(GlobalConstants.getPhysicalWidth() * 6.5));
		button_lower.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				setLowerCase();
			}
		});
		button_lower.setLayoutParams(buttonLayoutParameters_lower);
		// Added second, so it sits at index 1.
		caseButtonList.add(button_lower);
		((RelativeLayout)view).addView(button_lower);
	}
	
	// Changes the case to upper case
	private void setUpperCase()
    {
		// Swaps the green highlight by list index, stores upper case on the shared helper, and
		// then closes the screen.
		caseButtonList.get(1).setBackgroundResource(R.drawable.roundedbutton);
		caseButtonList.get(0).setBackgroundResource(R.drawable.greenroundedbutton);
		MainActivity.myDbHelper.isUpperCase = true;
    	Settings_activity.this.finish();
    }
	
	// Changes the case to lower case
	private void setLowerCase()
    {
		// Mirror of setUpperCase: highlights index 1 and stores false.
		caseButtonList.get(0).setBackgroundResource(R.drawable.roundedbutton);
		caseButtonList.get(1).setBackgroundResource(R.drawable.greenroundedbutton);
		MainActivity.myDbHelper.isUpperCase = false;
    	Settings_activity.this.finish();
    }
	
	 /**
	  * Loads an asset image, scales it so that neither side is larger than MEDIUM_BUTTON_SIZE, and
	  * wraps it as a BitmapDrawable with this activity's resources. It returns null if the asset
	  * cannot be opened, because the IOException is caught and drawable is still null.
	  */
	 public Drawable openImage(String path)
	 {
		 Drawable drawable = null;
		 AssetManager assetManager = getResources().getAssets();
		 try 
		 {
			// get input stream
			InputStream ims = assetManager.open(path);
			
			// load image as Drawable
			drawable = Drawable.createFromStream(ims, null);
			ims.close();
			// PNG assets decode to a BitmapDrawable, and this cast relies on that.
			Bitmap bitMap = ((BitmapDrawable)drawable).getBitmap();
			
			// resize image
			int originalWidth = drawable.getIntrinsicWidth();
			int originalHeight = drawable.getIntrinsicHeight();
			int maxSize = GlobalConstants.MEDIUM_BUTTON_SIZE;
			ResizeDimensions newDimensions = resizeImageSize(originalWidth, originalHeight, maxSize, maxSize);
			int newWidth = newDimensions.getWidth();
			int newHeight = newDimensions.getHeight();
			// The filter flag smooths the bitmap while it is scaled down.
			Bitmap bitmapResized = Bitmap.createScaledBitmap(bitMap, newWidth, newHeight, true);
			drawable = new BitmapDrawable(getResources(), bitmapResized);
		 }
		 catch(IOException ex) 
		 {}	 
		 return drawable;	
	 }
	 
	 // Resize the image
	 public ResizeDimensions resizeImageSize(int originalWidth, int originalHeight, int maxWidth, int maxHeight)
	 {
		// If both sides are already smaller than their limits, the original size comes back
		// unchanged. A side exactly at its limit enters the branch, but the loop's strict > check
		// then leaves it as it is.
		int widthToUse = originalWidth;
		int heightToUse = originalHeight;
		if((originalWidth >= maxWidth) || (originalHeight >= maxHeight))
		{
			int longestSide;
			int maxSide;
			// The side with the larger ratio to its limit drives the loop; ties go to height.
			// Example: 150x120 with max 100 gives 1.5 and 1.2, and width is used.
			if(((float) originalWidth / maxWidth) > ((float) originalHeight / maxHeight))
			{
				longestSide = originalWidth;
				maxSide = maxWidth;
			}
			else
			{
				longestSide = originalHeight;
				maxSide = maxHeight;
			}
			// Shrink all sides by a tenth until the longest side fits
			while(longestSide > maxSide)
			{
				// Each step cuts a tenth, rounded down, from every side, which keeps the aspect
				// ratio roughly the same. Example 150x120 with limit 100: the width goes 150, 135,
				// 122, 110, 99 and the height goes 120, 108, 98, 89, 81, so the result is 99x81.
				longestSide = longestSide - longestSide / 10;
				widthToUse = widthToUse - widthToUse / 10;
				heightToUse = heightToUse - heightToUse / 10;
			}
			return new ResizeDimensions(widthToUse, heightToUse);
		}
		else
		{
			return new ResizeDimensions(widthToUse, heightToUse);
		}
	 }

	 // Creates one layered image from two images
	 public LayerDrawable mergeImage(String path1, String path2)
	 {
		 // layers[0] is drawn first and layers[1] on top of it. If either asset fails to open, the
		 // method returns null.
		 Drawable[] layers = new Drawable[2];
		 LayerDrawable layerDrawable = null;
		 
		 AssetManager assetManager = getResources().getAssets();
		 try 
		 {
			InputStream ims1 = assetManager.open(path1);
			layers[0] = Drawable.createFromStream(ims1, null);
			ims1.close();
			
			InputStream ims2 = assetManager.open(path2);
			layers[1] =  Drawable.createFromStream(ims2, null);
			ims2.close();
			
			layerDrawable = new LayerDrawable(layers);
		 }
		 catch(IOException ex)
		 {}
		 return layerDrawable;
	 }
	 
	 // Creates all level-buttons 
	private void setUpLevelButtons()
	{
		// Button i gets the top margin (i+1) * y + 2 * TOP_MARGIN, which puts the level rows below
		// the case buttons. Example: size 100, vertical space 20 and top margin 50 give y = 120,
		// so the margin is 220 for level 0 and 700 for level 4.
		int y = GlobalConstants.MEDIUM_BUTTON_SIZE + GlobalConstants.MEDIUM_BUTTON_SPACE_H;
		int x = GlobalConstants.MEDIUM_BUTTON_SPACE_W;
		
		for(int i = 0; i < 5; i++)
		{
			ImageButton button = new ImageButton(getApplicationContext());
			RelativeLayout.LayoutParams buttonLayoutParameters = new RelativeLayout.LayoutParams(
	                                                                RelativeLayout.LayoutParams.WRAP_CONTENT,
	                                                                RelativeLayout.LayoutParams.WRAP_CONTENT);
			buttonLayoutParameters.height = GlobalConstants.MEDIUM_BUTTON_SIZE;
			buttonLayoutParameters.width = GlobalConstants.MEDIUM_BUTTON_SIZE;
			button.setMaxWidth(GlobalConstants.MEDIUM_BUTTON_SIZE);
			button.setMaxHeight(GlobalConstants.MEDIUM_BUTTON_SIZE);
			button.setMinimumWidth(GlobalConstants.MEDIUM_BUTTON_SIZE);
			button.setMinimumHeight(GlobalConstants.MEDIUM_BUTTON_SIZE);
			button.setScaleType(ImageView.ScaleType.FIT_CENTER);
			buttonLayoutParameters.setMargins(x, (i+1)*y + GlobalConstants.TOP_MARGIN*2, 0, 0);
			// Removing the background leaves every level button unhighlighted at first; only
			// setLevel applies the rounded and green backgrounds.
			button.setBackgroundResource(0);
			button.setPadding(0, 0, 0, 0);
			// The tag holds the level number, which setLevel reads back through toString and
			// parseInt.
			button.setTag(i);
			
			final String path = "Images/icons/level" + i + ".png";
			Drawable image = openImage(path);
			button.setImageDrawable(image);

			button.setOnClickListener(new OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					setLevel(v);
				}
			});
			button.setLayoutParams(buttonLayoutParameters);
			levelButtonList.add(button);
			((RelativeLayout)view).addView(button);	
		}
		// The labels are added after the buttons, and they use the same row layout.
		setTextBoxes();
	}
	
	// Used to set the difficulty-level
	public void setLevel(View v)
    {
	    // The level is parsed from the tag that setUpLevelButtons gave the button.
	    final int level = Integer.parseInt(v.getTag().toString());
	    // Clears the highlight of the button for the stored level, which is used as a list index,
	    // so the stored level has to be 0 to 4.
	    levelButtonList.get(MainActivity.myDbHelper.level).setBackgroundResource(R.drawable.roundedbutton);
	    levelButtonList.get(level).setBackgroundResource(R.drawable.greenroundedbutton);
	    MainActivity.myDbHelper.setLevel(level);
	    // Google analytics
	    MainActivity.mTracker.set("&cd", "Level_Changed");
	  	// Sends an event whose label holds the chosen level, for example "Level: 3". The screen
	  	// name is set around the send and cleared after it.
	  	MainActivity.mTracker.send(MapBuilder.createEvent("Level_Changed", "Level: " + level, "level", null).build());
	  	MainActivity.mTracker.set("&cd", null);
		Settings_activity.this.finish();
		return;
    }
	
	 @Override
	 public boolean onOptionsItemSelected(MenuItem item) 
	 {
		 switch (item.getItemId())
		 {
		 	// The home item closes the screen; every other item is passed to the default handler.
		 	case android.R.id.home:
		 			Settings_activity.this.finish();
		 			return true;
		 	default:
		 			return super.onOptionsItemSelected(item);
		 }
	 }
	 
	 
	 /**
	  * An Activity gets a touch here only when no child view consumed it, so taps on the buttons
	  * do not reach the detector.
	  */
	 @Override
	 public boolean onTouchEvent(MotionEvent me)
	 {
		 return gestureDetector.onTouchEvent(me);
	 }
	 
	 /**
	  * Handles only the left-to-right swipe, which closes the screen.
	  */
	 public class SettingsOnSwipeGestureListener extends OnSwipeGestureListener
	 {
		@Override
		protected void handleSwipeLeftToRight() 
		{
			Settings_activity.this.finish();
		}		 
	 }
	 

	/**
	 * The back button, the case and level choices, the home item and the swipe all close through
	 * here, so each of them plays the slide-in-left, slide-out-right transition.
	 */
	@Override
	public void finish() 
	{
	    super.finish();
	    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
}
