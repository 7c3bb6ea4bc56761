package com.peltatro.skrivis;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.SQLException;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Logger;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.peltatro.skrivis.free.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

// Begin application from this activity
public class MainActivity extends Activity 
{
	// For pressing different purchase options
	private boolean DEVELOPER_MODE = false;
	/**
	 * When true, only the allowDifficulty categories can be played, and the others open the buy
	 * popup.
	 */
	private boolean FREE = true;
	
	
	// Google Analytics constants
	private static final Logger.LogLevel GA_LOG_VERBOSITY = Logger.LogLevel.INFO;
	private static final boolean GA_IS_DRY_RUN = false;
	private static final String GA_PROPERTY_ID = "UA-00000000-0";
	private static GoogleAnalytics mGa;
	public static Tracker mTracker;

	
	// Fields for intent
	public final static String EXTRA_MESSAGE = "com.example.data.MESSAGE";
	/**
	 * These request codes are matched in onActivityResult, so each must stay distinct.
	 */
	private static final int CATEGORY_GAME = 0, DIFFUCULTY_MENU = 1, LANGUAGE_ACTIVITY = 2;
	private GestureDetector gestureDetector;
	
	// For setting the language of the application
	Locale myLocale;
	
	// Open access to the database
	public static DataOpenHelper myDbHelper;

	// Amount and pointers to words/category people choose from
	public static ArrayList<Task> tasks = new ArrayList<Task>();
	
	public static GlobalConstants globalConstants;

	// Categories and navigation buttons
	private ArrayList<ImageButton> buttonCategoryList = new ArrayList<ImageButton>();
	private ArrayList<ImageButton> navigationButtonList = new ArrayList<ImageButton>();

	// Number of stars to be displayed at each category button
	private ArrayList<ImageView> starsList = new ArrayList<ImageView>();
		
		
	// Used for playing sounds
	private ArrayList<MediaPlayer> mediaList = new ArrayList<MediaPlayer>();
	
	// All stars in the application
	public static Stars stars = new Stars();
	
	// Main view
	private View view;
	
	
	// Categories to not shadow when difficulty selected by user
	private final int[] allowDifficulty_0 = {0, 1};
	private final int[] allowDifficulty_1 = {3, 4};
	private final int[] allowDifficulty_2 = {6, 7};
	private final int[] allowDifficulty_3 = {2, 5};

	// Flag to animate star at main menu
	private boolean animateStarFlag;
	
	// For animating a star finishing the level best score achieved
	private ArrayList<Boolean> levelAnimation;
	
	// For animating mascot drawing
	private ImageView mascot;
	private ImageView pencil;
	private static boolean mascotAnimated = false;
	
	// Flag to show that pop-up is on screen
	private boolean popUpOnScreen = false;

	// Animating star when higher rewards are achieved
	public boolean getAnimateStarFlag() {
		return animateStarFlag;
	}

	public void setAnimateStarFlag(boolean animateStarFlag) {
		this.animateStarFlag = animateStarFlag;
	}

	public boolean isMascotAnimated() {
		return mascotAnimated;
	}
	
	public static void setMascotAnimated(boolean value)
	{
		mascotAnimated = value;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{

		// set the thread policy before the instantiation of DataOpenHelper
		if(DEVELOPER_MODE)
		{
			// This is set before DataOpenHelper is created, so disk access during database setup
			// is reported. The VM policy kills the process on leaked SQLite or closable objects.
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
	        .detectDiskReads()
	        .detectDiskWrites()
	        .detectNetwork()   // or .detectAll() for all detectable problems
	        .penaltyLog()
	        .build());
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
	        .detectLeakedSqlLiteObjects()
	        .detectLeakedClosableObjects()
	        .penaltyLog()
	        .penaltyDeath()
	        .build());
		}
		
		
		// Get an instance of the GoogleAnalytics class.
        mGa = GoogleAnalytics.getInstance(getApplicationContext());

        // Get an instance of the Tracker class.
        mTracker = mGa.getTracker(GA_PROPERTY_ID);

        // Allow the GoogleAnalytics class to use the Tracker as default.
        mGa.setDefaultTracker(mTracker);

        // Set dryRun flag.
        mGa.setDryRun(GA_IS_DRY_RUN);

        // Set Logger verbosity.
        mGa.getLogger().setLogLevel(GA_LOG_VERBOSITY);
        
        // Set the application name
        mTracker.set("&an", "Skrivis");
        
        // Tracker fields stay set for later hits, so each screen name is set just before its send
        // and cleared with null afterwards.
        mTracker.set("&cd", "App_Started");
        
        mTracker.send(MapBuilder.createAppView().build());
		
        
        
        super.onCreate(savedInstanceState);
		// setUpCategoryButtons replaces this layout later. handle_database has to run before that,
		// because the category buttons are built from the lists it reads.
		setContentView(R.layout.activity_main);
		if(getActionBar() != null)
		{
			getActionBar().hide();
		}
			
		// Global variables and constants for further use
		globalConstants = new GlobalConstants(getApplicationContext());
		

		// Set physical size of device
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
	    // Physical size is in inches, so 1080 px at 420 dpi gives about 2.57.
	    GlobalConstants.setPhysicalWidth(dm.widthPixels/dm.xdpi);
	    GlobalConstants.setPhysicalHeight(dm.heightPixels/dm.ydpi);


		// Start reading all the settings from the database
		handle_database();

		// Reset the level to the default one
		myDbHelper.setLevel(2);

		// Add all the category buttons
		setUpCategoryButtons(this);

		// Load the category images and rewards for the first time
		updateCategoriesImages();
				
		// Set all the navigation buttons
		setUpNavigationButtons(getApplicationContext());
		
		// Set current category (needed for settings activity)
		GlobalConstants.currentCategory = myDbHelper.categories.get(0);
		
		// Get a gesture detector
		gestureDetector = new GestureDetector(this, new MainOnSwipeGestureListener());
	    
	    // Set background image for the application
	    view.setBackgroundResource(R.drawable.background17);
		
		playSound("miscSounds/jingel.mp3");
	    
	    // setMascot adds to view, so it must follow setUpCategoryButtons.
	    setMascot();
	    
	    
	    // Set flag to animate star when higher reward is achieved
	    setAnimateStarFlag(false);
	    
	    // Levels for animations
	    levelAnimation = new ArrayList<Boolean>();
	    // One flag per level 1 to 4, stored at index level - 1, and all start true.
	    for(int f = 0; f < 4; f++) {levelAnimation.add(true);}
	    
	    
	    mTracker.send(MapBuilder
                .createEvent("Language_Start", GlobalConstants.getCurrentLanguage(),
                             "language", null)
                .build());
	    
	    mTracker.send(MapBuilder
                .createEvent("Level_Start", "" + myDbHelper.getLevel(),
                             "level", null)
                .build());
	    
	    mTracker.send(MapBuilder
                .createEvent("Difficulty_Start", "Difficulty: " + myDbHelper.difficulty,
                             "difficulty", null)
                .build());
	    

	    // Clears the screen name so later hits don't carry App_Started.
	    mTracker.set("&cd", null);

	}
	
	
	// Remove the option "Settings" from top menu 
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) 
	{
	    // Expects R.menu.main to contain action_settings. The item is hidden rather than removed.
	    MenuItem item = menu.findItem(R.id.action_settings);
	    item.setVisible(false);

	    return true;
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		
		// Update which level animations may still be shown
		updateFinalAnimationStatus();
		
		// Shadow the categories that are locked
		if(FREE==true)
		{
		    // Lock checks apply only to the free build. checkAndLockCategory runs first so that
		    // currentCategory is open before the shading.
		    checkAndLockCategory();
		    shadowLockedCategories();
		}
        
        mTracker.set("&cd", "Main Menu");
        
        mTracker.send(MapBuilder.createAppView().build());
        
        mTracker.set("&cd", null);

	}
	
	@Override
	protected void onRestart()
	{
		super.onRestart();

		// Update the categories and navigation buttons when coming back
		// from the game/difficulty activity
		updateCategoriesImages();
		updateNavigationButtons();
		
		
		// After finishing a game the new reward should be updated on screen
		if(getAnimateStarFlag())
		{
			Animation starAnimation = AnimationUtils.loadAnimation(this, R.anim.star_main_menu_anim);
			// starsList shares the category index order, so the category's index selects its star
			// view.
			starsList.get(myDbHelper.categories.indexOf(GlobalConstants.currentCategory)).startAnimation(starAnimation);
			
			// Flag to animate star when higher reward is achieved
			setAnimateStarFlag(false);
		}
}
	
	/**
	 * Open categories get full opacity and the rest 0.2. A difficulty outside 0 to 3 leaves every
	 * alpha as it was. This expects buttonCategoryList to hold one button per category, in the
	 * same order.
	 */
	private void shadowLockedCategories()
	{
		int lenght = myDbHelper.categories.size();
		for(int i = 0; i < lenght; i++)
		{
			switch(myDbHelper.difficulty)
			{
			case 0:
				if(allowDifficulty_0[0] == i || allowDifficulty_0[1] == i)
				{
					buttonCategoryList.get(i).setAlpha(1F);
				}
				else
				{
					buttonCategoryList.get(i).setAlpha(0.2F);
				}
				break;
			case 1:
				if(allowDifficulty_1[0] == i || allowDifficulty_1[1] == i)
				{
					buttonCategoryList.get(i).setAlpha(1F);
				}
				else
				{
					buttonCategoryList.get(i).setAlpha(0.2F);
				}
				break;
			case 2:
				if(allowDifficulty_2[0] == i || allowDifficulty_2[1] == i)
				{
					buttonCategoryList.get(i).setAlpha(1F);
				}
				else
				{
					buttonCategoryList.get(i).setAlpha(0.2F);
				}
				break;
			case 3:
				if(allowDifficulty_3[0] == i || allowDifficulty_3[1] == i)
				{
					buttonCategoryList.get(i).setAlpha(1F);
				}
				else
				{
					buttonCategoryList.get(i).setAlpha(0.2F);
				}
				break;
				default:
			}
		}
	}
	
	
	/**
	 * If the current category is locked under the current difficulty, switch to the first open
	 * one. The swipe-up shortcut starts a game with currentCategory, so this keeps it from opening
	 * a locked category.
	 */
	private void checkAndLockCategory()
	{
		if(isBlockedCategory(myDbHelper.categories.indexOf(GlobalConstants.currentCategory)))
		{
			switch(myDbHelper.difficulty)
			{
			case 0: GlobalConstants.currentCategory =
					buttonCategoryList.get(allowDifficulty_0[0]).getTag().toString();
					break;
			case 1: GlobalConstants.currentCategory =
					buttonCategoryList.get(allowDifficulty_1[0]).getTag().toString();
			break;
			case 2: GlobalConstants.currentCategory =
					buttonCategoryList.get(allowDifficulty_2[0]).getTag().toString();
			break;
			case 3: GlobalConstants.currentCategory =
					buttonCategoryList.get(allowDifficulty_3[0]).getTag().toString();
			break;
			default:
			}
		}
	}
	
	
	private void setMascot()
	{
		mascot = new ImageView(getApplicationContext());
	    
	    // Set layout parameters for the button
	    RelativeLayout.LayoutParams mascotParameters = new RelativeLayout.LayoutParams(
	                                            LayoutParams.WRAP_CONTENT, 
	                                            LayoutParams.WRAP_CONTENT
	                                        );
	    
	    // With LARGE_BUTTON_SIZE 100 the mascot is 230 px square, and its top margin becomes
	    // SCREEN_HEIGHT - 322 - TOP_MARGIN.
	    int mascotDim = (int)(GlobalConstants.LARGE_BUTTON_SIZE*2.3);
	    mascotParameters.width = mascotDim;
	    mascotParameters.height = mascotDim;
	    mascot.setMaxWidth(mascotDim);
	    mascot.setMaxHeight(mascotDim);
	    mascot.setMinimumWidth(mascotDim);
	    mascot.setMinimumHeight(mascotDim);
	    
	    int topMargin = GlobalConstants.SCREEN_HEIGHT-(int)(1.4*mascotDim)-GlobalConstants.TOP_MARGIN;
	    int leftMargin = GlobalConstants.LEFT_MARGIN/5;
	    mascotParameters.setMargins(leftMargin, topMargin, 0, 0);
	    
	    mascot.setImageResource(R.drawable.star1_shadow);
	    mascot.setScaleType(ImageView.ScaleType.FIT_CENTER);
	    mascot.setBackgroundColor(android.R.color.transparent);
	    mascot.setPadding(0, 0, 0, 0);
	    mascot.setLayoutParams(mascotParameters);
	    mascot.setSoundEffectsEnabled(false);
	    

	    
	    mascot.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
					
				// mascotAnimated is static, so the guard holds across activity instances. Taps do
				// nothing until setMascotAnimated(false) is called.
				if(!isMascotAnimated())
				{
					setMascotAnimated(true);
					MascotAnimation animateMascot = new MascotAnimation();
					animateMascot.initialize(mascot, pencil);
					animateMascot.startMascotAnimation(1000);
					
					Handler handler = new Handler();
					// The giggle starts 125 ms after the animation begins.
					handler.postDelayed(new Runnable()
										{
										    public void run()
										    {
										    	playSound("giggle1.wav");
										    }
										}, 125);
				}
			}
		});
	    

	    // Add the button to the layout
	    ((RelativeLayout)view).addView(mascot);
	    // The pencil is added after the mascot so it is drawn on top of it.
	    setPencil();
	}
	
	private void setPencil()
	{
		pencil = new ImageView(getApplicationContext());
	    
	    // Set layout parameters for the button
	    RelativeLayout.LayoutParams pencilParameters = new RelativeLayout.LayoutParams(
	                                            LayoutParams.WRAP_CONTENT, 
	                                            LayoutParams.WRAP_CONTENT
	                                        );
	    
	    // With LARGE_BUTTON_SIZE 100 the pencil is 150 px square, its top margin SCREEN_HEIGHT -
	    // 240 - TOP_MARGIN, and it is turned 113 degrees.
	    int pencilDim = (int)(GlobalConstants.LARGE_BUTTON_SIZE*1.5);
	    pencilParameters.width = pencilDim;
	    pencilParameters.height = pencilDim;
	    pencil.setMaxWidth(pencilDim);
	    pencil.setMaxHeight(pencilDim);
	    pencil.setMinimumWidth(pencilDim);
	    pencil.setMinimumHeight(pencilDim);
	    
	    int topMargin = GlobalConstants.SCREEN_HEIGHT-(int)(GlobalConstants.LARGE_BUTTON_SIZE*2.4)-GlobalConstants.TOP_MARGIN;
	    int leftMargin = (int)(GlobalConstants.LEFT_MARGIN/1.75);
	    pencilParameters.setMargins(leftMargin, topMargin, 0, 0);
	    
	    pencil.setImageResource(R.drawable.pen);
	    pencil.setScaleType(ImageView.ScaleType.FIT_CENTER);
	    pencil.setBackgroundColor(android.R.color.transparent);
	    pencil.setPadding(0, 0, 0, 0);
	    pencil.setLayoutParams(pencilParameters);
	    pencil.setRotation(113);
	    
	    ((RelativeLayout)view).addView(pencil);
	}
	
	/**
	 * Levels below the highest completed one lose their animation and the rest regain it, so a
	 * threshold of 2 gives [false, false, true, true]. The threshold must be 0 to 4, since the
	 * first loop writes into the four-entry list.
	 */
	private void updateFinalAnimationStatus()
	{
		// Find the level best completed and set animation possible for that level
		int threshold = stars.getHighestCompletedLevel(myDbHelper.difficulty);
		
		int i;
		for(i = 0; i < threshold; i++) { levelAnimation.set(i, false); }
		for(; i < 4; i++)              { levelAnimation.set(i, true);  }
	}
	
	
	/**
	 * Plays the level animation at most once per level. The entry is cleared before launching, and
	 * updateFinalAnimationStatus keeps it cleared on later starts because that level is then below
	 * the threshold. Values outside 1 to 4 are ignored.
	 */
	private void playFinalStarsAnimation(int number_stars)
	{
		// All stars fulfilled on a level, animate the final result
		if(number_stars > 0 && number_stars < 5 && 
		   levelAnimation.get(number_stars-1) == true && stars.starsAllSameValueAs(number_stars)) 
		{ 
			levelAnimation.set(number_stars - 1, false);
			
			Intent intent = new Intent(this, LevelAnimation.class);
			startActivity(intent);
		}
	}

	
	/**
	 * In the free version only the two indexes in the allowDifficulty array for the current
	 * difficulty are open. Any other index counts as blocked, as do -1 from a failed indexOf and
	 * any difficulty outside 0 to 3.
	 */
	private boolean isBlockedCategory(int selectedCategory)
	{
		boolean returnValue = true;
		switch(myDbHelper.difficulty)
		{
			case 0: 
				if(allowDifficulty_0[0] == selectedCategory || allowDifficulty_0[1] == selectedCategory)
				{
					returnValue = false;
				}
				break;
			case 1: 
				if(allowDifficulty_1[0] == selectedCategory || allowDifficulty_1[1] == selectedCategory)
				{
					returnValue = false;
				}
				break;
			case 2: 
				if(allowDifficulty_2[0] == selectedCategory || allowDifficulty_2[1] == selectedCategory)
				{
					returnValue = false;
				}
				break;
			case 3: 
				if(allowDifficulty_3[0] == selectedCategory || allowDifficulty_3[1] == selectedCategory)
				{
					returnValue = false;
				}
				break;
			default:
		}
		return returnValue;
	}
	
	/*
	 * Sets the locale of the application resources
	 */
	public void setLocale(String lang) 
	{
		myLocale = new Locale(lang);
		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		conf.locale = myLocale;
		res.updateConfiguration(conf, dm);

	}

	/*
	 * This event is handled when returning from a starting activity
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Returning from Game-activity
		if (requestCode == CATEGORY_GAME && resultCode == RESULT_OK) 
		{
			// A missing STARS extra reads as 0 and, like a zero result, changes nothing.
			int starsGained = data.getIntExtra("STARS", 0);
			if(starsGained == 0)
			{
				return;
			}
			
			
			int indexOfCategory = myDbHelper.categories.indexOf(GlobalConstants.currentCategory);
 			
			mTracker.set("&cd", "Stars_Awarded");
            mTracker.send(MapBuilder.createEvent("New_Star_Awarded",
                    "Language: " + GlobalConstants.getCurrentLanguage() + " | Difficulty: " + myDbHelper.difficulty + 
                    " | Category: " + GlobalConstants.currentCategory + " | Stars: " + starsGained, "Stars", null).build());
            mTracker.set("&cd", null);
			
			
			// Only playing sound/animates star if higher star value gained
			if(starsGained > stars.getNumberOfStars(myDbHelper.difficulty, indexOfCategory).ordinal())
			{
				// Play a sound
				playSound("miscSounds/jump.mp3");
								
							
				// Animate new star
				setAnimateStarFlag(true);

				
				// Start routine to update the number of stars
				startRoutineToUpdateDatabaseStars(starsGained);
							
							
				// Set the star in the stars array
				switch(starsGained)
				{
				case 1:
					stars.setNumberOfStars(Stars.NumberOfStars.ONE, myDbHelper.difficulty, indexOfCategory);
					break;
				case 2:
					stars.setNumberOfStars(Stars.NumberOfStars.TWO, myDbHelper.difficulty, indexOfCategory);
					break;
				case 3:
					stars.setNumberOfStars(Stars.NumberOfStars.THREE, myDbHelper.difficulty, indexOfCategory);
					break;
				case 4:
					stars.setNumberOfStars(Stars.NumberOfStars.FOUR, myDbHelper.difficulty, indexOfCategory);
					break;
				default:
				}
			}	
				
			// If all the stars are best achieved animate finishing level
			playFinalStarsAnimation(stars.getHighestCompletedLevel(myDbHelper.difficulty));

		}
			
		// Pressing the reset button
		if (requestCode == DIFFUCULTY_MENU && resultCode == RESULT_OK) 
		{
			// Defaults to false, so without the extra nothing is reset.
			boolean reset = data.getBooleanExtra("RESET", false);
			if(reset == false)
			{
				return;
			}
			
			// Stars are cleared in the database first, then in memory, so both end at zero.
			myDbHelper.openDataBaseToReadAndWrite();
			myDbHelper.resetStarsInDatabaseToZero();
			myDbHelper.close();
			stars.resetAllStarsToZero();
			
			// Log result of Reset
			mTracker.set("&cd", "Reset_Result");
            mTracker.send(MapBuilder.createEvent("Reset", "Reset", "Reset", null).build());
            mTracker.set("&cd", null);

		}
		
		// Language changed in language settings
		if (requestCode == LANGUAGE_ACTIVITY && resultCode == RESULT_OK) 
		{
			// Defaults to true, so a result without the extra still counts as a language change
			// and triggers a full reread.
			boolean newLanguage = data.getBooleanExtra("LANGUAGE_CHANGE", true);
			if(newLanguage == true)
			{
				languageChangedReReadDatabase();
				
				
				// Log result of Language change
				mTracker.set("&cd", "Language_result");
				mTracker.send(MapBuilder.createEvent("Language_Changed", GlobalConstants.getCurrentLanguage(), 
						"language", null).build());
				mTracker.set("&cd", null);

			}
		}
	}

	
	/*
	 * When pressing Home or Back button
	 */
	@Override
	protected void onStop()
	{
		super.onStop();
		cancelAllPlayingSounds();

		mTracker.set("&cd", "App_Stoped");
        mTracker.send(MapBuilder.createAppView().build());
        mTracker.set("&cd", null);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	
	/**
	 * Cancel all sounds that is playing if we exit the application
	 */
	private void cancelAllPlayingSounds()
	{
		// The index stays at 0 because remove(0) shifts the rest down. The loop ends when the list
		// is empty.
		for (int i = 0; i < mediaList.size(); ) 
		{
			mediaList.get(i).stop();
			mediaList.get(i).reset();
			mediaList.get(i).release();
			mediaList.remove(i);
		}
	}
	
	/*
	 * Full read from the database in case language changed in game-menu
	 */
	private void languageChangedReReadDatabase()
	{
		// The in-memory stars are zeroed before the reread, so no count from the previous language
		// carries over.
		stars.resetAllStarsToZero();
		
		myDbHelper.openDataBase();
		myDbHelper.readCategoriesFromDatabase();
		myDbHelper.readAlphabetFromDatabase(); 
		myDbHelper.readSpellingSoundsFromDatabase();
		myDbHelper.readStarsFromDatabase();
		myDbHelper.close();
	}
	
	
	/**
	 * Called as soon as we obtain the number of stars
	 * 
	 * @param starsGained - number of stars gained
	 */
	public void startRoutineToUpdateDatabaseStars(int starsGained)
	{
	    // Finally write to database the new reward
	    myDbHelper.openDataBaseToReadAndWrite();
		myDbHelper.updateStarInDatabase(starsGained);
		myDbHelper.close();

	}
	
	/**
	 * Updates the navigation button images depending on the new information we read about the state
	 * of the application.
	 */
	public void updateNavigationButtons()
	{
		// Only the first three buttons are refreshed, and the info button at index 3 keeps its
		// fixed image.
		int lenght = navigationButtonList.size()-1;
		String path;
		Drawable image;
		
		for(int i = 0; i < lenght; i++)
		{
			switch(i)
			{
			  // Open diffculty image
			  case 0:
				path = "Images/icons/"+"difficulty_"+myDbHelper.difficulty+".png";
				image = openImage(path);
				navigationButtonList.get(i).setScaleType(ImageView.ScaleType.FIT_CENTER);
				navigationButtonList.get(i).setPadding(navigationButtonList.get(i).getPaddingLeft()/3, 
						 navigationButtonList.get(i).getPaddingTop()/3, 
						 navigationButtonList.get(i).getPaddingRight()/3, 
						 navigationButtonList.get(i).getPaddingBottom()/3);
				navigationButtonList.get(i).setImageDrawable(image);
			  	break;
			  
			  // Open level image
			  case 1: 
				path = "Images/icons/"+"level"+myDbHelper.level+".png";
				image = openImage(path);
				navigationButtonList.get(i).setScaleType(ImageView.ScaleType.FIT_CENTER);
				navigationButtonList.get(i).setPadding(0, 0, 0, 0);
				navigationButtonList.get(i).setImageDrawable(image);
			  	break;
			  
			  // Open language image
			  case 2: 
				path = "Images/flags/"+GlobalConstants.currentLanguage+".png";
				image = openImage(path);
				navigationButtonList.get(i).setScaleType(ImageView.ScaleType.FIT_CENTER);
				navigationButtonList.get(i).setPadding(0, 0, 0, 0);
				navigationButtonList.get(i).setImageDrawable(image);
			  	break;
			}
		}
	}

	/**
	 * Updates the category depending on the new information we read about the state
	 * of the application.
	 */
	public void updateCategoriesImages() 
	{
		String path;
		String imageToPath;
		int lenght = buttonCategoryList.size();
		
		
		// Open all the category images
		for (int i = 0; i < lenght; i++) 
		{
			// Four images are stored per category, one for each difficulty 0 to 3, so category i
			// at difficulty d sits at i*4 + d. Category 2 at difficulty 3 reads index 11.
			imageToPath = myDbHelper.categoryImages.get(i * 4	+ myDbHelper.difficulty);
			path = "Images/Words/" + imageToPath + ".png";
			Drawable drawable = openImage(path);
			buttonCategoryList.get(i).setImageDrawable(drawable);
			
			
			// Obtain and set number of stars
			if(stars.getNumberOfStars(myDbHelper.difficulty, i).equals(Stars.NumberOfStars.ZERO))
			{
				starsList.get(i).setImageDrawable(null);
			}
			else
			{
				switch(stars.getNumberOfStars(myDbHelper.difficulty, i))
				{
					case ONE: starsList.get(i).setImageDrawable(openImage("Images/icons/" + "reward1_icon.png"));
						break;
					case TWO:starsList.get(i).setImageDrawable(openImage("Images/icons/" + "reward2_icon.png"));
						break;
					case THREE:starsList.get(i).setImageDrawable(openImage("Images/icons/" + "reward3_icon.png"));
						break;
					case FOUR:starsList.get(i).setImageDrawable(openImage("Images/icons/" + "reward4_icon.png"));
						break;
				}
			}
			
			buttonCategoryList.get(i).setBackgroundResource(R.drawable.roundedbutton);
		}
	}
	
	
	/**
	 * Opens the image with the given path
	 * @param path - the path of the image in the assets
	 * 
	 * @return the drawable image
	 */
	public Drawable openImage(String path)
	{
		Drawable drawable = null;
		
		AssetManager assetManager = getResources().getAssets();
		InputStream saveInputStream = null;
		try {
			saveInputStream = assetManager.open(path);
			drawable = Drawable.createFromStream(saveInputStream, null);
			saveInputStream.close();
		} catch (IOException exception) {
		}
		
		return drawable;
	}

    
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// All touches on the activity go to the swipe detector.
		return this.gestureDetector.onTouchEvent(event);
	}
	

	/*
	 * Inflate the menu; this adds items to the action bar if it is present
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	

	/**
	 * Plays a sound from a given path
	 * @param path
	 */
	public void playSound(String path) 
	{
		final MediaPlayer soundToPlay = new MediaPlayer();
		soundToPlay.setAudioStreamType(AudioManager.STREAM_MUSIC);

		// The player is registered before preparing, so onStop can stop and release every player
		// still in the list, including one that is still playing.
		mediaList.add(soundToPlay);

		try {
			AssetFileDescriptor afd = getAssets().openFd(path);
			soundToPlay.setDataSource(
					afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			soundToPlay.prepare();
			afd.close();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// A finished player removes itself from mediaList and is released, so the list holds only
		// players that have not yet completed.
		soundToPlay.start();
		
		// Handle End of sound -> remove from ArrayList
		soundToPlay.setOnCompletionListener(new OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				soundToPlay.stop();
				soundToPlay.reset();
				mediaList.remove(mp);
				soundToPlay.release();	
			}
		});
	}

	/**
	 * Sets up the navigation buttons with a tag and an image to associate
	 * 
	 * @param context - current activity state, used to create the buttons
	 */
	public void setUpNavigationButtons(Context context) 
	{
		int column = 0;
		int row = 0;
		int w = GlobalConstants.SMALL_BUTTON_SIZE;
		int h = GlobalConstants.SMALL_BUTTON_SIZE;
		// The four buttons form a 2 by 2 grid. With SMALL_BUTTON_SIZE 90 the gap is 30, and each
		// cell steps 120 px across and down.
		int space_w = GlobalConstants.SMALL_BUTTON_SIZE/3;
		int y = GlobalConstants.SMALL_BUTTON_SIZE + space_w;
		int x = GlobalConstants.SMALL_BUTTON_SIZE + space_w;
		

		for (int i = 0; i < 4; i++) 
		{
			ImageButton button = new ImageButton(context);

			// Set layout parameters for the button
			RelativeLayout.LayoutParams buttonLayoutParameters = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			buttonLayoutParameters.width = w;
			buttonLayoutParameters.height = h;
			button.setMaxWidth(w);
			button.setMaxHeight(h);
			button.setMinimumWidth(w);
			button.setMinimumHeight(h);
			button.setScaleType(ImageView.ScaleType.FIT_CENTER);
			button.setSoundEffectsEnabled(false);
			// The grid's top edge is SCREEN_HEIGHT - TOP_MARGIN - 2.7 * LARGE_BUTTON_SIZE, and its
			// left edge is three fifths of the way across the screen.
			int fitAlignment = GlobalConstants.SCREEN_HEIGHT-GlobalConstants.TOP_MARGIN-((int)(2.7*GlobalConstants.LARGE_BUTTON_SIZE));
			buttonLayoutParameters.setMargins(x*column + 3*GlobalConstants.SCREEN_WIDTH / 5, y*row + fitAlignment, 0, 0);
			button.setBackgroundResource(0);
			String path;
			Drawable image;
			
			// Decide the image to associate with the button
			switch (i) 
			{
				// Open diffculty image
				case 0: 
					button.setId(i + 2000);
					// Tags must match the strings tested in navigationButtonPressed. A button
					// whose tag matches none of them does nothing when clicked.
					button.setTag("DIFFICULTY");
					path = "Images/icons/"+"difficulty_"+myDbHelper.difficulty+".png";
					image = openImage(path);
					button.setPadding(0, 0, 0, 0);
					button.setImageDrawable(image);
					break;
				
				// Open level image
				case 1: 
					button.setId(i + 2000);
					button.setTag("SETTINGS");
					path = "Images/icons/"+"level"+myDbHelper.level+".png";
					image = openImage(path);
					button.setPadding(0, 0, 0, 0);
					button.setImageDrawable(image);
					break;

				// Open language image
				case 2: 
					button.setId(i + 2000);
					button.setTag("LANGUAGE");
					path = "Images/flags/"+GlobalConstants.currentLanguage+".png";
					image = openImage(path);
					button.setPadding(0, 0, 0, 0);
					button.setImageDrawable(image);
					break;
					
				// Open info application image
				case 3: 
					button.setId(i + 2000);
					button.setTag("INFO");
					button.setPadding(0, 0, 0, 0);
					button.setImageDrawable(openImage("Images/icons/" + "info.png"));
					break;

			}

			button.setOnClickListener(new View.OnClickListener() 
			{
				// Send to the activity of the pressed button
				@Override
				public void onClick(View v) {
					navigationButtonPressed(v);
				}
			});              

			button.setLayoutParams(buttonLayoutParameters);

			navigationButtonList.add(button);

			// column alternates between 0 and 1, and row advances after every second button.
			if (column == 1) 
			{
				column = 0;
				row++;
			} 
			else 
			{
				column++;
			}
			
			((RelativeLayout)view).addView(button);
		}
	}

	/**
	 * When a navigation button is pressed it gives the intent with the correct tag.
	 * 
	 * @param v - button clicked, where we obtain the information of the tag
	 */
	public void navigationButtonPressed(View v)
	{
		// Each button has it's own tag to be handled here
		String message = v.getTag().toString();

		if(message.equals("DIFFICULTY"))
		{
			Intent intent = new Intent(this, Difficulty_activity.class);
			intent.putExtra(EXTRA_MESSAGE, message);
			startActivityForResult(intent, DIFFUCULTY_MENU);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
		else if(message.equals("SETTINGS"))
		{
			Intent intent = new Intent(this, Settings_activity.class);
			intent.putExtra(EXTRA_MESSAGE, message);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
		else if(message.equals("LANGUAGE"))
		{
			Intent intent = new Intent(this, Language_Activity.class);
			intent.putExtra(EXTRA_MESSAGE, message);
			startActivityForResult(intent, LANGUAGE_ACTIVITY);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
		else if(message.equals("INFO"))
		{
			Intent intent = new Intent(this, Info_Activity.class);
			intent.putExtra(EXTRA_MESSAGE, message);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
	}

	/**
	 * Sets a new category button with a category name/nr and an image to associate
	 * 
	 * @param context - current activity state, used to retrieve to create the button
	 */
	public void setUpCategoryButtons(Context context) 
	{
		RelativeLayout mainRelativeLayout = new RelativeLayout(context);
		// Later code casts view to RelativeLayout whenever it adds a view, so it must hold a
		// RelativeLayout.
		this.view = mainRelativeLayout;
		RelativeLayout.LayoutParams relativeLayoutParameters = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		int column = 0;
		int row = 0;

		for (int i = 0; i < myDbHelper.categories.size(); i++) 
		{
			// Set the button
			ImageButton button = new ImageButton(this);

			
			// Set layout parameters for the button
			RelativeLayout.LayoutParams buttonLayoutParameters = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			buttonLayoutParameters.width = GlobalConstants.LARGE_BUTTON_SIZE;
			buttonLayoutParameters.height = GlobalConstants.LARGE_BUTTON_SIZE;
			button.setMaxWidth(GlobalConstants.LARGE_BUTTON_SIZE);
			button.setMaxHeight(GlobalConstants.LARGE_BUTTON_SIZE);
			button.setMinimumWidth(GlobalConstants.LARGE_BUTTON_SIZE);
			button.setMinimumHeight(GlobalConstants.LARGE_BUTTON_SIZE);
			// Each column steps by LARGE_BUTTON_SIZE + 1.5 * MEDIUM_BUTTON_SPACE_W. With 100 and
			// 20 that is 130 px per column.
			buttonLayoutParameters.setMargins(GlobalConstants.LEFT_MARGIN + (GlobalConstants.LARGE_BUTTON_SIZE + GlobalConstants.MEDIUM_BUTTON_SPACE_W*3/2) * column,
					GlobalConstants.TOP_MARGIN + (GlobalConstants.LARGE_BUTTON_SIZE + (GlobalConstants.MEDIUM_BUTTON_SPACE_H)) * row, 0, 0);
			// Category ids run from 0 upward. Navigation buttons use 2000 and above, so the two
			// sets stay apart while there are fewer than 2000 categories.
			button.setId(i);
			// The tag carries the category name, which categoryButtonPressed and
			// checkAndLockCategory read back with toString().
			button.setTag(myDbHelper.categories.get(i));
			button.setSoundEffectsEnabled(false);


			// *************************************
			// *** Add new ImageView for stars ***
			// *************************************
		    ImageView starsView = new ImageView(getApplicationContext());
		    
		    // Set layout parameters for the button
		    RelativeLayout.LayoutParams starLayoutParameters = new RelativeLayout.LayoutParams(
		                                            LayoutParams.WRAP_CONTENT, 
		                                            LayoutParams.WRAP_CONTENT
		                                        );
		    
		    starLayoutParameters.width = GlobalConstants.LARGE_BUTTON_SIZE;
		    starLayoutParameters.height = GlobalConstants.LARGE_BUTTON_SIZE;
		    starsView.setMaxWidth(GlobalConstants.LARGE_BUTTON_SIZE);
		    starsView.setMaxHeight(GlobalConstants.LARGE_BUTTON_SIZE);
		    starsView.setMinimumWidth(GlobalConstants.LARGE_BUTTON_SIZE);
		    starsView.setMinimumHeight(GlobalConstants.LARGE_BUTTON_SIZE);
		    
		    // The star view uses the same cell as its button, shifted down by 9/80 of the button
		    // size, which is 11 px for a 100 px button.
		    int topMargin = GlobalConstants.TOP_MARGIN + (GlobalConstants.LARGE_BUTTON_SIZE + (GlobalConstants.MEDIUM_BUTTON_SPACE_H)) * 
		    		      row + GlobalConstants.LARGE_BUTTON_SIZE*9/80;
		    int leftMargin = GlobalConstants.LEFT_MARGIN + (GlobalConstants.LARGE_BUTTON_SIZE + GlobalConstants.MEDIUM_BUTTON_SPACE_W*3/2) * 
		    		         column;
		    starLayoutParameters.setMargins(leftMargin,  topMargin, 0, 0);
		    
		    // Stars are set later when the category images are updated
		    starsView.setImageDrawable(null);
		    starsView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		    starsView.setBackgroundColor(android.R.color.transparent);
		    starsView.setPadding(0, 0, 0, 0);

	
			
			
			
			// Add background image to the button
			String imageToPath = myDbHelper.categoryImages.get(i * 4 + myDbHelper.difficulty);
			
			String path = "Images/Words/" + imageToPath + ".png";

			Drawable drawable = openImage(path);
			
			button.setScaleType(ImageView.ScaleType.FIT_CENTER);
			button.setBackgroundColor(android.R.color.transparent);
			button.setBackgroundResource(R.drawable.roundedbutton);
			button.setImageDrawable(drawable);
			button.setPadding(button.getPaddingLeft()/2, button.getPaddingTop()/2, button.getPaddingRight()/2, 
					          button.getPaddingBottom()/2);
			
			
			// Set the onClickListener so we can start the next intent
			button.setOnClickListener(new View.OnClickListener() 
			{
				// Send a message to the game-activity if we click a category button
				@Override
				public void onClick(View v) 
				{
					categoryButtonPressed(v);
				}
			});

			button.setLayoutParams(buttonLayoutParameters);
			mainRelativeLayout.addView(button);

			starsView.setLayoutParams(starLayoutParameters);
			
			
			// The column resets only after it has reached getNumberOfColumns(), so each row holds
			// getNumberOfColumns() + 1 buttons. If it returns 3, columns 0 to 3 fill before the
			// next row starts.
			if (column == globalConstants.getNumberOfColumns()) 
			{
				column = 0;
				row++;
			} 
			else 
			{
				column++;
			}
			
			buttonCategoryList.add(button);
			starsList.add(starsView);
		}
		
		// Star overlays are added after every button because RelativeLayout draws children in the
		// order they were added, which keeps each star on top of its category button.
		for(int j = 0; j < myDbHelper.categories.size(); j++)
		{
			mainRelativeLayout.addView(starsList.get(j));
		}
		
		// This replaces the layout set in onCreate. The navigation buttons, mascot and pencil are
		// added to this new layout through view, so this method must run before them.
		setContentView(mainRelativeLayout, relativeLayoutParameters);
	}
	

	/*
	 * Initialize database
	 */
	public void handle_database() 
	{
		// Read settings into our database
		myDbHelper = new DataOpenHelper(getApplicationContext());

		try {
			myDbHelper.createDataBase();
		} catch (IOException ioe) {
			// A database that cannot be created ends the app with an Error.
			throw new Error("Unable to create database");
		}

		try {
			myDbHelper.openDataBase();
		} catch (SQLException sqle) {
			throw sqle;
		}

		// Read the state of the application from the database
		myDbHelper.readGameStatusFromDatabase();
		myDbHelper.readLanguagesFromDatabase();
		myDbHelper.readSettingsFromDatabase();
		myDbHelper.readImagesFromDatabase();
		myDbHelper.readLanguageLevelsFromDatabase();
		myDbHelper.readCategoriesFromDatabase();
		myDbHelper.readStatusGameFromDatabase();
		myDbHelper.readAlphabetFromDatabase();
		myDbHelper.setAlphabet();
		stars.initializeStars();
		myDbHelper.readStarsFromDatabase();
		
		myDbHelper.close();
	}

	/*
	 * Starts the game for the pressed category, or shows the buy pop-up
	 * if the category is locked in the free version
	 */
	public void categoryButtonPressed(View v) 
	{
		String message = v.getTag().toString();
		
		// Display popup if "free version"
		if(FREE==true && isBlockedCategory(myDbHelper.categories.indexOf(message)))
		{
			// Dims the menu while the popup shows. The OK button restores full opacity.
			view.setAlpha(0.5f);
			openBuyPopUp();
		}
		else
		{
			Intent intent = new Intent(this, ViewPagerFragmentActivity.class);
			
			// currentCategory is set before the database reads below.
			GlobalConstants.currentCategory = message;
			
			try {
				myDbHelper.openDataBase();
			} catch (SQLException sqle) {
				throw sqle;
			}
			myDbHelper.readTasksFromDatabase(); // Read out categories
			myDbHelper.setLettersForTasks();
			myDbHelper.close();
			
			intent.putExtra(EXTRA_MESSAGE, message);
			startActivityForResult(intent, CATEGORY_GAME);
			overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_up);
		}
	}
	
	private void openBuyPopUp()
	{
		// This guard stops popups from stacking, and only the OK button clears it.
		if(popUpOnScreen == false)
		{
			popUpOnScreen = true;
			
			
			// The popup is three quarters of the screen width.
			int referenceSize = (GlobalConstants.SCREEN_WIDTH*3)/4;
			
		    //We need to get the instance of the LayoutInflater
		    LayoutInflater inflater = (LayoutInflater) getBaseContext()
		        .getSystemService(LAYOUT_INFLATER_SERVICE);
		    View layout = inflater.inflate(R.layout.buy_popup,
		        null);
		   final PopupWindow popupWindow = new PopupWindow(
		        layout, referenceSize, LayoutParams.WRAP_CONTENT);
		    
		    // Set text in the pop-up
		    TextView Header = (TextView) layout.findViewById(R.id.Header);
		    // setTextSize(float) takes sp. On a 4 inch wide screen the header is 30 sp and the
		    // other texts 26 sp.
		    Header.setTextSize((float)(GlobalConstants.getPhysicalWidth()*7.5));
		    Header.setTypeface(null, Typeface.BOLD);
		    Header.setGravity(Gravity.CENTER_HORIZONTAL);
		    
		    TextView Message = (TextView) layout.findViewById(R.id.Message);
		    Message.setTextSize((float)(GlobalConstants.getPhysicalWidth()*6.5));
		    Message.setGravity(Gravity.CENTER_HORIZONTAL);
		    
		    Button btnOK = (Button) layout.findViewById(R.id.dismiss);
		    btnOK.setTextSize((float)(GlobalConstants.getPhysicalWidth()*6.5));
		    btnOK.setGravity(Gravity.CENTER);
		    btnOK.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View v) {
		        	
		        	view.setAlpha(1.0f);
		        	
		            popupWindow.dismiss();
		            popUpOnScreen = false;
		        }
		    });

		    popupWindow
		        .showAtLocation(view, Gravity.CENTER, 0, 0);
		}
	}
	
	
	public class MainOnSwipeGestureListener extends OnSwipeGestureListener 
	{
		@Override
		protected void handleSwipeRightToLeft() 
		{
			Intent intent = new Intent(getApplicationContext(), Difficulty_activity.class);
			String message = "DIFFICULTY";
			intent.putExtra(EXTRA_MESSAGE, message);
			// The result comes back under DIFFUCULTY_MENU, the same as from the difficulty button.
			startActivityForResult(intent, DIFFUCULTY_MENU);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
		
		@Override
		protected void handleSwipeDownToUp()
		{
			Intent intent = new Intent(getApplicationContext(), ViewPagerFragmentActivity.class);
			// Starts a game for currentCategory. In the free build, onStart has already moved it
			// to an open category.
			String message = GlobalConstants.currentCategory;
			
			myDbHelper.openDataBase();
			myDbHelper.readTasksFromDatabase(); // Read out categories
			myDbHelper.setLettersForTasks();
			myDbHelper.close();
			
			intent.putExtra(EXTRA_MESSAGE, message);
			startActivityForResult(intent, CATEGORY_GAME);
			overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_up);

		}
	}
}
