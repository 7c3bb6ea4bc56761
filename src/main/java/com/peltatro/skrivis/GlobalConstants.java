package com.peltatro.skrivis;

import android.content.Context;

// Constants globally obtainable to the applications activities.
public class GlobalConstants {
    public static final int DIRECTION_UP = 0;
    public static final int DIRECTION_LEFT = 1;

    // Values for the difficulty levels.
    public static final int LEVEL_ZERO = 0;
    public static final int LEVEL_EASY = 1;
    public static final int LEVEL_BASIC = 2;
    public static final int LEVEL_STANDARD = 3;
    public static final int LEVEL_ADVANCED = 4;

	// Important global parameters
	public static final int NUMBER_OF_COLUMNS = 2;
	public static String currentLanguage;
	
	// title
	public static final int DIFFICULTY = 0;
	public static final int SETTINGS = 1;
	/**
	 * The values are not in declaration order: LANGUAGE is 2 and INFO is 3.
	 */
	public static final int INFO = 3;
	public static final int LANGUAGE = 2;
	public static final int REWARD = 4;
	
	// long press action
	public final static int NO_LONG_PRESS = 0;
	public final static int LONG_PRESS_RESET_LEVELS = 1;
	public final static int LONG_PRESS_IAP = 2;
	
	
	// Important global parameters containing the size.
	public static int SCREEN_WIDTH;
	/**
	 * All static sizes are 0 until a GlobalConstants instance has been constructed. Each
	 * construction overwrites them.
	 */
	public static int SCREEN_HEIGHT;		

	// Button and space sizes.
	public static int MINI_BUTTON_SIZE;
	public static int SMALL_BUTTON_SIZE;	
	public static int MEDIUM_BUTTON_SIZE;
	public static int LARGE_BUTTON_SIZE;
	public static int MEDIUM_BUTTON_SPACE_W;
	public static int MEDIUM_BUTTON_SPACE_H;
	
	/**
	 * Unlike its neighbours this field is per instance, so getSelectedBorderWidth reads it from
	 * the instance it is called on.
	 */
	public final int SELECTED_BORDER_WIDTH;
	public static int LEFT_MARGIN;
	public static int TOP_MARGIN;

	public static String currentCategory;

	/**
	 * Stays 0.0 until setPhysicalWidth is called, so text sizes computed from it are 0 until then.
	 */
	private static double physicalWidth;
	private static double physicalHeight;

	public static double getPhysicalWidth() {
		return physicalWidth;
	}

	public static void setPhysicalWidth(double physicalWidth) {
		GlobalConstants.physicalWidth = physicalWidth;
	}

	public static double getPhysicalHeight() {
		return physicalHeight;
	}

	public static void setPhysicalHeight(double physicalHeight) {
		GlobalConstants.physicalHeight = physicalHeight;
	}

	public static String getCurrentLanguage() {
		return currentLanguage;
	}

	public static void setCurrentLanguage(String currentLanguage) {
		GlobalConstants.currentLanguage = currentLanguage;
	}
	
	// Constructor using the amount of space (pixels) available to the application for screen size calculations.
	public GlobalConstants(Context context) {
		// Saving the screen sizes.
		SCREEN_WIDTH = context.getResources().getDisplayMetrics().widthPixels; 
		SCREEN_HEIGHT = context.getResources().getDisplayMetrics().heightPixels;
		
		// Global button size's.
		MINI_BUTTON_SIZE = SCREEN_WIDTH/7;
		// At 720x1280, the mini, small and medium sizes are all 102 and the large size is 144.
		SMALL_BUTTON_SIZE = SCREEN_WIDTH/7;
		MEDIUM_BUTTON_SIZE = SCREEN_WIDTH/7;
		LARGE_BUTTON_SIZE = SCREEN_WIDTH/5;

		// A parameter for how wide the selected border for buttons. 
		SELECTED_BORDER_WIDTH = SCREEN_WIDTH/100;

		// Margin's
		LEFT_MARGIN = SCREEN_WIDTH / 8;
		// At 720x1280, LEFT_MARGIN is 90 and TOP_MARGIN is 51.
		TOP_MARGIN = SCREEN_HEIGHT / 25;

		// Set the amount of space around the buttons in a category menu.
		MEDIUM_BUTTON_SPACE_W = SCREEN_WIDTH/20;
		// At 720x1280 the spacing is 36 wide and 18 high.
		MEDIUM_BUTTON_SPACE_H= SCREEN_HEIGHT/70;
	}

	public String getCurrentCategory() {
		return currentCategory;
	}
	
	// Returns the set number of columns for displaying categories.
	public int getNumberOfColumns() {
		return NUMBER_OF_COLUMNS;
	}
	
	// Returns the screen width.
	public int getScreenWidth() {
		return SCREEN_WIDTH;
	}

	// Returns the screen height.
	public int getScreenHeight() {
		return SCREEN_HEIGHT;
	}

	// Returns the mini button size
	public int getMiniButtonSize() {
		return MINI_BUTTON_SIZE;
	}
	
	// Returns the small button size
	public int getSmallButtonSize() {
		return SMALL_BUTTON_SIZE;
	}
	
	// Returns the medium button size
	public int getMediumButtonSize() {
		return MEDIUM_BUTTON_SIZE;
	}
	
	// Returns the large button size
	public int getLargeButtonSize() {
		return LARGE_BUTTON_SIZE;
	}

	// Returns the width of the border around a selected button.
	public int getSelectedBorderWidth() {
		return SELECTED_BORDER_WIDTH;
	}
	
	// Returns the set Left margin.
	public int getLeftMargin() {
		return LEFT_MARGIN;
	}

	// Returns the set Top margin.
	public int getTopMargin() {
		return TOP_MARGIN;
	}

	// Returns the MEDIUM_BUTTON_SPACE_W
	public int getMediumButtonSpaceW() {
		return MEDIUM_BUTTON_SPACE_W;
	}

	// Returns the MEDIUM_BUTTON_SPACE_H
	public int getMediumButtonSpaceH() {
		return MEDIUM_BUTTON_SPACE_H;
	}
}
