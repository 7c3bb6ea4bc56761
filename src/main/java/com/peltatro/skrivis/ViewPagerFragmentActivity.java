/*
 * Runs one spelling round in which each pager page shows a task's picture and the player builds
 * that task's word from letter buttons, with the rules set by MainActivity.myDbHelper.level. At
 * level 0 the word is simply shown, levels 1 to 3 check each tap, and level 4 allows free typing
 * with a delete key. onCreate builds one page and one thumbnail per entry of MainActivity.tasks,
 * lays out the letter grid and the word view, and sends page changes through updateButtonsView.
 * Each tap goes through setPressedLetter, which appends to gameWord and, once the length matches,
 * grades the word, marks completedWords and posts delayed sounds and page moves on two Handlers.
 * Every MediaPlayer is kept in playingSoundsList until it completes or onStop releases it, and
 * finish reports the level as "STARS" once all words are done.
 */
package com.peltatro.skrivis;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.google.analytics.tracking.android.MapBuilder;
import com.peltatro.skrivis.free.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Reads the static state in MainActivity (tasks, myDbHelper, mTracker) and GlobalConstants
 * throughout, so both must be filled in before this activity starts.
 */
public class ViewPagerFragmentActivity extends FragmentActivity {


	/**
	 * Root layout into which the thumbnails, the word view and the delete button are added; it is
	 * cast to RelativeLayout each time, so the layout must provide one.
	 */
	private View view;

	/**
	 * Fed only by the pager's touch listener: it handles taps (replay the word) and vertical
	 * flings on the picture area.
	 */
	private GestureDetectorCompat myDetector;
	/**
	 * Handles touches that reach the activity itself through onTouchEvent.
	 */
	private GestureDetector gestureDetector;
	private ViewPager viewPager;
	/**
	 * Holds the letters entered so far; wordHasEnded compares its length with the target word to
	 * decide when to grade.
	 */
	private NewResizeText gameWord;

	public static ImageView star_animation;
	private int[] listOfButtons = { R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5, R.id.button6,
			R.id.button7, R.id.button8, R.id.button9, R.id.button10, R.id.button11, R.id.button12, R.id.button13,
			R.id.button14 };

	private Button deleteButton;
	/**
	 * Index in the target word of the last accepted letter; -1 means nothing entered yet, so the
	 * first tap raises it to 0 before it is checked.
	 */
	private int currentPosition = -1;
	/**
	 * Mirrors the pager's selected page and indexes MainActivity.tasks, completedWords and
	 * buttonsFrag.
	 */
	private int currentPage = 0;
	/**
	 * Page on which the last correct word was finished; setNewPage only moves on if currentPage
	 * still equals it when the delayed callback runs.
	 */
	private int oldPage = 0;
	private int numberOfPages;

	/**
	 * True while a finished word blinks and waits for wordClearingAnimation; a new tap in that
	 * window clears the word at once.
	 */
	private boolean isWordAnimated = false;

	Handler soundHandler;
	Handler handlerWord;
	Runnable wordClearingAnimation;
	Runnable runCorrectWordSound;

	/**
	 * One flag per task at the same index as its page; when it holds no false, the category is
	 * done, which drives finish and onRestart.
	 */
	private ArrayList<Boolean> completedWords;
	/**
	 * Picture thumbnails in page order; each one's id is used to find and animate it.
	 */
	private ArrayList<ImageButton> buttonsFrag = new ArrayList<ImageButton>();
	/**
	 * Letter buttons in listOfButtons order, filled once by setButtonsInitialView.
	 */
	private ArrayList<Button> buttonsLetters = new ArrayList<Button>();
	/**
	 * How many letter buttons are shown now; updateButtonsView grows or shrinks this to the letter
	 * count of the page.
	 */
	private int numberOfActiveButtons = 0;
	
	// Order in which the letter buttons are filled with letters
	private int[] buttonOrder = new int[]{ 1, 2, 3, 6, 7, 8, 0, 5, 4 , 9, 10, 11, 12, 13, 14, 15, 16, 17 };
	
	
	
	
	/**
	 * Every player started by playSound or playCategoryEndRewardSound, kept so that onStop can
	 * stop and release any still running.
	 */
	private ArrayList<MediaPlayer> playingSoundsList = new ArrayList<MediaPlayer>();

	/**
	 * Sends the analytics hits, builds the pages, thumbnails, word view and letter grid, then
	 * shows the first page's letters. setFragImagesButtons needs numberOfPages and view already
	 * set, and allocWordSpace must run before gameWord is used.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// The screen name is set only for this app-view hit and cleared again after the events, so
		// later hits are not tagged with it.
		MainActivity.mTracker.set("&cd", "Game_Screen");
		MainActivity.mTracker.send(MapBuilder.createAppView().build());
		MainActivity.mTracker.send(MapBuilder.createEvent(
				"Category_Chosen",
				GlobalConstants.currentCategory, "categories",
				null).build());

		MainActivity.mTracker.send(MapBuilder.createEvent(
				"Game_Started", "Language: "+GlobalConstants.getCurrentLanguage()+" | " +
				" Category: "+GlobalConstants.currentCategory+" | "+ 
				"Difficulty: "+MainActivity.myDbHelper.difficulty+" | " +
				"Level: "+MainActivity.myDbHelper.getLevel(), "Game",
				null).build());

		MainActivity.mTracker.set("&cd", null);

		if (getActionBar() != null) {
			getActionBar().hide();
		}
		playSound("miscSounds/newTask.mp3");
		setContentView(R.layout.viewpager_layout);
		
		List<Fragment> fragments = new Vector<Fragment>();

		myDetector = new GestureDetectorCompat(this, new MyGestureListener());
		soundHandler = new Handler();
		handlerWord = new Handler();

		// Runs after the blink delay to empty the word. At levels 2 and 3 it redraws the buttons
		// when the page is still unsolved, because those levels hide each tapped button.
		wordClearingAnimation = new Runnable() {
			public void run() {
				clearGameWord();
				gameWord.clearAnimation();
				gameWord.setTextColor(Color.BLACK);
				if ((MainActivity.myDbHelper.level == 2 || MainActivity.myDbHelper.level == 3)
						&& completedWords.get(currentPage).equals(false)) {
					updateButtonsView(currentPage);
				}
			}
		};

		// Plays the cheer, then jumps to the first unsolved page; setNewPage ignores the jump if
		// the player has changed page meanwhile.
		runCorrectWordSound = new Runnable() {
			public void run() {
				playSound("miscSounds/yeah.mp3");
				if (completedWords.contains(false)) {
					setNewPage(completedWords.indexOf(false));
				}
			}
		};

		viewPager = (ViewPager) findViewById(android.R.attr.allowClearUserData);
		ViewGroup.LayoutParams params = viewPager.getLayoutParams();

		// The pager takes the top third of the screen; every control below is placed with
		// SCREEN_HEIGHT / 3 as its top offset.
		params.height = GlobalConstants.SCREEN_HEIGHT / 3;

		viewPager.setLayoutParams(params);
		completedWords = new ArrayList<Boolean>();

		// One fragment per task, told its index through "PageNumber", and one false flag per task
		// so page and flag indices match.
		for (int i = 0; i < MainActivity.tasks.size(); i++) {
			Fragment fragment = new Tab2Fragment();
			Bundle bundle = new Bundle();
			bundle.putInt("PageNumber", i);
			fragment.setArguments(bundle);
			fragments.add(fragment);
			completedWords.add(i, false);
		}

		viewPager.setAdapter(new PageAdapter(getSupportFragmentManager(), fragments));
		// Equals the number of tasks; setFragImagesButtons relies on it to lay out the thumbnail
		// row.
		numberOfPages = viewPager.getAdapter().getCount();

		view = findViewById(android.R.attr.permission);
		
		gestureDetector = new GestureDetector(this, new ViewerOnSwipeGestureListener());

		// Returning false leaves the event to the pager as well, so page swipes still work while
		// myDetector sees taps and flings.
		viewPager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				myDetector.onTouchEvent(event);
				return false;
			}
		});

		this.setFragImagesButtons();
		this.allocWordSpace();

		// Level 0 has no letter buttons: the target word is written straight into gameWord.
		if (MainActivity.myDbHelper.level == 0) {
			gameWord.setText("");
			for (int x = 0; x < MainActivity.tasks.get(currentPage).word.size(); x++) {
				String aux = MainActivity.tasks.get(currentPage).word.get(x);
				aux = MainActivity.myDbHelper.setCorrectCase(aux);
				gameWord.append(aux);
			}
		} else {

			this.setButtonsInitialView();
			if (MainActivity.myDbHelper.level == 4) {
				this.setDeleteButton();
			}
		}
		// On a page change, pending clear and cheer callbacks are cancelled so they cannot act on
		// the new page; the word and its blink are reset and the new page's letters are loaded.
		this.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				currentPage = position;
				animateSelectedImage(findViewById(buttonsFrag.get(position).getId()));
				handlerWord.removeCallbacks(wordClearingAnimation);
				soundHandler.removeCallbacks(runCorrectWordSound);
				isWordAnimated = false;
				gameWord.clearAnimation();
				gameWord.setTextColor(Color.BLACK);
				clearGameWord();
				updateButtonsView(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

		});

		this.setBackButton();

		animateSelectedImage(findViewById(buttonsFrag.get(currentPage).getId()));

	}

	/**
	 * Shows one reward star per level (one to four) in a centred row of LARGE_BUTTON_SIZE squares
	 * and starts an AnimateEnd on each; any other level shows none. Each star is hidden first so
	 * the animation controls when it appears.
	 */
	private void animationCategoryEnd(int level) {

		LayoutParams imageLayoutParameters1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		LayoutParams imageLayoutParameters2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		LayoutParams imageLayoutParameters3 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		LayoutParams imageLayoutParameters4 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		AnimateEnd star1;
		AnimateEnd star2;
		AnimateEnd star3;

		ImageView star_animation;
		ImageView star_animation1;
		ImageView star_animation2;
		ImageView star_animation3;

		// Left margins centre the row. For example, with width 1080 and size 200, level 2 puts
		// stars at 340 and 540, spanning 340 to 740 around the centre 540; level 3 uses 240, 440
		// and 640.
		switch (level) {

		case 1:
			imageLayoutParameters1.width = GlobalConstants.LARGE_BUTTON_SIZE;
			imageLayoutParameters1.height = GlobalConstants.LARGE_BUTTON_SIZE;
			imageLayoutParameters1.setMargins((GlobalConstants.SCREEN_WIDTH / 2 - GlobalConstants.LARGE_BUTTON_SIZE / 2), 0, 0, 0);

			star_animation = (ImageView) findViewById(R.id.Animation);
			star_animation.setImageDrawable(openImage("Images/icons/levelRewardStar.png"));
			star_animation.setLayoutParams(imageLayoutParameters1);
			star_animation.setVisibility(View.INVISIBLE);

			star1 = new AnimateEnd(star_animation);
			star1.startAnimation();
			break;

		case 2:
			imageLayoutParameters1.width = GlobalConstants.LARGE_BUTTON_SIZE;
			imageLayoutParameters1.height = GlobalConstants.LARGE_BUTTON_SIZE;
			imageLayoutParameters1.setMargins((GlobalConstants.SCREEN_WIDTH / 2 - GlobalConstants.LARGE_BUTTON_SIZE),
					0, 0, 0);

			star_animation = (ImageView) findViewById(R.id.Animation);
			star_animation.setImageDrawable(openImage("Images/icons/levelRewardStar.png"));
			star_animation.setLayoutParams(imageLayoutParameters1);
			star_animation.setVisibility(View.INVISIBLE);

			imageLayoutParameters2.width = GlobalConstants.LARGE_BUTTON_SIZE;
			imageLayoutParameters2.height = GlobalConstants.LARGE_BUTTON_SIZE;
			imageLayoutParameters2.setMargins((GlobalConstants.SCREEN_WIDTH / 2), 0, 0, 0);

			star_animation1 = (ImageView) findViewById(R.id.Animation1);
			star_animation1.setImageDrawable(openImage("Images/icons/levelRewardStar.png"));
			star_animation1.setLayoutParams(imageLayoutParameters2);
			star_animation1.setVisibility(View.INVISIBLE);

			star1 = new AnimateEnd(star_animation);
			star2 = new AnimateEnd(star_animation1);
			star1.startAnimation();
			star2.startAnimation();

			break;

		case 3:
			imageLayoutParameters1.width = GlobalConstants.LARGE_BUTTON_SIZE;
			imageLayoutParameters1.height = GlobalConstants.LARGE_BUTTON_SIZE;
			imageLayoutParameters1.setMargins((GlobalConstants.SCREEN_WIDTH / 2 - GlobalConstants.LARGE_BUTTON_SIZE
					* 3 / 2), 0, 0, 0);

			star_animation = (ImageView) findViewById(R.id.Animation);
			star_animation.setImageDrawable(openImage("Images/icons/levelRewardStar.png"));
			star_animation.setLayoutParams(imageLayoutParameters1);
			star_animation.setVisibility(View.INVISIBLE);

			imageLayoutParameters2.width = GlobalConstants.LARGE_BUTTON_SIZE;
			imageLayoutParameters2.height = GlobalConstants.LARGE_BUTTON_SIZE;
			imageLayoutParameters2.setMargins((GlobalConstants.SCREEN_WIDTH / 2 - GlobalConstants.LARGE_BUTTON_SIZE
					/ 2), 0, 0, 0);

			star_animation1 = (ImageView) findViewById(R.id.Animation1);
			star_animation1.setImageDrawable(openImage("Images/icons/levelRewardStar.png"));
			star_animation1.setLayoutParams(imageLayoutParameters2);
			star_animation1.setVisibility(View.INVISIBLE);

			imageLayoutParameters3.width = GlobalConstants.LARGE_BUTTON_SIZE;
			imageLayoutParameters3.height = GlobalConstants.LARGE_BUTTON_SIZE;
			imageLayoutParameters3.setMargins((GlobalConstants.SCREEN_WIDTH / 2 + GlobalConstants.LARGE_BUTTON_SIZE
					/ 2), 0, 0, 0);

			star_animation2 = (ImageView) findViewById(R.id.Animation2);
			star_animation2.setImageDrawable(openImage("Images/icons/levelRewardStar.png"));
			star_animation2.setLayoutParams(imageLayoutParameters3);
			star_animation2.setVisibility(View.INVISIBLE);

			star1 = new AnimateEnd(star_animation);
			star2 = new AnimateEnd(star_animation1);
			star3 = new AnimateEnd(star_animation2);
			star1.startAnimation();
			star2.startAnimation();
			star3.startAnimation();

			break;

		case 4:
			imageLayoutParameters1.width = GlobalConstants.LARGE_BUTTON_SIZE;
			imageLayoutParameters1.height = GlobalConstants.LARGE_BUTTON_SIZE;
			imageLayoutParameters1.setMargins((GlobalConstants.SCREEN_WIDTH / 2 - GlobalConstants.LARGE_BUTTON_SIZE
					* 2), 0, 0, 0);

			star_animation = (ImageView) findViewById(R.id.Animation);
			star_animation.setImageDrawable(openImage("Images/icons/levelRewardStar.png"));
			star_animation.setLayoutParams(imageLayoutParameters1);
			star_animation.setVisibility(View.INVISIBLE);

			imageLayoutParameters2.width = GlobalConstants.LARGE_BUTTON_SIZE;
			imageLayoutParameters2.height = GlobalConstants.LARGE_BUTTON_SIZE;
			imageLayoutParameters2.setMargins((GlobalConstants.SCREEN_WIDTH / 2 - GlobalConstants.LARGE_BUTTON_SIZE), 0,
					0, 0);

			star_animation1 = (ImageView) findViewById(R.id.Animation1);
			star_animation1.setImageDrawable(openImage("Images/icons/levelRewardStar.png"));
			star_animation1.setLayoutParams(imageLayoutParameters2);
			star_animation1.setVisibility(View.INVISIBLE);

			imageLayoutParameters3.width = GlobalConstants.LARGE_BUTTON_SIZE;
			imageLayoutParameters3.height = GlobalConstants.LARGE_BUTTON_SIZE;
			imageLayoutParameters3.setMargins((GlobalConstants.SCREEN_WIDTH / 2), 0, 0, 0);

			star_animation2 = (ImageView) findViewById(R.id.Animation2);
			star_animation2.setImageDrawable(openImage("Images/icons/levelRewardStar.png"));
			star_animation2.setLayoutParams(imageLayoutParameters3);
			star_animation2.setVisibility(View.INVISIBLE);

			imageLayoutParameters4.width = GlobalConstants.LARGE_BUTTON_SIZE;
			imageLayoutParameters4.height = GlobalConstants.LARGE_BUTTON_SIZE;
			imageLayoutParameters4
					.setMargins((GlobalConstants.SCREEN_WIDTH / 2 + GlobalConstants.LARGE_BUTTON_SIZE), 0, 0, 0);

			star_animation3 = (ImageView) findViewById(R.id.Animation3);
			star_animation3.setImageDrawable(openImage("Images/icons/levelRewardStar.png"));
			star_animation3.setLayoutParams(imageLayoutParameters4);
			star_animation3.setVisibility(View.INVISIBLE);

			star1 = new AnimateEnd(star_animation);
			star2 = new AnimateEnd(star_animation1);
			star3 = new AnimateEnd(star_animation2);
			AnimateEnd star4 = new AnimateEnd(star_animation3);
			star1.startAnimation();
			star2.startAnimation();
			star3.startAnimation();
			star4.startAnimation();

			break;
		}

	}

	/**
	 * Coming back to a finished round closes it at once, which sends the full-score result through
	 * finish.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if (!completedWords.contains(false)) {
			finish();
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		cancelAllPlayingSounds();
	}

	/**
	 * The index stays 0 because each pass removes the head, so the loop ends when the list is
	 * empty and every player is stopped, reset and released.
	 */
	private void cancelAllPlayingSounds() {

		int i = 0;

		while (i < playingSoundsList.size()) {

			playingSoundsList.get(i).stop();
			playingSoundsList.get(i).reset();
			playingSoundsList.get(i).release();
			playingSoundsList.remove(i);
		}

	}

	/**
	 * Sizes the back arrow as a fixed SMALL_BUTTON_SIZE square; tapping it finishes with the
	 * current result.
	 */
	private void setBackButton() {
		ImageButton backButton = (ImageButton) findViewById(R.id.backButton);

		LayoutParams buttonLayoutParameters = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		buttonLayoutParameters.height = GlobalConstants.SMALL_BUTTON_SIZE;
		buttonLayoutParameters.width = GlobalConstants.SMALL_BUTTON_SIZE;

		backButton.setMaxHeight(GlobalConstants.SMALL_BUTTON_SIZE);
		backButton.setMaxWidth(GlobalConstants.SMALL_BUTTON_SIZE);
		backButton.setMinimumHeight(GlobalConstants.SMALL_BUTTON_SIZE);
		backButton.setMinimumWidth(GlobalConstants.SMALL_BUTTON_SIZE);

		backButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
		String path = "Images/icons/arrowUp.png";
		backButton.setImageDrawable(openImage(path));
		backButton.setLayoutParams(buttonLayoutParameters);
		backButton.setBackgroundResource(R.drawable.purpleroundedbutton);

		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}

		});

	}

	/**
	 * Plays an asset file through a new MediaPlayer. The player is added to playingSoundsList
	 * before loading, so onStop can release it even if loading throws; errors are only printed and
	 * start is still called. On completion it removes and releases itself.
	 */
	private void playSound(String path) {

		final MediaPlayer soundPlayer = new MediaPlayer();
		soundPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		playingSoundsList.add(soundPlayer);

		try {
			AssetFileDescriptor afd = getAssets().openFd(path);
			soundPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			soundPlayer.prepare();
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
		soundPlayer.start();

		soundPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				soundPlayer.stop();
				soundPlayer.reset();
				playingSoundsList.remove(mp);
				soundPlayer.release();

			}
		});

	}

	/**
	 * Same flow as playSound with the reward sound, but completion also calls finish, so the round
	 * closes when the reward sound ends.
	 */
	private void playCategoryEndRewardSound() {

		final MediaPlayer soundPlayer = new MediaPlayer();
		soundPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		playingSoundsList.add(soundPlayer);

		try {
			String path = "miscSounds/reward.mp3";
			AssetFileDescriptor afd = getAssets().openFd(path);
			soundPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			soundPlayer.prepare();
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
		soundPlayer.start();

		soundPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				soundPlayer.stop();
				soundPlayer.reset();
				playingSoundsList.remove(mp);
				soundPlayer.release();
				finish();

			}
		});

	}

	/**
	 * Returns null when the asset cannot be opened, and callers pass that on unchanged.
	 */
	private Drawable openImage(String path) {
		Drawable d = null;
		AssetManager assetManager = getResources().getAssets();
		try {
			InputStream stream = assetManager.open(path);
			d = Drawable.createFromStream(stream, null);
			stream.close();
		} catch (IOException e) {

		}

		return d;
	}

	/**
	 * Styles the fourteen letter buttons into a five-column grid, hides them all, then shows and
	 * labels one per letter of the first page in buttonOrder order.
	 */
	public void setButtonsInitialView() {

		int numberOfColumns = 4;
		int i = 0;
		int column = 0;
		int row = 0;

		int h = GlobalConstants.SMALL_BUTTON_SIZE;
		int space_h = h / 6;
		int space = GlobalConstants.SMALL_BUTTON_SIZE / 5;
		int w = (GlobalConstants.SMALL_BUTTON_SIZE + space);

		// Five columns span 5·S + 4·space, so starting at W/2 − 2.5·S − 2·space centres them. With
		// S = 120 and W = 1080 that is 540 − 300 − 48 = 192, with columns 144 px apart.
		int x = GlobalConstants.SCREEN_WIDTH / 2 - GlobalConstants.SMALL_BUTTON_SIZE * 5 / 2 - space * 2;

		while (i < listOfButtons.length) {

			final Button button = (Button) view.findViewById(listOfButtons[i]);

			LayoutParams buttonLayoutParameters = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);

			buttonLayoutParameters.height = GlobalConstants.SMALL_BUTTON_SIZE;
			buttonLayoutParameters.width = GlobalConstants.SMALL_BUTTON_SIZE;

			button.setWidth(GlobalConstants.SMALL_BUTTON_SIZE);
			button.setHeight(GlobalConstants.SMALL_BUTTON_SIZE);
			// Rows start two steps (S + S/6) below the pager, leaving room for the thumbnail row
			// and the word view above the grid.
			buttonLayoutParameters.setMargins(w * column + x, (h + space_h) * (row + 2) + GlobalConstants.SCREEN_HEIGHT / 3, 0,
					0);
			button.setBackgroundResource(R.drawable.purpleroundedbutton);
			button.setPadding(0, 0, 0, 0);

			button.setGravity(Gravity.CENTER);
			button.setLayoutParams(buttonLayoutParameters);
			button.setSoundEffectsEnabled(false);
			button.setTypeface(null, Typeface.BOLD);
			button.setTextSize(GlobalConstants.SMALL_BUTTON_SIZE / 4);
			button.setTextColor(Color.parseColor("#F5F5FF"));
			button.setVisibility(View.INVISIBLE);
			buttonsLetters.add(button);

			button.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					setPressedLetter(v);

				}

			});

			// Resetting when column reaches 4 gives columns 0 to 4, five buttons per row, so the
			// fourteen buttons fill rows of 5, 5 and 4.
			if (column == numberOfColumns) {

				column = 0;
				row++;
			} else {
				column++;
			}

			i++;

		}

		// Each letter is cased through setCorrectCase before display, and numberOfActiveButtons
		// ends equal to the letter count.
		for (i = 0; i < MainActivity.tasks.get(currentPage).letters.size(); i++) {

			String aux = MainActivity.tasks.get(0).letters.get(i);

			aux = MainActivity.myDbHelper.setCorrectCase(aux);

			buttonsLetters.get(buttonOrder[i]).setText(aux);

			// At levels 1 and 2 each button's tag holds the letter's sound index, which
			// setPressedLetter parses to pick the spoken sound and which setNextLetterGreen
			// compares.
			if (MainActivity.myDbHelper.level == 1 | MainActivity.myDbHelper.level == 2) {
				buttonsLetters.get(buttonOrder[i]).setTag(MainActivity.tasks.get(currentPage).letterSounds.get(i));
			}

			buttonsLetters.get(buttonOrder[i]).setVisibility(View.VISIBLE);
			numberOfActiveButtons++;
		}

		if (MainActivity.myDbHelper.level == 1) {
			this.setNextLetterGreen();
		}

	}

	/**
	 * Puts the given page's letters on the buttons and matches the number shown to the letter
	 * count. For example, with 5 active and 7 letters it shows buttonOrder[5] and [6]; going back
	 * to 3 letters it hides buttonOrder[6] down to [3] and leaves the count at 3.
	 */
	public void updateButtonsView(int currentPage) {
		int numberOfLetters = MainActivity.tasks.get(currentPage).letters.size();
		int numberOfButtons = numberOfActiveButtons;

		// If level is very easy, word is shown as view.
		if (MainActivity.myDbHelper.level == 0) {
			gameWord.setText("");
			for (int x = 0; x < MainActivity.tasks.get(currentPage).word.size(); x++) {
				String text = MainActivity.tasks.get(currentPage).word.get(x);
				text = MainActivity.myDbHelper.setCorrectCase(text);
				gameWord.append(text);
			}
		} else {

			int i, j;
			// If there are more letters to display than buttons.
			if (numberOfLetters > numberOfButtons) {

				for (i = numberOfButtons; i < numberOfLetters; i++) {
					Button button = (Button) findViewById(listOfButtons[buttonOrder[i]]);
					button.setVisibility(View.VISIBLE);
					numberOfActiveButtons++;
				}
			}

			j = 0;

			// Every letter button is reset to purple and made visible here, which also restores
			// buttons hidden or turned red by earlier taps.
			for (i = 0; i < MainActivity.tasks.get(currentPage).letters.size(); i++, j++) {

				// Letters past the last entry of listOfButtons get no button.
				if (j < listOfButtons.length) {

					Button button = (Button) view.findViewById(listOfButtons[buttonOrder[j]]);

					String aux = MainActivity.tasks.get(currentPage).letters.get(i);
					aux = MainActivity.myDbHelper.setCorrectCase(aux);
					button.setText(aux);

					if (MainActivity.myDbHelper.level == 1 | MainActivity.myDbHelper.level == 2) {
						button.setTag(MainActivity.tasks.get(currentPage).letterSounds.get(i));
					}
					button.setBackgroundResource(R.drawable.purpleroundedbutton);

					button.setVisibility(View.VISIBLE);
				}
			}

			// If there are less letters to display than buttons.
			if (numberOfLetters < numberOfButtons) {

				for (i = numberOfButtons; i > numberOfLetters; i--) {

					Button button = (Button) findViewById(listOfButtons[buttonOrder[i - 1]]);
					button.setVisibility(View.INVISIBLE);
					numberOfActiveButtons--;
				}
			}

			if (MainActivity.myDbHelper.level == 1) {
				this.setNextLetterGreen();
			}

		}

	}

	/**
	 * Adds a centred row of thumbnails, one per page, with a pitch of W/5 between left edges. For
	 * W = 1000, S = 120 and 3 pages, the margin is 80, the start is (1000 − 600)/2 + 40 = 240, and
	 * the buttons sit at 240, 440 and 640.
	 */
	public void setFragImagesButtons() {

		int buttonMargin = GlobalConstants.SCREEN_WIDTH / 5 - GlobalConstants.SMALL_BUTTON_SIZE;
		int startingPoint = (GlobalConstants.SCREEN_WIDTH - numberOfPages
				* (GlobalConstants.SMALL_BUTTON_SIZE + buttonMargin))
				/ 2 + buttonMargin / 2;

		for (int i = 0; i < numberOfPages; i++) {

			final ImageButton button = new ImageButton(getApplicationContext());
			// The tag holds the page index that the click handler parses to select the page.
			button.setTag(i);

			// Create layout parameters
			LayoutParams buttonLayoutParameters = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

			buttonLayoutParameters.setMargins((GlobalConstants.SMALL_BUTTON_SIZE + buttonMargin) * i + startingPoint,
					GlobalConstants.SCREEN_HEIGHT / 3, 0, 0);

			// Ids are set explicitly so findViewById can locate each thumbnail later through
			// buttonsFrag.
			button.setId(1000 + 3 * i);

			button.setMaxHeight(GlobalConstants.SMALL_BUTTON_SIZE);
			button.setMaxWidth(GlobalConstants.SMALL_BUTTON_SIZE);
			button.setMinimumHeight(GlobalConstants.SMALL_BUTTON_SIZE);
			button.setMinimumWidth(GlobalConstants.SMALL_BUTTON_SIZE);

			button.setBackgroundColor(Color.TRANSPARENT);
			button.setScaleType(ImageView.ScaleType.FIT_CENTER);

			AssetManager assetManager = getResources().getAssets();

			try {

				String path = "Images/Words/" + MainActivity.tasks.get(i).imageURL + ".png";

				InputStream stream = assetManager.open(path);
				Drawable d = Drawable.createFromStream(stream, null);
				stream.close();
				button.setImageDrawable(d);

			} catch (IOException e) {
				return;

			}

			button.setPadding(0, 0, 0, 0);

			// Set layout parameters
			buttonLayoutParameters.width = GlobalConstants.SMALL_BUTTON_SIZE;
			buttonLayoutParameters.height = GlobalConstants.SMALL_BUTTON_SIZE;
			button.setLayoutParams(buttonLayoutParameters);
			((RelativeLayout) view).addView(button);

			// Selecting the page fires onPageSelected, which also pulses the thumbnail; the extra
			// animateSelectedImage call here restarts that pulse.
			button.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					String aux = button.getTag().toString();
					int page = Integer.parseInt(aux);
					viewPager.setCurrentItem(page);
					animateSelectedImage(v);

				}

			});

			buttonsFrag.add(button);
		}

	}

	public void animateSelectedImage(View v) {

		Animation animationZoomIn = AnimationUtils.loadAnimation(this, R.anim.zoom_in_zoom_out);
		v.startAnimation(animationZoomIn);

	}

	/**
	 * Places the word view centred (margin W/8, width 3W/4) one thumbnail row below the pager. At
	 * level 0, with no letter grid, it sits another SCREEN_HEIGHT/12 lower.
	 */
	private void allocWordSpace() {
		gameWord = new NewResizeText(getApplicationContext());

		LayoutParams textLayoutParameters = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		if (MainActivity.myDbHelper.getLevel() != 0) {
			textLayoutParameters.setMargins((GlobalConstants.SCREEN_WIDTH / 8), (GlobalConstants.SMALL_BUTTON_SIZE / 6
					+ GlobalConstants.SMALL_BUTTON_SIZE + GlobalConstants.SCREEN_HEIGHT / 3), 0, 0);
		} else {
			textLayoutParameters.setMargins((GlobalConstants.SCREEN_WIDTH / 8), (GlobalConstants.SMALL_BUTTON_SIZE / 6
					+ GlobalConstants.SMALL_BUTTON_SIZE + GlobalConstants.SCREEN_HEIGHT * 5 / 12), 0, 0);
		}

		gameWord.setLayoutParams(textLayoutParameters);

		gameWord.setWidth(GlobalConstants.SCREEN_WIDTH * 3 / 4);
		gameWord.setHeight(GlobalConstants.SMALL_BUTTON_SIZE);

		gameWord.setTypeface(null, Typeface.BOLD);

		gameWord.setTextColor(Color.BLACK);
		gameWord.setTextSize(80);

		gameWord.setText("");

		gameWord.setOnResizeListener(new NewResizeText.OnTextResizeListener() {

			@Override
			public void onTextResize(TextView textView, float oldSize, float newSize) {
			}
		});

		gameWord.setGravity(Gravity.CENTER);
		// add the word view to the RelativeLayout

		((RelativeLayout) view).addView(gameWord);

	}

	/**
	 * Resetting currentPosition to -1 together with the text keeps letter checks aligned with an
	 * empty word.
	 */
	public void clearGameWord() {
		currentPosition = -1;
		gameWord.setText("");
	}

	/**
	 * Called from the delayed cheer: it moves only if the player has not left the page where the
	 * word was finished.
	 */
	private void setNewPage(int page) {

		if (oldPage == currentPage) {
			viewPager.setCurrentItem(page);
		}

	}

	/**
	 * Handles a letter tap according to level. Level 1 plays the letter's sound and rejects a
	 * wrong letter (red, position undone). Level 2 hides the button and plays its sound without
	 * checking. Level 3 checks the text and plays a fail or ping sound. Level 4 only clicks.
	 * Accepted letters are appended, and a word of full length is graded.
	 */
	public void setPressedLetter(View v) {

		int intID = v.getId();
		Button button = (Button) findViewById(intID);

		String letter = button.getText().toString();
		currentPosition++;

		if (MainActivity.myDbHelper.level == 1) {
			String tag = v.getTag().toString();
			int sound = Integer.parseInt(tag);
			String path = GlobalConstants.currentLanguage + "/" + GlobalConstants.currentLanguage
					+ "Alphabet/" + MainActivity.myDbHelper.spellingSounds.get(sound) + ".mp3";

			playSound(path);

			// At level 1 the tag, which holds the sound index, is compared with the pronunciation
			// entry, so those entries are expected in the same string form as the tags.
			if (!isLetterEqualToLetterInCorrectWord(tag)) {
				button.setBackgroundResource(R.drawable.redroundedbutton);
				currentPosition--;
				return;
			} else {
				removePressedButton(v);
				resetButtonColors();
			}

		}
		if (MainActivity.myDbHelper.level == 2) {

			String tag = v.getTag().toString();
			int sound = Integer.parseInt(tag);
			removePressedButton(v);
			String path = GlobalConstants.currentLanguage + "/" + GlobalConstants.currentLanguage
					+ "Alphabet/" + MainActivity.myDbHelper.spellingSounds.get(sound) + ".mp3";
			playSound(path);

		}

		if (MainActivity.myDbHelper.level == 3) {
			if (!isLetterEqualToLetterInCorrectWord(letter)) {
				playSound("miscSounds/failLetter.mp3");
				button.setBackgroundResource(R.drawable.redroundedbutton);
				currentPosition--;
				return;
			} else {
				removePressedButton(v);
				resetButtonColors();
				playSound("miscSounds/ping.mp3");
			}

		}

		if (MainActivity.myDbHelper.level == 4) {
			playSound("miscSounds/keystroke.mp3");
		}

		// A tap during the blink of a finished word discards that word first, so the new letter
		// starts a fresh attempt.
		if (isWordAnimated) {

			clearGameWord();
			gameWord.setTextColor(Color.BLACK);
			gameWord.clearAnimation();
			handlerWord.removeCallbacks(wordClearingAnimation);
			isWordAnimated = false;
		}

		gameWord.append(letter);

		// isEnteredWordCorrect also marks the page done, so the two contains checks after it
		// decide between more words left (word sound and move on) and the category finished
		// (reward).
		if (wordHasEnded()) {

			if (isEnteredWordCorrect()) {
				gameWord.setTextColor(Color.parseColor("#19B982"));

				if (completedWords.contains(false)) {
					playEndingSoundsForCorrectWord();
				}

				if (!completedWords.contains(false)) {
					playEndingSoundsForCategoryFinished();
				}

			} else {
				// The fail sound is delayed 300 ms, and the thumbnail plays a shake animation.
				playWrongWordSound(300);
				gameWord.setTextColor(Color.parseColor("#FF3C3C"));
				Animation animate = AnimationUtils.loadAnimation(this, R.anim.animation_test);
				View thisButton = findViewById(buttonsFrag.get(currentPage).getId());
				thisButton.startAnimation(animate);

			}
			// Both outcomes blink the word and clear it 800 ms later through
			// wordClearingAnimation.
			animateAndClearWordFinished(800);

		} else {

			if (MainActivity.myDbHelper.level == 1) {
				this.setNextLetterGreen();
			}

		}

	}

	/**
	 * Sets isWordAnimated so that a tap or page change before the delay can cancel the pending
	 * clear.
	 */
	private void animateAndClearWordFinished(int timeToClear) {
		Animation animateBlinkingWord = AnimationUtils.loadAnimation(this, R.anim.word_blink_anim);
		gameWord.startAnimation(animateBlinkingWord);
		isWordAnimated = true;
		handlerWord.postDelayed(wordClearingAnimation, timeToClear);

	}

	/**
	 * At level 2 nothing is checked per tap and every tapped button is hidden, so a wrong word
	 * redraws the buttons for another try.
	 */
	private void playWrongWordSound(int delayInMilliseconds) {

		final Runnable postponeRun;
		postponeRun = new Runnable() {
			@Override
			public void run() {
				playSound("miscSounds/fail.mp3");
				if (MainActivity.myDbHelper.level == 2) {
					updateButtonsView(currentPage);
				}

			}
		};

		soundHandler.postDelayed(postponeRun, delayInMilliseconds);

	}

	public void playEndingSoundsForCorrectWord() {

		ArrayList<String> paths = new ArrayList<String>();
		paths.add(GlobalConstants.currentLanguage + "/" + GlobalConstants.currentLanguage
				+ "Words/" + MainActivity.tasks.get(currentPage).soundURL.toString() + ".mp3");
		playSoundsEnd(paths, paths.size());

	}

	public void playEndingSoundsForCategoryFinished() {

		String path = GlobalConstants.currentLanguage + "/" + GlobalConstants.currentLanguage
				+ "Words/" + MainActivity.tasks.get(currentPage).soundURL.toString() + ".mp3";
		playSoundsCategoryEnd(path);

	}

	/**
	 * The word's sound plays at 800 ms, then the stars and reward sound at 1800 ms; the reward's
	 * completion listener finishes the activity.
	 */
	private void playSoundsCategoryEnd(final String path) {

		final Runnable run1;
		final Runnable run2;

		run1 = new Runnable() {

			public void run() {

				playSound(path);
			}

		};

		run2 = new Runnable() {

			public void run() {

				animationCategoryEnd(MainActivity.myDbHelper.getLevel());
				playCategoryEndRewardSound();
			}

		};

		soundHandler.postDelayed(run1, 800);
		soundHandler.postDelayed(run2, 1800);

	}

	/**
	 * Stores the page for setNewPage, plays only the first path at 800 ms and posts the cheer and
	 * page move at 1800 ms.
	 */
	private void playSoundsEnd(final ArrayList<String> listOfPaths, final int numberOfSounds) {

		oldPage = currentPage;

		final Runnable run1;

		run1 = new Runnable() {

			public void run() {

				playSound(listOfPaths.get(0));
			}

		};

		soundHandler.postDelayed(run1, 800);
		soundHandler.postDelayed(runCorrectWordSound, 1800);

	}

	/**
	 * Compares character counts, not letter entries, so multi-character entries count by length.
	 * For the word ["s","k","o"], three characters entered gives true; an overlong entry is
	 * cleared and counts as not ended.
	 */
	public Boolean wordHasEnded() {

		int wordLength = gameWord.getText().length();
		String word = "";

		for (int i = 0; i < MainActivity.tasks.get(currentPage).word.size(); i++) {
			word += MainActivity.tasks.get(currentPage).word.get(i);
		}

		Boolean ended;
		if (wordLength == word.length()) {
			ended = true;
		} else {
			ended = false;
			if (wordLength > word.length()) {
				clearGameWord();
			}
		}

		return ended;
	}

	/**
	 * Places the delete key in grid column 4 of the third row, the cell just after the last of the
	 * fourteen letter buttons, using the same pitch as setButtonsInitialView.
	 */
	public void setDeleteButton() {
		deleteButton = new Button(getApplicationContext());

		deleteButton.setText("<<");
		deleteButton.setTag("Delete");

		LayoutParams buttonLayoutParameters = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		buttonLayoutParameters.height = GlobalConstants.SMALL_BUTTON_SIZE;
		buttonLayoutParameters.width = GlobalConstants.SMALL_BUTTON_SIZE;

		buttonLayoutParameters
				.setMargins((GlobalConstants.SCREEN_WIDTH / 2 - GlobalConstants.SMALL_BUTTON_SIZE * 5 / 2)
						- GlobalConstants.SMALL_BUTTON_SIZE * 2 / 5
						+ (GlobalConstants.SMALL_BUTTON_SIZE + GlobalConstants.SMALL_BUTTON_SIZE / 5) * 4, ((GlobalConstants.SMALL_BUTTON_SIZE + GlobalConstants.SMALL_BUTTON_SIZE / 6) * 4)
						+ GlobalConstants.SCREEN_HEIGHT / 3, 0, 0);

		deleteButton.setWidth(GlobalConstants.SMALL_BUTTON_SIZE);
		deleteButton.setHeight(GlobalConstants.SMALL_BUTTON_SIZE);
		deleteButton.setBackgroundResource(R.drawable.purpleroundedbutton);
		deleteButton.setTypeface(null, Typeface.BOLD);
		deleteButton.setTextSize(GlobalConstants.MEDIUM_BUTTON_SIZE / 4);
		deleteButton.setTextColor(Color.parseColor("#F5F5FF"));
		deleteButton.setLayoutParams(buttonLayoutParameters);

		((RelativeLayout) view).addView(deleteButton);

		deleteButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteLastChar(v);
			}
		});

	}

	/**
	 * Does nothing on an empty word; otherwise it drops one character and steps currentPosition
	 * back with it.
	 */
	public void deleteLastChar(View v) {

		if (gameWord.length() > 0) {

			String replace = gameWord.getText().subSequence(0, gameWord.length() - 1).toString();
			currentPosition--;
			gameWord.setText(replace);
		}
	}

	/**
	 * Compares the entry with the joined word, ignoring case. On a match it marks the page
	 * complete and, at levels 1 to 4, puts the reward icon on its thumbnail, so it should be
	 * called once per finished word.
	 */
	public boolean isEnteredWordCorrect() {

		String entered = gameWord.getText().toString();
		String expected = "";

		for (int i = 0; i < MainActivity.tasks.get(currentPage).word.size(); i++) {
			expected += MainActivity.tasks.get(currentPage).word.get(i);
		}

		boolean correct = false;

		if (entered.equalsIgnoreCase(expected)) {
			correct = true;
			completedWords.set(currentPage, true);

			if (MainActivity.myDbHelper.level != 0) {
				updateFragImageWithStars();
			}

		}

		return correct;
	}

	/**
	 * Layers the reward icon for the current level over the page's picture, for example level 3
	 * uses "reward3_icon.png", then plays a rise animation on the thumbnail.
	 */
	private void updateFragImageWithStars() {

		String path = "Images/Words/" + MainActivity.tasks.get(currentPage).imageURL + ".png";

		Drawable images[] = {
				openImage(path),
				openImage("Images/icons/reward"
						+ MainActivity.myDbHelper.level + "_icon.png") };
		LayerDrawable layerDrawable = new LayerDrawable(images);
		buttonsFrag.get(currentPage).setImageDrawable(layerDrawable);

		Animation animate = AnimationUtils.loadAnimation(this, R.anim.image_up);
		View thisButton = findViewById(buttonsFrag.get(currentPage).getId());
		thisButton.startAnimation(animate);

	}

	/**
	 * At levels 1 and 2 the expected value is the pronunciation entry at currentPosition. At other
	 * levels it is the word letter there, and a position past the end returns false.
	 */
	public boolean isLetterEqualToLetterInCorrectWord(String letter) {

		boolean correct = false;
		String nextLetter;

		if (MainActivity.myDbHelper.level == 1 | MainActivity.myDbHelper.level == 2) {
			nextLetter = MainActivity.tasks.get(currentPage).pronunciation.get(currentPosition);
		} else {
			if (currentPosition >= MainActivity.tasks.get(currentPage).word.size()) {
				return false;
			}
			nextLetter = MainActivity.tasks.get(currentPage).word.get(currentPosition);
		}
		if (nextLetter.equalsIgnoreCase(letter)) {
			correct = true;
		}
		return correct;
	}

	public void removePressedButton(View v) {
		Button clickedButton = (Button) findViewById(v.getId());
		clickedButton.setVisibility(View.INVISIBLE);
	}

	public void resetButtonColors() {
		for (int i = 0; i < buttonsLetters.size(); i++) {
			buttonsLetters.get(i).setBackgroundResource(R.drawable.purpleroundedbutton);
		}
	}

	/**
	 * Paints green only the first visible button whose tag matches the next pronunciation entry,
	 * so one hint shows at a time.
	 */
	public void setNextLetterGreen() {
		for (int i = 0; i < buttonsLetters.size(); i++) {

			if (buttonsLetters.get(buttonOrder[i]).getTag().toString()
					.equals(MainActivity.tasks.get(currentPage).pronunciation.get(currentPosition + 1))) {

				if (buttonsLetters.get(buttonOrder[i]).getVisibility() == View.VISIBLE) {

					buttonsLetters.get(buttonOrder[i]).setBackgroundResource(R.drawable.greenroundedbutton);
					break;
				}
			}
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean value = true;

		switch (item.getItemId()) {

		case android.R.id.home:

			finish();

			break;
		default:
			value = super.onOptionsItemSelected(item);
		}

		return value;
	}

	/**
	 * Touches outside the pager go to the swipe listener, which acts only on a downward swipe.
	 */
	public boolean onTouchEvent(MotionEvent event) {

		return this.gestureDetector.onTouchEvent(event);
	}

	/**
	 * Its downward-swipe hook closes the round.
	 */
	public class ViewerOnSwipeGestureListener extends OnSwipeGestureListener {

		@Override
		protected void handleSwipeUpToDown() {
			finish();
		}

	}

	/**
	 * A single tap replays the current word's sound. A vertical fling of at least 350 px moving at
	 * 600 px/s or more counts as a swipe: deltaY 400 at 700 px/s goes down and finishes, while
	 * −400 goes up and does nothing. onDown returns true so the detector keeps receiving the
	 * gesture.
	 */
	public class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

		private int SWIPE_MIN_DISTANCE = 350;

		private int SWIPE_THRESHOLD_VELOCITY = 600;

		@Override
		public boolean onDown(MotionEvent event) {
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent event) {

			String soundPath = GlobalConstants.currentLanguage + "/" + GlobalConstants.currentLanguage
					+ "Words/" + MainActivity.tasks.get(currentPage).soundURL.toString() + ".mp3";
			playSound(soundPath);

			return true;
		}

		@Override
		public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {

			float deltaY = event2.getY() - event1.getY();

			boolean result = false;

			if (Math.abs(deltaY) < SWIPE_MIN_DISTANCE || Math.abs(velocityY) < SWIPE_THRESHOLD_VELOCITY) {
				result = false;

			} else {

				if (deltaY < 0) {
					handleSwipeDownToUp();
				} else {
					handleSwipeUpToDown();
				}

				result = true;
			}
			return result;
		}

		protected void handleSwipeDownToUp() {
		}

		protected void handleSwipeUpToDown() {
			finish();
		}

	}

	/**
	 * Every exit passes through here. If every word is complete, the result is RESULT_OK with
	 * "STARS" set to the level; otherwise it is RESULT_CANCELED with 0. The screen then slides
	 * down.
	 */
	@Override
	public void finish() {

		Intent intent = new Intent();

		if (!completedWords.contains(false)) {
			intent.putExtra("STARS", MainActivity.myDbHelper.level);
			setResult(RESULT_OK, intent);

		} else {
			intent.putExtra("STARS", 0);
			setResult(RESULT_CANCELED, intent);

		}

		super.finish();

		overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_down);

	}

}
