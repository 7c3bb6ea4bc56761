/*
 * Copies a bundled SQLite file from the app's assets into the databases directory when it cannot
 * be opened there, opens it, and loads per-language content into public fields: languages,
 * settings, level and difficulty, categories with their images, stars, images keyed by word id,
 * alphabet and spelling sounds. Most table names are built from GlobalConstants.currentLanguage,
 * which readSettingsFromDatabase sets, so that read comes before the per-language ones. Call
 * createDataBase, then openDataBase or openDataBaseToReadAndWrite, before any read or update.
 * readTasksFromDatabase fills MainActivity.tasks, and setLettersForTasks then gives each task its
 * shuffled key letters.
 */
package com.peltatro.skrivis;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.SparseArray;
import android.util.SparseIntArray;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;
import java.util.Random;

public class DataOpenHelper  extends SQLiteOpenHelper
	{
		//The Android's default system path of your application database.
		private static String DB_PATH = "data/data/com.peltatro.skrivis.free/databases/";
 
		/**
		 * The same name is used for the asset, for the file under DB_PATH, and for the helper in
		 * the constructor, so getReadableDatabase touches the same file that copyDataBase
		 * overwrites.
		 */
		private static String DB_NAME = "Swedish.sql";
 
		/**
		 * Stays null until openDataBase or openDataBaseToReadAndWrite runs; every read and update
		 * uses this handle, not the helper's own.
		 */
		private SQLiteDatabase myDataBase; 
 
		private final Context myContext;
		
		/**
		 * Read from the languages row. Levels 1 and 2 use syllable parts with pronunciations,
		 * level 3 keeps repeated word letters, and other levels keep only distinct letters.
		 */
		public int level;
		/**
		 * Zero-based. It selects the column difficulty_N in the categories tables and matches
		 * words whose difficulty is N+1.
		 */
		public int difficulty;
		public boolean isUpperCase;
		/**
		 * Number of key slots that setLettersForTasks fills for each task, read from the settings
		 * table.
		 */
		public int numberOfKeyButtons;
		
		public int getLevel()
			{
				return level;
			}
	
		public void setLevel(int level)
			{
				this.level = level;
			}
		
		public final ArrayList <String> languages = new ArrayList <String>();
		
		public final SparseArray<String> images = new SparseArray<String>();
        
        public ArrayList<String> alphabet = new ArrayList<String>();
        
        /**
         * Maps level to status from status_playing_<language>. It is never cleared, so a second
         * read overwrites matching levels and keeps the others.
         */
        public SparseIntArray statusGameLevels  = new SparseIntArray();
        
        public final ArrayList <String> categories = new ArrayList <String>();

        public SparseArray<String> spellingSounds = new SparseArray<String>();
        
        /**
         * Holds four image names per category row, in row order. For example, the images of
         * category index 2 sit at positions 8 to 11.
         */
        public ArrayList <String> categoryImages = new ArrayList <String>();
        
        public DataOpenHelper(Context context) 
		{ 
			// Version 1 with empty onCreate and onUpgrade, so the helper never builds or migrates
			// the schema; the schema comes only from the copied asset.
			super(context, DB_NAME, null, 1);
			this.myContext = context;
		}	
        
        public ArrayList<String> getLanguages() 
			{
				return  languages;
			}
			    		
			public void addNewStar(String category, int mDifficulty, int Type)
				{
				}
			
			/**
			 * Puts one level-to-status pair per row. Any exception, for example a missing table or
			 * an unopened handle, is swallowed and leaves whatever was already stored.
			 */
			public void readStatusGameFromDatabase()
				{
					String table_name = "status_playing_" + GlobalConstants.currentLanguage;
					String availiableColumns[] = {"level", "status"};
					
					try 
					{
						Cursor txnCursor = myDataBase.query(table_name, availiableColumns, null, null, null, null, null);
						// On an empty result, moveToFirst fails and isAfterLast is already true,
						// so the loop body never runs. The other loops in this class rely on the
						// same behaviour.
						txnCursor.moveToFirst();
						
						while(!txnCursor.isAfterLast())
							{
							statusGameLevels.put(txnCursor.getInt(txnCursor.getColumnIndex("level")), txnCursor.getInt(txnCursor.getColumnIndex("status")));
				 					txnCursor.moveToNext();
							}
						txnCursor.close();
					}
					catch(Exception e)
					{
						
					}
					
				}
			    
			public void readLanguageLevelsFromDatabase()
				{
					String availiableColumns[] = {"level", "difficulty"};
					Cursor txnCursor = null;
					
					try 
					{
						// Only the first row matching the current language is used. If no row
						// matches, getInt throws, the exception is swallowed, and level and
						// difficulty keep their previous values.
						txnCursor = myDataBase.query("languages", availiableColumns, "name=?", new String[] {GlobalConstants.currentLanguage}, null, null, null);
						txnCursor.moveToFirst();
						level  = txnCursor.getInt(txnCursor.getColumnIndex("level"));
						difficulty = txnCursor.getInt(txnCursor.getColumnIndex("difficulty"));
					}
					catch(Exception e)
					{
						
					}
					finally
					{
						if(txnCursor != null)
							txnCursor.close();
					}
				}

            /**
             * Passes each category row's four star values, difficulty_0 to difficulty_3, to
             * MainActivity.stars with the row index i.
             */
            public void readStarsFromDatabase()
				{
                    ArrayList <Integer> stars = new ArrayList<Integer>();
                    String table_name = "categories_" + GlobalConstants.currentLanguage;
					String availiableColumns[] = {"name", "difficulty_0", "difficulty_1", "difficulty_2","difficulty_3"};
					
					try 
					{
						Cursor txnCursor = myDataBase.query(table_name, availiableColumns, null, null, null, null, null);
						txnCursor.moveToFirst();
						int i = 0;
						while(!txnCursor.isAfterLast())
							{
								stars.add(txnCursor.getInt(txnCursor.getColumnIndex("difficulty_0")));
								stars.add(txnCursor.getInt(txnCursor.getColumnIndex("difficulty_1")));
								stars.add(txnCursor.getInt(txnCursor.getColumnIndex("difficulty_2")));
								stars.add(txnCursor.getInt(txnCursor.getColumnIndex("difficulty_3")));
								MainActivity.stars.setStarsFromDatabase(stars, i);
								// The same list object is reused, so it holds exactly one row's
								// four values during each call.
								stars.clear();
								
				 				txnCursor.moveToNext();
				 				i++;
							}
						txnCursor.close();
					}
					catch(Exception e)
					{
						
					}
					
				}

			/**
			 * Category names are appended only when the list is empty, so later calls, for example
			 * after a language change, refresh the images but keep the first names read.
			 */
			public void readCategoriesFromDatabase()
				{
					Boolean readCategories = false;
					if(!categoryImages.isEmpty())
						{
							categoryImages.clear();
							categoryImages = new ArrayList<String>();
						}
					if(categories.isEmpty())
						readCategories = true;
						
					String table_name = "categories_" + GlobalConstants.currentLanguage;
					String availiableColumns[] = {"name", "imageURL_1", "imageURL_2", "imageURL_3", "imageURL_4"};
					
					try 
					{
						Cursor txnCursor = myDataBase.query(table_name, availiableColumns, null, null, null, null, null);
						txnCursor.moveToFirst();
						
						while(!txnCursor.isAfterLast())
							{
								if(readCategories)
									categories.add(txnCursor.getString(txnCursor.getColumnIndex("name")));
								categoryImages.add(txnCursor.getString(txnCursor.getColumnIndex("imageURL_1")));
								categoryImages.add(txnCursor.getString(txnCursor.getColumnIndex("imageURL_2")));
								categoryImages.add(txnCursor.getString(txnCursor.getColumnIndex("imageURL_3")));
								categoryImages.add(txnCursor.getString(txnCursor.getColumnIndex("imageURL_4")));
				 				txnCursor.moveToNext();
							}
						txnCursor.close();
					}
					catch(Exception e)
					{
						
					}
					
				}
			
			/**
			 * Fills the id-to-file-name map that readTasksFromDatabase uses to find each word's
			 * image by its id.
			 */
			public void readImagesFromDatabase()
				{
					String availiableColumns[] = {"id", "fileName"};
					
					try 
					{
						Cursor txnCursor = myDataBase.query("images", availiableColumns, null, null, null, null, null);
						txnCursor.moveToFirst();
						
						while(!txnCursor.isAfterLast())
							{
								images.put(txnCursor.getInt(txnCursor.getColumnIndex("id")), txnCursor.getString(txnCursor.getColumnIndex("fileName")));
				 				txnCursor.moveToNext();
							}
						txnCursor.close();
					}
					catch(Exception e)
					{
						
					}
				}
			
			public void readSettingsFromDatabase()
				{
					// Only the first settings row is read. Setting currentLanguage here decides
					// which language's tables all later per-language reads use.
					String availiableColumns[] = {"keys", "language", "IsUpperCase"};
					Cursor txnCursor = null;
					
					try 
					{
						txnCursor = myDataBase.query("settings", availiableColumns, null, null, null, null, null);
						txnCursor.moveToFirst();
						
						numberOfKeyButtons = txnCursor.getInt(txnCursor.getColumnIndex("keys"));
			 			GlobalConstants.currentLanguage = txnCursor.getString(txnCursor.getColumnIndex("language"));
			 			// A stored 1 selects upper case; any other value selects lower case.
			 			if(txnCursor.getInt(txnCursor.getColumnIndex("isUpperCase")) == 1)
			 				isUpperCase = true;
			 			else
			 				isUpperCase = false;
					}
					catch(Exception e)
					{
						
					}
					finally
					{
						if(txnCursor != null)
							txnCursor.close();
					}
					
					
				}
			
			/**
			 * Appends without clearing, so calling this twice lists every language twice.
			 */
			public void readLanguagesFromDatabase()
			{
				
				String availiableColumns[] = {"name"};
				
				try 
				{
					Cursor txnCursor = myDataBase.query("languages", availiableColumns, null, null, null, null, null);
					txnCursor.moveToFirst();
					while(!txnCursor.isAfterLast())
						{
							languages.add(txnCursor.getString(txnCursor.getColumnIndex("name")));
			 				txnCursor.moveToNext();
						}
					txnCursor.close();
				}
				catch(Exception e)
				{
					
				}
			}

            /**
             * Copies the asset only when opening the existing file fails. An IOException during
             * the copy is rethrown as an Error.
             */
            public void createDataBase() throws IOException
			{
				boolean dbExist = checkDataBase();
				if(!dbExist)
				{
					// Opening a readable database creates the helper's file and its directory, so
					// the FileOutputStream in copyDataBase has a place to write; the copy then
					// replaces that file.
					this.getReadableDatabase();
					try 
					{
						copyDataBase();
					}
					catch (IOException e)
					{
						throw new Error("Error copying database");
					}
				}
			}
		 
			/**
			 * Returns true when the file opens read-only. A SQLiteException means the file is
			 * missing or unreadable and yields false. A handle that did open is closed at once.
			 */
			private boolean checkDataBase()
			{
				SQLiteDatabase checkDB = null;
				try 
				{
					String myPath = DB_PATH + DB_NAME;
					checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
				}
				catch(SQLiteException e)
				{
					
				}
				if(checkDB != null)
				{
					checkDB.close();
				}
				return checkDB != null ? true : false;
			}
		 
		   
		    /**
		     * Streams the asset in 1024-byte chunks until read returns -1 at the end. For example,
		     * a 2500-byte asset is written as 1024, 1024 and 452 bytes.
		     */
		    private void copyDataBase() throws IOException
		    {
		    	InputStream myInput = myContext.getAssets().open(DB_NAME);
		    	String outFileName = DB_PATH + DB_NAME;
		    	OutputStream myOutput = new FileOutputStream(outFileName);
		    	byte[] buffer = new byte[1024];
		    	int length;
		    while ((length = myInput.read(buffer))>0)
		    {
		    	myOutput.write(buffer, 0, length);
		    	}
		    myOutput.flush();
		    myOutput.close();
		    myInput.close();}
		
		    /**
		     * Needed before updateStarInDatabase or resetStarsInDatabaseToZero, which write
		     * through myDataBase.
		     */
		    public void openDataBaseToReadAndWrite() throws SQLException
		 {
		 String myPath = DB_PATH + DB_NAME;
		 myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
		 }
		    
		 public void updateStarInDatabase(int starType)
		 {
			 // The table and column are built by concatenation and only the category name is
			 // bound. For example, difficulty 2 and starType 3 give "SET difficulty_2 = 3 WHERE
			 // name = ?".
			 String command = "UPDATE " + "categories_" +GlobalConstants.currentLanguage + " SET " + "difficulty_" + difficulty + " = " + starType+ " WHERE name = ?" ;
			 myDataBase.execSQL(command, new Object[] {GlobalConstants.currentCategory});
		 }
		 
		 public void resetStarsInDatabaseToZero()
		 {
			 // Runs four UPDATEs without a WHERE clause, setting all four star columns of every
			 // category row in the current language's table to 0.
			 for(int i =0; i < 4; i++)
			 	{
				 String command = "UPDATE " + "categories_" +GlobalConstants.currentLanguage + " SET " + "difficulty_" + i + " = 0 ";
				 myDataBase.execSQL(command);
			 	}
		 }
		 
		 public void openDataBase() throws SQLException
		 {
		 String myPath = DB_PATH + DB_NAME;
		 myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
		 }
		 
		 @Override
		 public synchronized void close()
		 {
			 if(myDataBase != null)
				 myDataBase.close();
			 super.close();
		}
		
		@Override
		public void onCreate(SQLiteDatabase db)
			{
			
			}
		
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
			{
			
			}
		
			/**
			 * Uses the fixed table status_iap_english. The bare column purchased acts as the
			 * condition, so only rows where it is non-zero match, and the level of the last such
			 * row is returned. It returns -1 when no row matches or the query fails.
			 */
			public int readGameStatusFromDatabase()
				{
					String table_name = "status_iap_english";
					String availiableColumns = "level";
					int status = -1;
					
					try 
					{
						Cursor txnCursor = myDataBase.query(table_name, new String[]{availiableColumns}, "purchased", null, null, null, null);
						txnCursor.moveToLast();
						status = txnCursor.getInt(txnCursor.getColumnIndex(availiableColumns));
                        txnCursor.close();
					}
					catch (Exception e)
					{
						
					}
					return status;
				}

        public void readSpellingSoundsFromDatabase()
        {
            // Cleared first so ids from the previous language do not mix with the new ones.
            // SparseArray.append is fastest when ids arrive in ascending order, but it also works
            // for any order.
            if(spellingSounds.size() > 0)
                spellingSounds.clear();

            String table_name = "spelling_sounds_" + GlobalConstants.currentLanguage;

            try
                {
                    Cursor txnCursor = myDataBase.query(table_name,  new String[] {"id", "soundURL"}, null, null, null, null, null);
                    txnCursor.moveToFirst();
                    while(!txnCursor.isAfterLast())
                        {
                            spellingSounds.append(txnCursor.getInt(txnCursor.getColumnIndex("id")), txnCursor.getString(txnCursor.getColumnIndex("soundURL")));
                            txnCursor.moveToNext();
                        }
                    txnCursor.close();
                }
            catch (Exception e)
                {

                }
        }

        public void readAlphabetFromDatabase()
           {
                // Replaced by a new list rather than cleared, so any earlier reference to the old
                // list keeps the old letters.
                if(!alphabet.isEmpty())
                    alphabet = new ArrayList<String>();

                    String table_name = "alphabet_" + GlobalConstants.currentLanguage;

                    try
                    {
                        Cursor txnCursor = myDataBase.query(table_name, new String[] {"letter"}, null, null, null, null, null);
                        txnCursor.moveToFirst();

                        while(!txnCursor.isAfterLast())
                            {
                                alphabet.add(txnCursor.getString(txnCursor.getColumnIndex("letter")));
                                txnCursor.moveToNext();
                            }
                        txnCursor.close();

                    }
                    catch (Exception e)
                    {

                    }
           }

            /**
             * Uses the device's default locale. For example, "å" becomes "Å" when isUpperCase is
             * true.
             */
            public String setCorrectCase (String letter)
            {
                String correctLetter = null;
                Locale defLocale = Locale.getDefault();

                if(isUpperCase)
                    correctLetter = letter.toUpperCase(defLocale);
                else
                    correctLetter = letter.toLowerCase(defLocale);

                return correctLetter;
            }

            /**
             * Letters are built from the task words, so the tasks have to be read first.
             */
            public void setNewTasks()
            {
                readTasksFromDatabase();
                setLettersForTasks();
            }

            public void setAlphabet()
            {
                readAlphabetFromDatabase();
                readSpellingSoundsFromDatabase();
            }

            /**
             * Rebuilds MainActivity.tasks for the current category at difficulty+1, ordered by id.
             * Levels 1 and 2 read soundSpelling and pronunciation; other levels read spelling. A
             * failure partway through leaves only the tasks added so far.
             */
            public void readTasksFromDatabase()
                {
                    MainActivity.tasks.clear();
                    String table_name = "words_" + GlobalConstants.currentLanguage;
                    String selection;
                    try
                        {
                            Cursor txnCursor;
                            if(level ==2 || level == 1)
                                {
                                    selection = "category=? AND difficulty=" + (difficulty +1) ;
                                    txnCursor = myDataBase.query(table_name, new String[] {"id", "soundSpelling", "soundFile", "pronunciation" }, selection, new String[] {GlobalConstants.currentCategory}, null, null, "id");
                                }
                            else
                                {
                                    selection = "category=? AND difficulty=" + (difficulty +1) ;
                                    txnCursor = myDataBase.query(table_name, new String[] {"id", "spelling", "soundFile"}, selection, new String[] {GlobalConstants.currentCategory}, null, null, "id");
                                }
                            txnCursor.moveToFirst();

                            while(!txnCursor.isAfterLast())
                                {
                                    Task tmpTask = new Task();
                                    ArrayList<String> wordParts = new ArrayList<String>();
                                    ArrayList<String> pronunParts = new ArrayList<String>();
                                    int taskID = txnCursor.getInt(txnCursor.getColumnIndex("id"));
                                    // Null when readImagesFromDatabase has not run or has no entry
                                    // for this id.
                                    String imageURL = images.get(taskID);
                                    int wordLenght;
                                    String word;

                                    if(level ==2 || level == 1)
                                        {
                                            word = txnCursor.getString(txnCursor.getColumnIndex("soundSpelling"));
                                            // The length counts the whole string, dashes included.
                                            // For example, "ka-tt" gives length 5 and parts "ka"
                                            // and "tt".
                                            wordLenght = word.length();
                                            wordParts.addAll(Arrays.asList(word.split("-")));
                                        }
                                    else
                                        {
                                            word = txnCursor.getString(txnCursor.getColumnIndex("spelling"));
                                            // One part per character. For example, "katt" gives k,
                                            // a, t, t and length 4.
                                            wordLenght = word.length();
                                            for(int f = 0; f < wordLenght; f++)
                                                {
                                                    String c = "" + word.charAt(f);
                                                    wordParts.add(f, c);
                                                }
                                        }
                                    String soundFile = txnCursor.getString(txnCursor.getColumnIndex("soundFile"));

                                    if(level == 2 || level == 1)
                                        {
                                            // Split on the same dashes as the spelling, so
                                            // pronunciation part k belongs to word part k. At
                                            // other levels the list stays empty.
                                            pronunParts.addAll(Arrays.asList(txnCursor.getString(txnCursor.getColumnIndex("pronunciation")).split("-")));
                                        }

                                    tmpTask.initWithWord(wordParts, soundFile, imageURL, pronunParts, wordLenght);
                                    MainActivity.tasks.add(tmpTask);
                                    txnCursor.moveToNext();
                                }
                            txnCursor.close();
                        }
                catch (Exception e)
                        {

                        }
                }

                /**
                 * For each task, fills up to numberOfKeyButtons slots. j counts filled slots and
                 * num walks the word parts. Word parts come first, then filler: blanks at levels 1
                 * and 2, random alphabet letters otherwise. Blanks take a slot but are never added
                 * as keys.
                 */
                public void setLettersForTasks()
                    {
                        for(int f = 0; f < MainActivity.tasks.size(); f++)
                            {
                                Task tmpTask = MainActivity.tasks.get(f);
                                ArrayList<String> wordParts = tmpTask.word;
                                ArrayList<String> tmpLetters = new ArrayList<String>();
                                ArrayList<String> tmpSounds = new ArrayList<String>();
                                int j = 0, num = 0;
                                int wordSize = wordParts.size();

                                while (j < numberOfKeyButtons)
                                    {
                                        String letter;

                                        if (num < wordSize)
                                            {
                                                letter = wordParts.get(num++);
                                                // A space inside the word uses up a slot, which
                                                // keeps j equal to the part index for pronunciation
                                                // lookups; at level 4 it uses none.
                                                if (" ".equals(letter) && level != 4)
                                                    j++;
                                            }
                                        else
                                            {
                                                if(level == 2 || level == 1)
                                                    {
                                                        // Padding for levels 1 and 2. For example, with 4
                                                        // slots and parts "ka","tt", j reaches 2 after the
                                                        // word, two blank paddings bring it to 4, and only
                                                        // two keys exist.
                                                        letter = " ";
                                                        j++;
                                                    }
                                                else
                                                    letter = getRandomLetter();
                                            }

                                        if (!" ".equals(letter))
                                        {
                                            letter = setCorrectCase(letter);
                                            boolean isStandardAndWord = true;

                                            // After the last word part num equals wordSize and is
                                            // then raised to wordSize+1, so at level 3 every word
                                            // letter passes, repeats included, while filler
                                            // letters fail and go through the distinct-only
                                            // branch.
                                            if ((level == 3) && num < (wordSize+1))
                                                isStandardAndWord = true;
                                            else
                                                isStandardAndWord = false;

                                            // Without this step num would stay at wordSize, and
                                            // level 3 fillers would still pass the check above and
                                            // could be added as repeats.
                                            if(num == wordSize)
                                                num++;

                                            if ((level == 1) || (level == 2) || isStandardAndWord)
                                            {
                                                String soundPartTMP;
                                                if(level != 3)
                                                    {
                                                        // Takes the pronunciation at slot j, which matches
                                                        // the word part because blanks also advanced j. An
                                                        // empty part is stored as "noKey" so the sound list
                                                        // stays as long as the letter list.
                                                        soundPartTMP = tmpTask.pronunciation.get(j);
                                                        if(soundPartTMP.isEmpty())
                                                            soundPartTMP = "noKey";
                                                        tmpSounds.add(soundPartTMP);
                                                    }
                                                tmpLetters.add(letter);
                                                j++;
                                            }
                                            else
                                                {
                                                    // At levels other than 1 to 3, every letter,
                                                    // including word letters, is kept only once. For
                                                    // example, "katt" at level 4 gives k, a and t, so j
                                                    // is 3 before the fillers start.
                                                    if (!tmpLetters.contains(letter))
                                                        {
                                                            tmpLetters.add(letter);
                                                            j++;
                                                        }
                                                }


                                        }

                                    }

                                // A Fisher-Yates shuffle from the end. At levels 1 and 2 the same
                                // swaps are applied to the sounds so each letter keeps its sound;
                                // at other levels the sound list is empty.
                                for (int i=tmpLetters.size();i>1;i--)
                                    {
                                        Random rnd = new Random();
                                        int r = rnd.nextInt(i);
                                        Collections.swap(tmpLetters, i-1, r);
                                        if(level == 2 || level ==1)
                                            {
                                                Collections.swap(tmpSounds, i-1, r);
                                            }
                                    }

                                tmpTask.letters = tmpLetters;
                                tmpTask.letterSounds = tmpSounds;

                            }
                    }

                /**
                 * Picks a uniform index into the alphabet; nextInt throws IllegalArgumentException
                 * when the alphabet is empty.
                 */
                public String getRandomLetter()
                {
                    Random rnd = new Random();
                    int r = rnd.nextInt(alphabet.size());
                    String randomLetter = alphabet.get(r);
                    return randomLetter;
                }
	}
