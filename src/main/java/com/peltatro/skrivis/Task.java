/*
 * Holds the data for one word exercise: initWithWord sets the word, pronunciation, sound and image
 * paths and length together, while idNum, letters and letterSounds are left for callers to fill.
 */
package com.peltatro.skrivis;

import java.util.ArrayList;

public class Task {
	public int idNum;
	public String imageURL;		// path to image file
	public String soundURL;		// path to sound file
	public ArrayList<String> pronunciation;
	public ArrayList<String> word;
	public ArrayList<String> letters;
	public ArrayList<String> letterSounds;
	/**
	 * Passed in separately rather than computed, so nothing keeps it equal to word.size().
	 */
	public int wordLength;
	
	/**
	 * Stores the caller's list references without copying, so later edits to those lists show
	 * through this Task.
	 */
	public void initWithWord(ArrayList<String> word, String soundURL,String imageURL,ArrayList<String> pronunciation, int wordLength){
				
		this.word = word;
		this.soundURL = soundURL;
		this.imageURL = imageURL;
		this.pronunciation = pronunciation;
		this.wordLength = wordLength;
		
	}

}
