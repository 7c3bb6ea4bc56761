/*
 * Builds an information screen on the layout's root RelativeLayout, with a help button and
 * heading, two feedback texts, a mail button, a logo and a back button, all sized and placed from
 * GlobalConstants values. The help button hides those widgets and shows an asset HTML page in a
 * WebView. A close button, created on first use, reverses that swap. On start the screen plays a
 * short asset sound and sends one screen view through the tracker held by MainActivity. The back
 * button, the Up item and a left-to-right swipe all leave through finish(), which adds a slide
 * animation.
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
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.analytics.tracking.android.MapBuilder;
import com.peltatro.skrivis.free.R;

import java.io.IOException;
import java.io.InputStream;

public class Info_Activity extends Activity {

	/**
	 * Root of the content layout. The text views and the logo are added to it as children, and its
	 * top padding is subtracted when the bottom row of widgets is placed.
	 */
	private View view;
	/**
	 * Stays null until the help page is first opened, so the HTML page is looked up and loaded
	 * only once.
	 */
	private WebView helpPage = null;
	/**
	 * Stays null until the first help open creates it. After that it is only shown or hidden.
	 */
	private ImageButton closeButton = null;
	private ImageButton mailButton = null;
	private ImageView logo;
	private NewResizeText help;
	private NewResizeText feed;
	private NewResizeText feed2;
	private GestureDetector gestureDetector;
	/**
	 * Text size shared by the three texts. For example, a physical width of 2.0 gives 2.0 * 6.5 =
	 * 13.0.
	 */
	private float standardSize;
	// Held while it plays, so the player is not collected before it completes.
	private MediaPlayer soundToPlay = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info_);
		
		if(this.getActionBar() != null)
			this.getActionBar().hide();

		// view has to be assigned before the setup calls below, because setBackButton and
		// setPeltatroLogo read its top padding and the text and logo setup add children to it as a
		// RelativeLayout.
		view = findViewById(android.R.attr.label);
	
		// Set before setHelpButton and setFeedText run, because both read it when they create
		// their texts.
		standardSize = (float) (GlobalConstants.getPhysicalWidth()*6.5);
		
		playSound("miscSounds/newTask.mp3");
		setBackButton();
		setPeltatroLogo();
		setHelpButton();
		setFeedText();
		setMailButton();
		
		gestureDetector = new GestureDetector(this, new InfoOnSwipeGestureListener());
		
		/* Analytics */
		MainActivity.mTracker.set("&cd", "Info_Screen");
		// The screen name is set only for this one hit and cleared right after, so later hits
		// through the shared tracker do not carry it.
		MainActivity.mTracker.send(MapBuilder.createAppView().build());
		MainActivity.mTracker.set("&cd", null);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.info_, menu);
		// Returning true lets the inflated menu be shown.
		return true;
	}
	

	/**
	 * Square large button with the help icon, whose click opens the HTML help page. It then adds
	 * the heading text beside it.
	 */
	private void setHelpButton(){
		
		ImageButton helpButton = (ImageButton) findViewById(R.id.info_help);
		RelativeLayout.LayoutParams helpParameters = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		// Height and width are both fixed, and minimum equals maximum, so the icon keeps one
		// square size on every screen.
		helpParameters.setMargins(0, 0, 0, 0);
		helpParameters.height = GlobalConstants.LARGE_BUTTON_SIZE;
		helpParameters.width = GlobalConstants.LARGE_BUTTON_SIZE;

		helpButton.setMaxHeight(GlobalConstants.LARGE_BUTTON_SIZE);
		helpButton.setMaxWidth(GlobalConstants.LARGE_BUTTON_SIZE);
		helpButton.setMinimumHeight(GlobalConstants.LARGE_BUTTON_SIZE);
		helpButton.setMinimumWidth(GlobalConstants.LARGE_BUTTON_SIZE);
		
		//scale type sets how our image is fitted to the button.
		helpButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
		
		String path = "Images/icons/help.png";
		helpButton.setImageDrawable(openImage(path));
		helpButton.setPadding(0,0,0,0);
		
		helpButton.setLayoutParams(helpParameters);

		//set the background transparent.
		helpButton.setBackgroundColor(Color.TRANSPARENT);

		helpButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				openHTML();
			}
		});
		
		// The heading is positioned from the same button size, so it must follow this button's
		// sizing.
		setHelpText();
	}
	
	/**
	 * Heading to the right of the help button, filling the rest of the screen width. With
	 * SCREEN_WIDTH 800, LARGE_BUTTON_SIZE 120 and MEDIUM_BUTTON_SPACE_W 40, x = 160 and width =
	 * 800 - 120 - 40 = 640.
	 */
	private void setHelpText(){
	
		int y = 0;
		int x = GlobalConstants.LARGE_BUTTON_SIZE+GlobalConstants.MEDIUM_BUTTON_SPACE_W;
		
		help = new NewResizeText(getApplicationContext());
		
		RelativeLayout.LayoutParams helpTextParameters = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		helpTextParameters.setMargins(x, y, 0, 0);
		helpTextParameters.width = GlobalConstants.SCREEN_WIDTH-GlobalConstants.LARGE_BUTTON_SIZE-GlobalConstants.MEDIUM_BUTTON_SPACE_W;
		helpTextParameters.height = GlobalConstants.LARGE_BUTTON_SIZE;
		
		help.setLayoutParams(helpTextParameters);
		help.setGravity(Gravity.CENTER);
		help.setTypeface(null, Typeface.BOLD);
		help.setTextColor(Color.BLACK);
		help.setTextSize(standardSize);
		help.setText(R.string.info_0);
		
		((RelativeLayout) view).addView(help);
	}
	
	/**
	 * Adds two texts. The first sits beside the mail button in the row below the help button. The
	 * second spans the full width further down.
	 */
	private void setFeedText(){
		
		// This y equals the mail button's top margin in setMailButton, so the first text lines up
		// with that button. x begins past the button, plus a third of the left margin.
		int y = GlobalConstants.LARGE_BUTTON_SIZE+GlobalConstants.TOP_MARGIN;
		int x = GlobalConstants.LARGE_BUTTON_SIZE+GlobalConstants.LEFT_MARGIN/3;
		
		feed = new NewResizeText(getApplicationContext());
		
		RelativeLayout.LayoutParams feedTextParameters = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		feedTextParameters.setMargins(x, y, 0, 0);
		feedTextParameters.height = GlobalConstants.LARGE_BUTTON_SIZE;
		
		feed.setLayoutParams(feedTextParameters);
		feed.setGravity(Gravity.CENTER);
		feed.setTypeface(null, Typeface.BOLD);
		feed.setTextColor(Color.BLACK);
		feed.setTextSize(standardSize);
		feed.setText(R.string.info_1);
		
		((RelativeLayout) view).addView(feed);
		
		// With LARGE_BUTTON_SIZE 120 and TOP_MARGIN 20, y = (120 + 40) * 2 = 320.
		y = (GlobalConstants.LARGE_BUTTON_SIZE+2*GlobalConstants.TOP_MARGIN)*2;
		x = 0;

		feed2 = new NewResizeText(getApplicationContext());
		
		RelativeLayout.LayoutParams feedTextParameters2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		feedTextParameters2.setMargins(x, y, 0, 0);
		// The text spans the full width.
		feedTextParameters2.width = RelativeLayout.LayoutParams.MATCH_PARENT;
		// Two fifths of the screen height, truncated to an int. A height of 1000 gives 400.
		feedTextParameters2.height = (int) (GlobalConstants.SCREEN_HEIGHT/2.5);
		
		feed2.setLayoutParams(feedTextParameters2);
		feed2.setGravity(Gravity.CENTER_HORIZONTAL);
		feed2.setTypeface(null, Typeface.BOLD);
		feed2.setTextColor(Color.BLACK);
		feed2.setTextSize(standardSize);
		feed2.setText(R.string.info_2);
		
		((RelativeLayout) view).addView(feed2);
	}
	
	/**
	 * Swaps the screen to the help page. On the first call it looks up the WebView and loads the
	 * bundled page. Later calls reuse the loaded view. It reads feed, feed2, help, logo and
	 * mailButton, which onCreate assigns before any click can happen.
	 */
	private void openHTML(){
		
		if(helpPage==null){
			helpPage = (WebView)findViewById(R.id.webview1);
		
			helpPage.loadUrl("file:///android_asset/instructions.html");
			// Pinch zoom is enabled, and the next line hides the on-screen zoom buttons.
			helpPage.getSettings().setBuiltInZoomControls(true);
			helpPage.getSettings().setDisplayZoomControls(false);
		
			helpPage.setBackgroundColor(Color.TRANSPARENT);
		}
		
		findViewById(R.id.backButton_info).setVisibility(View.INVISIBLE);
		findViewById(R.id.info_help).setVisibility(View.INVISIBLE);
		feed.setVisibility(View.INVISIBLE);
		feed2.setVisibility(View.INVISIBLE);
		help.setVisibility(View.INVISIBLE);
		logo.setVisibility(View.INVISIBLE);
		mailButton.setVisibility(View.INVISIBLE);
		
		helpPage.setVisibility(View.VISIBLE);
		
		// The first open builds the close button, which also makes it visible. Later opens only
		// show it again.
		if(closeButton == null)
			setCloseButton();
		else
			closeButton.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Small close button, a third of the medium size on each side, placed at the top near the
	 * right edge of the web view. Its click restores the screen.
	 */
	private void setCloseButton(){
		
		closeButton = (ImageButton) findViewById(R.id.info_close_htlm);
		int height = GlobalConstants.MEDIUM_BUTTON_SIZE/3;
		int width = GlobalConstants.MEDIUM_BUTTON_SIZE/3;
		
		RelativeLayout.LayoutParams closeParameters = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Left margin is the web view width, minus the button width, minus a fortieth of the web
		// view width. For width 800 and a 30 px button: 800 - 30 - 20 = 750. The width is read at
		// the moment of the first open.
		closeParameters.setMargins(helpPage.getWidth()-width-helpPage.getWidth()/40, 0, 0, 0);
		closeParameters.height = height;
		closeParameters.width = width;
		
		closeButton.setMaxHeight(height);
		closeButton.setMaxWidth(width);
		closeButton.setMinimumHeight(height);
		closeButton.setMinimumWidth(width);
		
		closeButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
		
		String path = "Images/icons/noImage.png";
		closeButton.setImageDrawable(openImage(path));
		closeButton.setPadding(0,0,0,0);
		closeButton.setLayoutParams(closeParameters);
		
		// Resource 0 removes the background, so only the icon shows.
		closeButton.setBackgroundResource(0);
		
		closeButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Makes visible again exactly the widgets openHTML hid, then hides the page and
				// this button.
				findViewById(R.id.backButton_info).setVisibility(View.VISIBLE);
				findViewById(R.id.info_help).setVisibility(View.VISIBLE);
				feed.setVisibility(View.VISIBLE);
				feed2.setVisibility(View.VISIBLE);
				help.setVisibility(View.VISIBLE);
				logo.setVisibility(View.VISIBLE);
				mailButton.setVisibility(View.VISIBLE);
				
				helpPage.setVisibility(View.INVISIBLE);
				closeButton.setVisibility(View.INVISIBLE);
			}
		});
		
		closeButton.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Small back button in the bottom row. Its top margin is the screen height, minus 2.1 medium
	 * sizes, minus the root's top padding. For 1000, 100 and 10 that is 1000 - 210 - 10 = 780, the
	 * same row the logo uses.
	 */
	private void setBackButton(){

		ImageButton backButton = (ImageButton) findViewById(R.id.backButton_info);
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
				// Goes through the overridden finish(), so the slide animation plays.
				finish();
			}
		});
	}
	
	/**
	 * Large button at the left edge, in the row below the help button. Its top margin matches the
	 * first feed text. Its click starts sendEmail.
	 */
	private void setMailButton(){

		mailButton = (ImageButton) findViewById(R.id.info_email);
		RelativeLayout.LayoutParams mailParameters = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		mailParameters.setMargins(0, GlobalConstants.LARGE_BUTTON_SIZE+GlobalConstants.TOP_MARGIN, 0, 0);
		mailParameters.height = GlobalConstants.LARGE_BUTTON_SIZE;
		mailParameters.width = GlobalConstants.LARGE_BUTTON_SIZE;

		mailButton.setMaxHeight(GlobalConstants.LARGE_BUTTON_SIZE);
		mailButton.setMaxWidth(GlobalConstants.LARGE_BUTTON_SIZE);
		mailButton.setMinimumHeight(GlobalConstants.LARGE_BUTTON_SIZE);
		mailButton.setMinimumWidth(GlobalConstants.LARGE_BUTTON_SIZE);

		mailButton.setScaleType(ImageView.ScaleType.FIT_CENTER);

		String path = "Images/icons/email.png";
		mailButton.setImageDrawable(openImage(path));
		mailButton.setPadding(0, 0, 0, 0);
		mailButton.setLayoutParams(mailParameters);

		mailButton.setBackgroundResource(R.drawable.roundedbutton);
		mailButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				sendEmail();
			}
		});
	}
	
	/**
	 * Sends an ACTION_SEND intent with recipient, subject and opening text preset. The chooser
	 * lets the user pick a mail app, and its title is a localized string.
	 */
	private void sendEmail(){
		
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("text/email");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "apps@developer.example" });
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Skrivis Feedback");
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Dear Developer,\n\n");
		String sendMail = getResources().getString(R.string.feedback);
        startActivity(Intent.createChooser(emailIntent, sendMail));
	}
	
	/**
	 * Logo in the bottom row, at x = SCREEN_WIDTH / 1.75 and a third of the screen wide. The
	 * variable y holds that width. A width of 700 gives x = 400 and width 233.
	 */
	private void setPeltatroLogo(){

		logo = new ImageView(getApplicationContext());
		int x = (int) (GlobalConstants.SCREEN_WIDTH/1.75);
		int y = (GlobalConstants.SCREEN_WIDTH/3);

		RelativeLayout.LayoutParams logoLayoutParameters = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		logoLayoutParameters.height = GlobalConstants.MEDIUM_BUTTON_SIZE;
		logoLayoutParameters.width = y;
		logoLayoutParameters.setMargins(x, GlobalConstants.SCREEN_HEIGHT-(int)(GlobalConstants.MEDIUM_BUTTON_SIZE*2.1)-view.getPaddingTop(), 0, 0);

		logo.setLayoutParams(logoLayoutParameters);
		logo.setImageDrawable(openImage("Images/icons/peltatro_logo.png"));
		logo.setScaleType(ImageView.ScaleType.FIT_CENTER);
		logo.setPadding(0, 0, 0, 0);
		((RelativeLayout) view).addView(logo);
	}
	
	/**
	 * Decodes an asset file into a Drawable. If opening the asset throws IOException, the
	 * exception is swallowed and null is returned, so the caller's view is given no image.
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
	 * descriptor, and starts it. Exceptions from the setup steps are only printed, and start() is
	 * still reached afterward.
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

		// When playback completes, the player is stopped, reset and released. The field still
		// refers to the released player afterward.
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
        // The Up/Home item leaves the screen the same way the back button does.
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
		// Every touch on the activity goes to the detector, and the listener below turns a
		// left-to-right swipe into finish().
		return gestureDetector.onTouchEvent(event); 
	}
	
	/**
	 * The back button, the Up item and the swipe all call this override, so each of them ends with
	 * the slide-right animation.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	
	/**
	 * Only the left-to-right swipe is handled here, and it closes the screen.
	 */
	public class InfoOnSwipeGestureListener extends OnSwipeGestureListener {
		@Override
		protected void handleSwipeLeftToRight() {
			finish();
		}
	}

}
