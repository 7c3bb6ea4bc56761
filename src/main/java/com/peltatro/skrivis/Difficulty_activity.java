package com.peltatro.skrivis;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.MapBuilder;
import com.peltatro.skrivis.free.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

//******************************************************************
// The difficulty selection screen. 
public class Difficulty_activity extends Activity {

	/**
	 * Holds the four difficulty buttons in the order they were created, so index i is the button
	 * whose tag is i. setDifficulty indexes this list with the stored difficulty.
	 */
	private ArrayList<ImageButton> difficultyButtonList = new ArrayList<ImageButton>();
	private View view;
	// Held while it plays, so the player is not collected before it completes.
	private MediaPlayer soundToPlay = null;
	/**
	 * Only the OK button of the long-press pop-up sets this. finish() turns it into RESULT_OK with
	 * RESET true.
	 */
	private boolean reset = false;
	private ImageButton resetButton = null;
	private ImageButton backButton = null;	
	private GestureDetector gestureDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_difficulty_activity);
		
		// plays the new task sound
		playSound("miscSounds/newTask.mp3");

		// Hide the ActionBar
		if (getActionBar() != null)
			getActionBar().hide();

		/** Take note in a View object of the current View. We will need it from time to time. */
		view = findViewById(android.R.attr.theme);

		// view must already be assigned here, because this call and setResetText cast it to
		// RelativeLayout and add children to it.
		setUpDifficultyButtons();

		// Back button
		setBackButton();

		// reset button.
		setResetButton();

		// Reset button text.
		setResetText();

		// Enable recognition of right left swipe
		gestureDetector = new GestureDetector(this, new DifficultyOnSwipeGestureListener());
		
		// Track screen.
		MainActivity.mTracker.set("&cd", "Difficulty_Screen");
	    MainActivity.mTracker.send(MapBuilder.createAppView().build());
	    // Clearing the screen name right after the hit keeps it off later hits sent through the
	    // shared tracker.
	    MainActivity.mTracker.set("&cd", null);
	    
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Only touches that no child view consumes reach the activity. They feed the swipe
		// detector, so a left-to-right swipe on empty space closes the screen.
		return gestureDetector.onTouchEvent(ev);
	}	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.difficulty_activity, menu);
		return true;
	}

	/**
	 * The back button shares one exit path with every other way out, through the overridden
	 * finish(), which sets the result.
	 */
	private void setBackButton(){
		// Back button
		backButton = (ImageButton) findViewById(R.id.backButton_difficulty);

		// Setting the layout parameters the button shell be placed in.
		RelativeLayout.LayoutParams buttonLayoutParameters = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Places the button near the bottom. On a 720x1280 screen MEDIUM_BUTTON_SIZE is 102, so
		// the top margin is 1280 - 214 - paddingTop.
		buttonLayoutParameters.setMargins(0, GlobalConstants.SCREEN_HEIGHT - (int)(GlobalConstants.MEDIUM_BUTTON_SIZE*2.1) - view.getPaddingTop(), 0, 0);
		buttonLayoutParameters.height = GlobalConstants.SMALL_BUTTON_SIZE;
		buttonLayoutParameters.width = GlobalConstants.SMALL_BUTTON_SIZE;
		backButton.setMaxHeight(GlobalConstants.SMALL_BUTTON_SIZE);
		backButton.setMaxWidth(GlobalConstants.SMALL_BUTTON_SIZE);
		backButton.setMinimumHeight(GlobalConstants.SMALL_BUTTON_SIZE);
		backButton.setMinimumWidth(GlobalConstants.SMALL_BUTTON_SIZE);
		backButton.setScaleType(ImageView.ScaleType.FIT_CENTER);

		// Loading and drawing the image to the button.
		String image = "Images/icons/arrowLeft.png";
		backButton.setImageDrawable(openImage(image));
		backButton.setLayoutParams(buttonLayoutParameters);
		backButton.setBackgroundResource(R.drawable.roundedbutton);

		// Button behavior
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override			
			public void onClick(View v) {
				// Doing stuff on press (touch up).
				finish();
			}
		});

	}
	
	/**
	 * A left-to-right swipe acts like the back button and returns through finish().
	 */
	public class DifficultyOnSwipeGestureListener extends OnSwipeGestureListener {
		@Override
		protected void handleSwipeLeftToRight() {
			finish();
		}
	}
	
	private void setResetButton() {
		// reset button.
		resetButton = (ImageButton) findViewById(R.id.resetButton);

		// Setting the layout parameters the button shell be placed in.
		RelativeLayout.LayoutParams buttonLayoutParameters = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The left edge sits at 4.4/6 of the width, e.g. 528 px on a 720 px screen. The top
		// matches the back button, so both sit on one row.
		buttonLayoutParameters.setMargins((int)(4.4*GlobalConstants.SCREEN_WIDTH/6),
				GlobalConstants.SCREEN_HEIGHT - (int)(GlobalConstants.MEDIUM_BUTTON_SIZE*2.1) - view.getPaddingTop(), 0, 0);
		buttonLayoutParameters.height = GlobalConstants.SMALL_BUTTON_SIZE;
		buttonLayoutParameters.width = GlobalConstants.SMALL_BUTTON_SIZE;
		resetButton.setMaxHeight(GlobalConstants.SMALL_BUTTON_SIZE);
		resetButton.setMaxWidth(GlobalConstants.SMALL_BUTTON_SIZE);
		resetButton.setMinimumHeight(GlobalConstants.SMALL_BUTTON_SIZE);
		resetButton.setMinimumWidth(GlobalConstants.SMALL_BUTTON_SIZE);
		resetButton.setScaleType(ImageView.ScaleType.FIT_CENTER);

		// Loading and drawing the image to the button.
		String image = "Images/icons/arrowReset.png";
		resetButton.setImageDrawable(openImage(image));
		resetButton.setPadding(resetButton.getPaddingLeft()/2, 0, 0, 0);
		resetButton.setLayoutParams(buttonLayoutParameters);
		resetButton.setBackgroundResource (R.drawable.roundedbutton);


		// Button behavior
		resetButton.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Dims the background behind the pop-up window.
				view.setAlpha(0.5f);

				// The background buttons stay disabled and dimmed until a pop-up button calls
				// enableButtons() and restores the alpha.
				disableButtons();

				longClickPopUp();

				return false;
			}
		});

		// Button behavior
		resetButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dims the background behind the pop-up window.
				view.setAlpha(0.5f);

				disableButtons();

				// Doing stuff on press (touch up).
				openPopUpWindow();
			}
		});

	}

	/**
	 * Confirmation pop-up for the long press. Only its OK button sets reset and closes the screen.
	 */
	private void longClickPopUp(){
		// Creating a pop-up window.
		int popUpSize = 3*GlobalConstants.SCREEN_WIDTH/4;

		LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
		View popupView = inflater.inflate(R.layout.long_click_pop_up, null);
		// The pop-up is three quarters of the screen wide, e.g. 540 px at 720 px, and its height
		// follows the content.
		final PopupWindow popupWindow = new PopupWindow(popupView, popUpSize, RelativeLayout.LayoutParams.WRAP_CONTENT);

		// Creating the heading and message. Set text size, style and gravity.
		TextView dialogHeading = (TextView) popupView.findViewById(R.id.resetHeading);
		// Text sizes are multiples of the physical width, so they are 0 until
		// GlobalConstants.setPhysicalWidth has run.
		dialogHeading.setTextSize((float) (7.5*GlobalConstants.getPhysicalWidth()));
		dialogHeading.setTypeface(null, Typeface.BOLD);
		dialogHeading.setGravity(Gravity.CENTER_HORIZONTAL);

		TextView dialogDescription = (TextView) popupView.findViewById(R.id.resetMessage);
		dialogDescription.setTextSize((float) (6.5*GlobalConstants.getPhysicalWidth()));
		dialogDescription.setGravity(Gravity.CENTER_HORIZONTAL);

		// Attaching the alert to a button.
		Button btnOK = (Button) popupView.findViewById(R.id.ok);
		btnOK.setTextSize((float) (6.5*GlobalConstants.getPhysicalWidth()));
		btnOK.setGravity(Gravity.CENTER);

		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Undims the background behind the pop-up window.
				enableButtons();
				view.setAlpha(1f);

				popupWindow.dismiss();
				// reset must be true before finish() runs, because finish() reads it to choose
				// RESULT_OK.
				reset = true;
				finish();
			}
		});

		// Attaching the alert to a button.
		Button btnCANCEL = (Button) popupView.findViewById(R.id.cancel);
		btnCANCEL.setTextSize((float) (6.5*GlobalConstants.getPhysicalWidth()));
		btnCANCEL.setGravity(Gravity.CENTER);

		btnCANCEL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Undims the background behind the pop-up window.
				enableButtons();
				view.setAlpha(1f);

				popupWindow.dismiss();
			}
		});

		// Building the pop-up window and showing it.
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}

	/**
	 * Counterpart of enableButtons(). Both must cover the same buttons, or some stay disabled
	 * after a pop-up closes.
	 */
	private void disableButtons(){
		// Disables all button on the background
		backButton.setEnabled(false);
		resetButton.setEnabled(false);

		// Go through the difficulty level button list.
		for (int i = difficultyButtonList.size(); i > 0; i--) {
			difficultyButtonList.get(i-1).setEnabled(false);
		}
	}

	/**
	 * Pop-up opened by a normal click. It only shows text and never sets reset.
	 */
	private void openPopUpWindow(){
		// Creating a pop-up window.
		int popUpSize = 3*GlobalConstants.SCREEN_WIDTH/4;

		LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
		View popupView = inflater.inflate(R.layout.popup, null);
		final PopupWindow popupWindow = new PopupWindow(popupView, popUpSize, RelativeLayout.LayoutParams.WRAP_CONTENT);

		// Creating the heading and message. Set text size, style and gravity.
		TextView dialogHeading = (TextView) popupView.findViewById(R.id.resetHDR);
		dialogHeading.setTextSize((float) (7.5*GlobalConstants.getPhysicalWidth()));
		dialogHeading.setTypeface(null, Typeface.BOLD);
		dialogHeading.setGravity(Gravity.CENTER_HORIZONTAL);

		TextView dialogDescription = (TextView) popupView.findViewById(R.id.resetMSG);
		dialogDescription.setTextSize((float) (6.5*GlobalConstants.getPhysicalWidth()));
		dialogDescription.setGravity(Gravity.CENTER_HORIZONTAL);

		// Attaching the alert to a button.
		Button btnDismiss = (Button) popupView.findViewById(R.id.dismiss);
		btnDismiss.setTextSize((float) (6.5*GlobalConstants.getPhysicalWidth()));
		btnDismiss.setGravity(Gravity.CENTER);

		btnDismiss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Undims the background behind the pop-up window.
				enableButtons();
				view.setAlpha(1f);

				// closes the pop-up window.				
				popupWindow.dismiss();
			}
		});

		// Building the pop-up window and showing it.
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}

	private void enableButtons(){
		// Enables all button in the background.

		// Go through the difficulty level button list.
		for (int i = difficultyButtonList.size(); i > 0; i--) {			
			difficultyButtonList.get(i-1).setEnabled(true);
		}

		resetButton.setEnabled(true);		
		backButton.setEnabled(true);
	}

	private void setResetText() {
		// On a 720x1280 screen with MEDIUM_BUTTON_SIZE 102 this is 1280 - 224 - paddingTop - 51,
		// i.e. 1005 minus the padding.
		int topMargin = (GlobalConstants.SCREEN_HEIGHT - (int)(GlobalConstants.MEDIUM_BUTTON_SIZE*2.2) - view.getPaddingTop() - GlobalConstants.MEDIUM_BUTTON_SIZE/2);
		// (int)(4.5*720/6) = 540, minus 51 gives 489. The label is 204 px wide, so its centre at
		// 591 lies near the reset button's centre at 579.
		int leftMargin = (int)(4.5*GlobalConstants.SCREEN_WIDTH/6) -  GlobalConstants.SMALL_BUTTON_SIZE/2;
		NewResizeText info = new NewResizeText(getApplicationContext());

		RelativeLayout.LayoutParams buttonLayoutParameters = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		buttonLayoutParameters.setMargins(leftMargin, topMargin, 0, 0);
		buttonLayoutParameters.width = 2*GlobalConstants.MEDIUM_BUTTON_SIZE;
		buttonLayoutParameters.height = GlobalConstants.MEDIUM_BUTTON_SIZE;
		info.setLayoutParams(buttonLayoutParameters);
		info.setGravity(Gravity.CENTER_HORIZONTAL);
		info.setTypeface(null, Typeface.BOLD);
		info.setTextColor(Color.BLACK);
		info.setTextSize((float) (5.5*GlobalConstants.getPhysicalWidth()));
		info.setText(R.string.reset);

		((RelativeLayout) view).addView(info);

	}
	
    // Function that takes a path to an image and converts it to a drawable to show in the buttons.
     private  Drawable openImage(String filepath) 
    {
    	// Stays null if the asset cannot be opened, and the caller then shows no image.
    	Drawable d = null;

        AssetManager assetManager = getResources().getAssets();
        InputStream stream;

        try {
            stream = assetManager.open(filepath);
            d = Drawable.createFromStream(stream, null);
            stream.close();
        } catch (IOException e) {}

        return d;
    }

	// Plays a sound file from the assets and releases the player when it is done.
	public void playSound(String sound) {
		// The completion listener below is the only place the player gets released.
		soundToPlay = new MediaPlayer();
		soundToPlay.setAudioStreamType(AudioManager.STREAM_MUSIC);

		try {
			AssetFileDescriptor descriptor = getAssets().openFd(sound);
			soundToPlay.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
			soundToPlay.prepare();
			descriptor.close();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		soundToPlay.start();

		// Once the clip ends, stop, reset and release free the native player.
		soundToPlay.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				soundToPlay.stop();
				soundToPlay.reset();
				soundToPlay.release();
			}
		});
	}
            
		
    /**
     * Adds four rows directly to the root layout, each with a button, an optional reward icon and
     * a label. Row i sits one verticalSpace lower than row i-1.
     */
    public void setUpDifficultyButtons() {
    	// Calculations for the button placement.
    	int verticalSpace = GlobalConstants.MEDIUM_BUTTON_SIZE + GlobalConstants.MEDIUM_BUTTON_SPACE_H;
    	int horizontalSpace = GlobalConstants.MEDIUM_BUTTON_SPACE_W;

    	// Creating the difficulty buttons.
    	for (int i = 0; i < 4; i++) {
    		// Creating the i-th button.
    		ImageButton button = new ImageButton(getApplicationContext());

    		RelativeLayout.LayoutParams buttonLayoutParameters = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    		buttonLayoutParameters.height = GlobalConstants.MEDIUM_BUTTON_SIZE;
    		buttonLayoutParameters.width = GlobalConstants.MEDIUM_BUTTON_SIZE;
    		// At 720x1280: TOP_MARGIN is 51 and verticalSpace is 102 + 18 = 120, so the rows start
    		// at 222, 342, 462 and 582. The left margin is 36.
    		buttonLayoutParameters.setMargins(horizontalSpace, GlobalConstants.TOP_MARGIN*2 + (i+1)*verticalSpace, 0, 0);
    		 
    		button.setMaxWidth(GlobalConstants.MEDIUM_BUTTON_SIZE);
    		button.setMaxHeight(GlobalConstants.MEDIUM_BUTTON_SIZE);
    		button.setMinimumWidth(GlobalConstants.MEDIUM_BUTTON_SIZE);
    		button.setMinimumHeight(GlobalConstants.MEDIUM_BUTTON_SIZE);
    		button.setScaleType(ImageView.ScaleType.FIT_CENTER);
			if (i == MainActivity.myDbHelper.difficulty)
	    		button.setBackgroundResource(0);
			else
	    		button.setBackgroundResource(0);
			
    		// Setting the alignment of the elements inside the button.
			button.setTag(i);
			button.setPadding(0, 0, 0, 0);
    		// Loading and drawing the image to the button.
    		String image = "Images/icons/difficulty_" + i + ".png";
    		Drawable d = openImage(image);
    		button.setImageDrawable(d);
    		
    		button.setOnClickListener(new View.OnClickListener() {	
    			@Override
    			public void onClick(View v) {
    				// setDifficulty parses the tag set above, so the tag and the list index must
    				// stay equal.
    				setDifficulty(v);
    			}
    		});
    		
    		button.setLayoutParams(buttonLayoutParameters);
    		// Buttons are added in order of i, which keeps the list index equal to the tag.
    		difficultyButtonList.add(button);
    		
    		((RelativeLayout) view).addView(button);

    		// Zero means no completed level for this difficulty, and no icon is drawn. A value n
    		// loads reward<n>_icon.png.
    		int highestCompletedLevel = MainActivity.stars.getHighestCompletedLevel(i);

    		if(highestCompletedLevel > 0){
    			ImageView ivContainer = new ImageView(getApplicationContext());
    			String filepath = "Images/icons/reward" + highestCompletedLevel + "_icon.png";
    			ivContainer.setImageDrawable(openImage(filepath));

    			RelativeLayout.LayoutParams ivParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    			ivParam.height = GlobalConstants.MEDIUM_BUTTON_SIZE;
    			ivParam.width = GlobalConstants.MEDIUM_BUTTON_SIZE;
    			// Offset by LARGE_BUTTON_SIZE*9/80 below the button top, e.g. 144*9/80 = 16 px on
    			// a 720 px screen. The icon is added after the button, so it is drawn over it.
    			int itop = GlobalConstants.TOP_MARGIN*2 + (i+1)*verticalSpace + (GlobalConstants.LARGE_BUTTON_SIZE)*9/80;
    			int ileft = horizontalSpace;
    			ivParam.setMargins(ileft, itop, 0, 0);

    			ivContainer.setLayoutParams(ivParam);
    			ivContainer.setBackgroundColor(Color.TRANSPARENT);

    			((RelativeLayout) view).addView(ivContainer);
    		}
    		
            NewResizeText info = new NewResizeText(getApplicationContext());

    		RelativeLayout.LayoutParams buttonLayoutParameters2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    		// The label starts to the right of the button: 2*36 + 102 = 174 px on a 720 px screen.
    		buttonLayoutParameters2.setMargins(2*horizontalSpace + GlobalConstants.MEDIUM_BUTTON_SIZE, GlobalConstants.TOP_MARGIN*2 + (i+1)*verticalSpace, 0, 0);
    		buttonLayoutParameters2.height = GlobalConstants.MEDIUM_BUTTON_SIZE;
    		info.setLayoutParams(buttonLayoutParameters2);
    		info.setTypeface(null, Typeface.BOLD);
    		info.setGravity(Gravity.CENTER_VERTICAL);
    		info.setTextColor(Color.BLACK);
    		info.setTextSize((float) (6.0*GlobalConstants.getPhysicalWidth()));
    		// The cases cover i from 0 to 3. The loop bound of 4 and these labels must change
    		// together.
    		switch(i){
    		case 0: info.setText(R.string.difficulty_0); break;
    		case 1: info.setText(R.string.difficulty_1); break;
    		case 2: info.setText(R.string.difficulty_2); break;
    		case 3: info.setText(R.string.difficulty_3); break;
    		}
    		((RelativeLayout) view).addView(info);
    	}

    }

     /**
      * Like openImage, but scales the bitmap to fit a medium button. Returns null when the asset
      * cannot be opened. The cast needs the asset to decode to a bitmap.
      */
     public Drawable openImage2(String filepath) {

    	 Drawable d2 = null;
    	 
    	 AssetManager assetManager = getResources().getAssets();
    	 InputStream stream;

    	 try {
    		 stream = assetManager.open(filepath);
    		 Drawable d = Drawable.createFromStream(stream, null);
    		 stream.close();

    		 Bitmap bitMap = ((BitmapDrawable)d).getBitmap();

    		 // resize
    		 ResizeDimensions newDimensions = resizeImageSize(d.getIntrinsicWidth(), d.getIntrinsicHeight(), GlobalConstants.MEDIUM_BUTTON_SIZE, GlobalConstants.MEDIUM_BUTTON_SIZE);
    		 int width = newDimensions.getWidth();
    		 int height = newDimensions.getHeight();

    		 Bitmap bitmapResized = Bitmap.createScaledBitmap(bitMap, width, height, true);                
    		 d2 = new BitmapDrawable(getResources(), bitmapResized);                

    	 } catch (IOException e) {}

    	 return d2;
     }
     
     /**
      * MAX_WIDTH and MAX_HEIGHT must be non-zero because of the divisions below. The side with
      * the larger ratio to its limit drives the loop, and ties go to height.
      */
     public ResizeDimensions resizeImageSize(int w, int h, int MAX_WIDTH, int MAX_HEIGHT){
    	 // Makes a picture smaller in size while ensuring it still fitted into the defined size. 

    	 int width = w;
    	 int height = h;

    	 int d = width;
    	 int MAX = MAX_WIDTH;
    	 float ratio = (float) width/MAX_WIDTH;
    	 if (ratio <= (float) height/MAX_HEIGHT) d = height;
    	 if (ratio <= (float) height/MAX_HEIGHT) MAX = MAX_HEIGHT;

    	 // Down sizes the old picture until it fits into the new newX and newY. 
    	 while(d > MAX){
    		 // Each pass cuts a tenth, rounded down, from every side, roughly keeping the aspect
    		 // ratio. Example: 200x100 into 100x100 uses the width as d: 200, 180, 162, 146, 132,
    		 // 119, 108, 98, giving 98x49.
    		 d = d - d/10;
    		 width = width - width/10;
    		 height = height - height/10;
    	 }
    	 // Returns the new width and height for the image.
    	 return new ResizeDimensions(width, height);
     }
     
     
     /**
      * The choice is stored in the shared MainActivity.myDbHelper.difficulty. reset stays false,
      * so the result is RESULT_CANCELED with RESET false.
      */
     public void setDifficulty(View v){
    	 int tag = Integer.parseInt(v.getTag().toString());
    	 // The stored difficulty must be 0 to 3, since it indexes the four-button list.
    	 difficultyButtonList.get(MainActivity.myDbHelper.difficulty).setBackgroundResource(0);
    	 MainActivity.myDbHelper.difficulty = tag;
    	 
 		 MainActivity.mTracker.set("&cd", "Difficulty_Screen");
 		 // The event label carries the new difficulty, read after it was stored.
 		 MainActivity.mTracker.send(MapBuilder.createEvent("Difficulty_Changed", "Difficulty: " + MainActivity.myDbHelper.difficulty, "difficulty", null).build());
 		 MainActivity.mTracker.set("&cd", null);
    	 
    	 finish();
     }


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish(); 
			return true;
		default: 
			return super.onOptionsItemSelected(item);
		}
	}
	
	/**
	 * Every exit (back button, swipe, home, a difficulty pick, reset OK) runs through here, so a
	 * result is always set before super.finish().
	 */
	@Override
	public void finish() {
		// Create and send intent to the parent activity (the main activity).
		Intent intent = new Intent();

		if (reset) {
			intent.putExtra("RESET", reset);
			setResult(RESULT_OK, intent);
		} else {
			intent.putExtra("RESET", false);
			setResult(RESULT_CANCELED, intent);
		}

		super.finish();
		// Must follow super.finish() to replace the closing animation with the slide.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
}
