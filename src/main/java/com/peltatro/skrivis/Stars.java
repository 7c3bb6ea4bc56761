/*
 * Keeps a star rating from zero to four for each category, for each of four difficulties, in four
 * parallel lists indexed by category. initializeStars must run first: it sizes the lists from the
 * category count in MainActivity.myDbHelper, and the get and set calls in the other methods need
 * the category index to be in range. setNumberOfStars only raises a rating, while
 * resetAllStarsToZero and setStarsFromDatabase overwrite ratings directly. Most methods take the
 * difficulty as an argument, but starsAllSameValueAs reads the current difficulty from the shared
 * helper.
 */
package com.peltatro.skrivis;

import java.util.ArrayList;

public class Stars 
{
	/**
	 * The ordinal of each constant equals its star count, 0 to 4. The comparisons and the loaded
	 * integers in this class rely on that order.
	 */
	public enum NumberOfStars 
	{
		 ZERO, 
		 ONE, 
		 TWO,
		 THREE, 
		 FOUR
	};
	
	/**
	 * List k holds difficulty k. All four lists have the same length after initializeStars.
	 */
	private ArrayList<NumberOfStars> stars_difficulty_0 = new ArrayList<NumberOfStars>();
	private ArrayList<NumberOfStars> stars_difficulty_1 = new ArrayList<NumberOfStars>();
	private ArrayList<NumberOfStars> stars_difficulty_2 = new ArrayList<NumberOfStars>();
	private ArrayList<NumberOfStars> stars_difficulty_3 = new ArrayList<NumberOfStars>();
	
	// Initializes the arrays with zero stars for every category
	public void initializeStars()
	{
		// Each call appends entries, so a second call makes the lists longer instead of resetting
		// them; resetAllStarsToZero is what clears them.
		for(int i = 0; i < MainActivity.myDbHelper.categories.size(); i++)
		{
			stars_difficulty_0.add(i, NumberOfStars.ZERO);
			stars_difficulty_1.add(i, NumberOfStars.ZERO);
			stars_difficulty_2.add(i, NumberOfStars.ZERO);
			stars_difficulty_3.add(i, NumberOfStars.ZERO);
		}
	}
	
	// Returns the stars for a category on given level-difficulty
	public NumberOfStars getNumberOfStars(int difficulty, int category)
	{
		// A difficulty outside 0 to 3 matches no case, so null is returned.
		NumberOfStars stars = null;
		switch(difficulty)
		{
			case 0:
				stars = stars_difficulty_0.get(category);
				break;
			case 1:
				stars = stars_difficulty_1.get(category);
				break;
			case 2:
				stars = stars_difficulty_2.get(category);
				break;
			case 3:
				stars = stars_difficulty_3.get(category);
				break;
		}
		return stars;
	}
	
	// Updates stars if better than before, for a category on given level-difficulty
	public void setNumberOfStars(NumberOfStars numberOfStars, int difficulty, int category)
	{
		switch(difficulty)
		{
			case 0:
				// The strict < keeps the best result. With TWO stored, passing ONE or TWO changes
				// nothing and passing THREE replaces it. A difficulty outside 0 to 3 is ignored.
				if((stars_difficulty_0.get(category)).ordinal() < numberOfStars.ordinal())
					stars_difficulty_0.set(category, numberOfStars);
				break;
			case 1:
				if((stars_difficulty_1.get(category)).ordinal() < numberOfStars.ordinal())
					stars_difficulty_1.set(category, numberOfStars);
				break;
			case 2:
				if((stars_difficulty_2.get(category)).ordinal() < numberOfStars.ordinal())
					stars_difficulty_2.set(category, numberOfStars);
				break;
			case 3:
				if((stars_difficulty_3.get(category)).ordinal() < numberOfStars.ordinal())
					stars_difficulty_3.set(category, numberOfStars);
				break;
		}
	}
	
	// Resets the stars to no stars
	public void resetAllStarsToZero()
	{
		// The size of list 0 is used for all four lists, which holds because they share one
		// length.
		for(int i = 0; i < stars_difficulty_0.size(); i++)
		{
			stars_difficulty_0.set(i, NumberOfStars.ZERO);
			stars_difficulty_1.set(i, NumberOfStars.ZERO);
			stars_difficulty_2.set(i, NumberOfStars.ZERO);
			stars_difficulty_3.set(i, NumberOfStars.ZERO);
		}
	}
	
	/* Check if all stars on the current difficulty are same value as parameter
	 * Used for checking if all stars are zero for icon
	 * or all stars are four for a certain value
	 */
	public boolean starsAllSameValueAs(int value)
	{
		boolean allSame = false;
		// value is compared against ordinals, so 0 means no stars and 4 means all stars. An empty
		// list gives true because the loop never runs. A difficulty outside 0 to 3 gives false.
		switch(MainActivity.myDbHelper.difficulty)
		{
			case 0:
				for(int i = 0; i < stars_difficulty_0.size(); i++)
				{
					if((stars_difficulty_0.get(i).ordinal()) != value)
					{
						allSame = false;
						return allSame;
					}
				}
				allSame = true;
				break;
			case 1:
				for(int i = 0; i < stars_difficulty_1.size(); i++)
				{
					if((stars_difficulty_1.get(i).ordinal()) != value)
					{
						allSame = false;
						return allSame;
					}
				}
				allSame = true;
				break;
			case 2:
				for(int i = 0; i < stars_difficulty_2.size(); i++)
				{
					if((stars_difficulty_2.get(i).ordinal()) != value)
					{
						allSame = false;
						return allSame;
					}
				}
				allSame = true;
				break;
			case 3:
				for(int i = 0; i < stars_difficulty_3.size(); i++)
				{
					if((stars_difficulty_3.get(i).ordinal()) != value)
					{
						allSame = false;
						return allSame;
					}
				}
				allSame = true;
				break;
		}
		return allSame;
	}
	
	/* Returns the lowest number of stars over all categories
	 * on a given level-difficulty
	 */
	public int getHighestCompletedLevel(int difficulty)
	{
		// Returns the lowest star count in the chosen difficulty, starting from 4, the highest
		// possible value. For [3, 1, 4] the result is 1. An empty list gives 4, and an unknown
		// difficulty gives 0.
		int lowestCompletedLevel = 4;
		
		switch(difficulty)
		{
			case 0:
				for(int i = 0; i < stars_difficulty_0.size(); i++)
				{
					if((stars_difficulty_0.get(i).ordinal()) < lowestCompletedLevel)
					{
						lowestCompletedLevel = (stars_difficulty_0.get(i).ordinal());
					}
				}
				break;
			case 1:
				for(int i = 0; i < stars_difficulty_1.size(); i++)
				{
					if((stars_difficulty_1.get(i).ordinal()) < lowestCompletedLevel)
					{
						lowestCompletedLevel = (stars_difficulty_1.get(i).ordinal());
					}
				}
				break;
			case 2:
				for(int i = 0; i < stars_difficulty_2.size(); i++)
				{
					if((stars_difficulty_2.get(i).ordinal()) < lowestCompletedLevel)
					{
						lowestCompletedLevel = (stars_difficulty_2.get(i).ordinal());
					}
				}
				break;
			case 3:
				for(int i = 0; i < stars_difficulty_3.size(); i++)
				{
					if((stars_difficulty_3.get(i).ordinal()) < lowestCompletedLevel)
					{
						lowestCompletedLevel = (stars_difficulty_3.get(i).ordinal());
					}
				}
				break;
			default:
				lowestCompletedLevel = 0;
		}
		return lowestCompletedLevel;
	}
	
	// Sets the stars of a category from stored values, one value per difficulty
	public void setStarsFromDatabase(ArrayList<Integer> starsPerDifficulty, int category)
	{
		// Entry i is the star count for difficulty i; entries after the fourth match no case. A
		// count outside 0 to 4 leaves the stored value as it was. This bypasses setNumberOfStars,
		// so it can lower a rating. The category must already exist in the lists.
		for(int i = 0; i < starsPerDifficulty.size(); i++)
		{
			final int NUM_OF_ACTUAL_STARS = starsPerDifficulty.get(i);
			switch(i)
			{
				case 0:
						if(NUM_OF_ACTUAL_STARS == 0)
							stars_difficulty_0.set(category, NumberOfStars.ZERO);
						if(NUM_OF_ACTUAL_STARS == 1)
							stars_difficulty_0.set(category, NumberOfStars.ONE);
						if(NUM_OF_ACTUAL_STARS == 2)
							stars_difficulty_0.set(category, NumberOfStars.TWO);
						if(NUM_OF_ACTUAL_STARS == 3)
							stars_difficulty_0.set(category, NumberOfStars.THREE);
						if(NUM_OF_ACTUAL_STARS == 4)
							stars_difficulty_0.set(category, NumberOfStars.FOUR);
					break;
				case 1:
						if(NUM_OF_ACTUAL_STARS == 0)
							stars_difficulty_1.set(category, NumberOfStars.ZERO);
						if(NUM_OF_ACTUAL_STARS == 1)
							stars_difficulty_1.set(category, NumberOfStars.ONE);
						if(NUM_OF_ACTUAL_STARS == 2)
							stars_difficulty_1.set(category, NumberOfStars.TWO);
						if(NUM_OF_ACTUAL_STARS == 3)
							stars_difficulty_1.set(category, NumberOfStars.THREE);
						if(NUM_OF_ACTUAL_STARS == 4)
							stars_difficulty_1.set(category, NumberOfStars.FOUR);
					break;
				case 2:
						if(NUM_OF_ACTUAL_STARS == 0)
							stars_difficulty_2.set(category, NumberOfStars.ZERO);	
						if(NUM_OF_ACTUAL_STARS == 1)
							stars_difficulty_2.set(category, NumberOfStars.ONE);
						if(NUM_OF_ACTUAL_STARS == 2)
							stars_difficulty_2.set(category, NumberOfStars.TWO);
						if(NUM_OF_ACTUAL_STARS == 3)
							stars_difficulty_2.set(category, NumberOfStars.THREE);
						if(NUM_OF_ACTUAL_STARS == 4)
							stars_difficulty_2.set(category, NumberOfStars.FOUR);
					break;
				case 3:
						if(NUM_OF_ACTUAL_STARS == 0)
							stars_difficulty_3.set(category, NumberOfStars.ZERO);
						if(NUM_OF_ACTUAL_STARS == 1)
							stars_difficulty_3.set(category, NumberOfStars.ONE);
						if(NUM_OF_ACTUAL_STARS == 2)
							stars_difficulty_3.set(category, NumberOfStars.TWO);
						if(NUM_OF_ACTUAL_STARS == 3)
							stars_difficulty_3.set(category, NumberOfStars.THREE);
						if(NUM_OF_ACTUAL_STARS == 4)
							stars_difficulty_3.set(category, NumberOfStars.FOUR);
					break;
			}
		}
	}
}
