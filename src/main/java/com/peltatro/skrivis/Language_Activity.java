/*
 * Lets the user pick one of two languages from flag buttons, each tagged with an entry from the
 * database helper's language list and labelled with a text beside it. Picking a language different
 * from GlobalConstants' current one stores it there and marks the screen as changed. Picking the
 * current one just closes it. finish() always returns a LANGUAGE_CHANGE extra to the caller, with
 * RESULT_OK only after a change. On start the screen plays an asset sound and sends one screen
 * view through the shared tracker.
 */
package com.peltatro.skrivis;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.analytics.tracking.android.MapBuilder;
import com.peltatro.skrivis.free.R;

import java.io.IOException;
import java.io.InputStream;

public class Language_Activity extends Activity {

	private View view;
	/**
	 * Set only by changeLanguage. finish() reads it to choose the result code.
	 */
	private boolean languageChanged = false;
	private GestureDetector gestureDetector;
	// Held while it plays, so the player is not collected before it completes.
	private MediaPlayer soundToPlay = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_language_);
		
		if(this.getActionBar() != null)
			this.getActionBar().hide();
		
		// Assigned before setBackButton, which reads its top padding, and before setTextInfo,
		// which adds the labels to it as a RelativeLayout.
		view = findViewById(android.R.attr.icon);
		
		playSound("miscSounds/newTask.mp3");
		setBackButton();
		setLanguageButtons();
		
		gestureDetector = new GestureDetector(this, new languageOnSwipeGestureListener());
		
		/* Analytics */
		MainActivity.mTracker.set("&cd", "Language_Screen");
		MainActivity.mTracker.send(MapBuilder.createAppView().build());
		MainActivity.mTracker.set("&cd", null);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.info_, menu);
		return true;
	}
	

	private void setBackButton(){

		ImageButton backButton = (ImageButton) findViewById(R.id.backButton_language);
		RelativeLayout.LayoutParams buttonLayoutParameters = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		buttonLayoutParameters.setMargins(0, GlobalConstants.SCREEN_HEIGHT-(int)(GlobalConstants.MEDIUM_BUTTON_SIZE*2.1)-view.getPaddingTop(), 0, 0);
		buttonLayoutParameters.height = GlobalConstants.SMALL_BUTTON_SIZE;
		buttonLayoutParameters.width = GlobalConstants.SMALL_BUTTON_SIZE;

		backButton.setMaxHeight(GlobalConstants.SMALL_BUTTON_SIZE);
		backButton.setMaxWidth(GlobalConstants.SMALL_BUTTON_SIZE);
		backButton.setMinimumHeight(GlobalConstants.SMALL_BUTTON_SIZE);
		backButton.setMinimumWidth(GlobalConstants.SMALL_BUTTON_SIZE);

		backButton.setScaleType(ImageView.ScaleType.FIT_CENTER);

		String path = "Images/icons/arrowLeft.png";
		backButton.setImageDrawable(openImage(path));
		backButton.setLayoutParams(buttonLayoutParameters);

		backButton.setBackgroundResource(R.drawable.roundedbutton);
		backButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}
	
	/**
	 * Sets up two flag buttons from the first two entries of getLanguages(). Button i is placed at
	 * SCREEN_HEIGHT / 3 - LARGE_BUTTON_SIZE + 2 * i * LARGE_BUTTON_SIZE. For height 900 and size
	 * 120, that is 180 for the first button and 420 for the second.
	 */
	private void setLanguageButtons(){
	
		for(int i = 0; i < 2; i++){
			
			ImageButton languageButton;
			
			/* Every new button is called differently. */
			if(i == 0){
				languageButton = (ImageButton) findViewById(R.id.first_language);
			}
			else{
				languageButton = (ImageButton) findViewById(R.id.second_language);
			}
			
			RelativeLayout.LayoutParams buttonLayoutParameters = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			buttonLayoutParameters.setMargins(GlobalConstants.MEDIUM_BUTTON_SPACE_W,
					GlobalConstants.SCREEN_HEIGHT / 3 - GlobalConstants.LARGE_BUTTON_SIZE + i * 2 * GlobalConstants.LARGE_BUTTON_SIZE, 0, 0);
			buttonLayoutParameters.height = GlobalConstants.SMALL_BUTTON_SIZE;
			buttonLayoutParameters.width = GlobalConstants.SMALL_BUTTON_SIZE;
	
			languageButton.setMaxHeight(GlobalConstants.SMALL_BUTTON_SIZE);
			languageButton.setMaxWidth(GlobalConstants.SMALL_BUTTON_SIZE);
			languageButton.setMinimumHeight(GlobalConstants.SMALL_BUTTON_SIZE);
			languageButton.setMinimumWidth(GlobalConstants.SMALL_BUTTON_SIZE);
			
			//scale type sets how our image is fitted to the button.
			languageButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
			
			// The tag holds the language entry that changeLanguage reads back on click. The same
			// entry names the flag image: an entry X loads Images/flags/X.png.
			languageButton.setTag(MainActivity.myDbHelper.getLanguages().get(i));
			String path = "Images/flags/" + MainActivity.myDbHelper.getLanguages().get(i) + ".png";
			languageButton.setImageDrawable(openImage(path));
			languageButton.setPadding(0,0,0,0);
			
			//set the background transparent.
			languageButton.setBackgroundColor(Color.TRANSPARENT);
	
			languageButton.setLayoutParams(buttonLayoutParameters);
	
			languageButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// v is the clicked button, so its tag tells which language was chosen.
					changeLanguage(v);
				}
			});
		}
		
		// The labels use the same vertical formula as the buttons, so each one lines up beside its
		// flag.
		setTextInfo();
	}
	
	/**
	 * Adds one label per button, at the button's y. x is 2*S + (S/2)*5 with integer division, so
	 * with S = 40 it is 80 + 100 = 180.
	 */
	private void setTextInfo(){
		
		int y = GlobalConstants.SCREEN_HEIGHT/3-GlobalConstants.LARGE_BUTTON_SIZE;
		int x = GlobalConstants.MEDIUM_BUTTON_SPACE_W*2+GlobalConstants.MEDIUM_BUTTON_SPACE_W/2*5;
		
		for(int i = 0; i < 2; i++){

			NewResizeText info = new NewResizeText(getApplicationContext());
			
			RelativeLayout.LayoutParams textLayoutParameters = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	
			textLayoutParameters.setMargins(x, i*2*GlobalConstants.LARGE_BUTTON_SIZE+y, 0, 0);
			textLayoutParameters.height = GlobalConstants.MEDIUM_BUTTON_SIZE;
	
			info.setLayoutParams(textLayoutParameters);
			info.setGravity(Gravity.CENTER_VERTICAL);
			info.setTypeface(null, Typeface.BOLD);
			info.setTextColor(Color.BLACK);
			info.setTextSize((float) (GlobalConstants.getPhysicalWidth()*6.5));
			
			// Label text is chosen by loop index, not read from the language list, so it matches a
			// flag only by position.
			switch(i){
			
			case 0:
				info.setText(R.string.language_swedish);
				break;
				
			case 1:
				info.setText(R.string.language_english);
				break;
			}
			
			((RelativeLayout) view).addView(info);
		}
	}
	
	/**
	 * Reading the tag as a string gives the language entry. An unchanged choice closes the screen
	 * with the flag left false. A new choice sets the flag, stores the language globally, then
	 * closes.
	 */
	private void changeLanguage(View v){
		
		String language = v.getTag().toString();
		
		if(language.equals(GlobalConstants.getCurrentLanguage())){
			finish();
		}else{
			languageChanged = true;
			GlobalConstants.setCurrentLanguage(language);
			finish();
		}
	}
	
	/**
	 * Decodes an asset file into a Drawable. If opening the asset throws IOException, the
	 * exception is swallowed and null is returned.
	 */
	public Drawable openImage(String path){

		Drawable d = null;
		AssetManager assetManager = getResources().getAssets();
		InputStream inputStream;
		try{
			inputStream = assetManager.open(path);
			d=Drawable.createFromStream(inputStream, null);
			inputStream.close();
		}
		catch (IOException e){
		}
		return d;
	}

	/**
	 * Creates a new player on each call, prepares it synchronously from the asset's file
	 * descriptor, starts it, and releases it on completion. Setup exceptions are printed, and
	 * start() is still reached afterward.
	 */
	public void playSound(String path){

		soundToPlay = new MediaPlayer();
		soundToPlay.setAudioStreamType(AudioManager.STREAM_MUSIC);
		try {
			AssetFileDescriptor afd;
			afd = this.getAssets().openFd(path);
			soundToPlay.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),  afd.getLength());
			soundToPlay.prepare();
			afd.close();		
		} catch (IllegalArgumentException e){
			e.printStackTrace();
		} catch (SecurityException e){
			e.printStackTrace();
		} catch (IllegalStateException e){
			e.printStackTrace();
		} catch (IOException e){
			e.printStackTrace();
		}
		soundToPlay.start();

		soundToPlay.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){

			@Override
			public void onCompletion(MediaPlayer mp) {

				soundToPlay.stop();
				soundToPlay.reset();
				soundToPlay.release();
			}
		});
	}

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            //Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
	
	@Override
	public boolean onTouchEvent(MotionEvent event){ 
		return gestureDetector.onTouchEvent(event); 
	}
	
	/**
	 * Every exit path comes here: back button, Up item, swipe and language click. The result is
	 * set before super.finish() so it reaches the caller. The extra is always present, and the
	 * result code is RESULT_OK only when a different language was stored.
	 */
	@Override
	public void finish() {
		
		Intent in = new Intent();
		
		if(languageChanged){
			in.putExtra("LANGUAGE_CHANGE", languageChanged);
			setResult(Activity.RESULT_OK, in);
		}
		else{
			in.putExtra("LANGUAGE_CHANGE", languageChanged);
			setResult(Activity.RESULT_CANCELED, in);
		}
		
		super.finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	
	/**
	 * A left-to-right swipe closes the screen through finish(), so a result is still set.
	 */
	public class languageOnSwipeGestureListener extends OnSwipeGestureListener {
		@Override
		protected void handleSwipeLeftToRight() {
			finish();
		}
	}
}
