/*
 * Runs one game screen: on creation it binds the 8×8 grid of square views and the letter keyboard
 * into static maps, draws random lines from a raw word list and hands them to Game.startGame. Play
 * is driven by drag and drop: touching a key starts a drag that carries the key view, and each
 * square's drag listener either places that letter or, for the '?' key, reveals the square's own
 * letter at a time penalty. Completed words update the score view and, when a letter is placed,
 * add bonus time. Touching a used square highlights its words and shows their clues until the
 * finger lifts. All state sits in static fields, so Game and other classes reach the views,
 * sounds, preferences and running game through GameActivity, and the lifecycle callbacks pause,
 * restart and stop the game's clock.
 */
package com.weldaro.cluegle;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.DragEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GameActivity extends Activity {
	/**
	 * True below API 16; the background helpers then use setBackgroundDrawable, because
	 * View.setBackground only exists from Jelly Bean on.
	 */
	public static final boolean oldPhone = Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN;
        
        /**
         * Every field here is static, so the inner listeners and other classes read them through
         * GameActivity, and each call to onCreate replaces them.
         */
        public static Game game;
	/**
	 * Holds the task most recently started by createNewGetDataAsync, so that onDestroy can cancel
	 * it.
	 */
	public static GetData currentAsyncObject;
        
	/**
	 * gridSquares is keyed "s" plus row digit plus column digit, for rows and columns 0 to 7; keys
	 * is keyed by the upper-case letter, plus "?" for the reveal key.
	 */
	public static Map<String, AutoFitTextView> gridSquares, keys;
        /**
         * Maps each grid square view to its model Square; it is filled through setSquareByView,
         * and a view never registered maps to null.
         */
        private static Map<AutoFitTextView, Square> squaresByView;
	/**
	 * highlighted is true from the touch that highlights a square's words until the release that
	 * clears them, and blocks a second highlight in between.
	 */
	public static boolean initTouch, highlighted, firstGame;
        /**
         * currentSquareView is the square whose touch last started a highlight; it stays null
         * until the first one.
         */
        public static View gridView, header, keyboard, currentSquareView = null;
        public static LinearLayout clueSection, instructionsOverlay, keyboardPanel;
	public static AutoFitTextView acrossPanel, downPanel, downTitle, acrossTitle;
	public static Sounds sounds;
	public static TextView clockView, scoreView, notification, startEndText;
        public static SharedPreferences preferences;
	public static boolean connectionFailed = false;
	/**
	 * kDwn and kRel are the pressed and released key backgrounds, built once in onCreate and
	 * shared by every key view.
	 */
	public static GradientDrawable kDwn, kRel;
        
        /**
         * When set, drag events are handled even while the game is not playable, although a drop
         * still changes nothing unless the game is playable.
         */
        public static boolean anim = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_game);
            
            // Each name registered below is the key that later playSound calls use, for example
            // "word_complete", "reveal" and "bunny_sound".
            sounds = new Sounds(this, 1);
            initTouch = true;
            connectionFailed = false;
            
            // Add sounds
            sounds.addSound("place_word", R.raw.place_word);
            sounds.addSound("game_start", R.raw.game_start);
            sounds.addSound("word_complete", R.raw.word_complete);
            sounds.addSound("reveal", R.raw.reveal);
            sounds.addSound("t", R.raw.t);
            sounds.addSound("end_bell", R.raw.end_bell);
            sounds.addSound("bunny_sound", R.raw.bunny_sound);
            
            // Initialization and setting defaults of views
            gridView = findViewById(R.id.grid);
            gridView.setBackgroundColor(Color.TRANSPARENT);
            instructionsOverlay = (LinearLayout) findViewById(R.id.instructions_overlay);
            header = findViewById(R.id.header);
            keyboard = findViewById(R.id.keyboard);
            keyboardPanel = (LinearLayout) findViewById(R.id.keyboard_panel);
            acrossPanel = (AutoFitTextView) findViewById(R.id.acrossPanel); 
            downPanel = (AutoFitTextView) findViewById(R.id.downPanel);
            acrossTitle = (AutoFitTextView) findViewById(R.id.acrossTitle);
            downTitle = (AutoFitTextView) findViewById(R.id.downTitle);
            clueSection = (LinearLayout) findViewById(R.id.clue_section);
            clockView = (TextView) findViewById(R.id.clock);
            scoreView = (TextView) findViewById(R.id.score);
            startEndText = (TextView) findViewById(R.id.startEndText);
            notification = (TextView) findViewById(R.id.notification);

            // Key backplates (pressed and released)
            kDwn = new GradientDrawable();
            kDwn.setShape(GradientDrawable.RECTANGLE);
            kDwn.setColor(Color.BLACK);
            kDwn.setStroke(1, Color.WHITE);
            kDwn.setCornerRadius(11);

            kRel = new GradientDrawable();
            kRel.setShape(GradientDrawable.RECTANGLE);
            kRel.setColor(Color.argb(128, 0, 0, 0));
            kRel.setStroke(0, Color.BLACK);
            kRel.setCornerRadius(11);

            firstGame = true;
            
            // These maps must exist before initViews fills them.
            squaresByView = new HashMap<AutoFitTextView, Square>();
            gridSquares = new HashMap<String, AutoFitTextView>();
            keys = new HashMap<String, AutoFitTextView>();

            // initViews must run first, since initKeyTouchListeners walks the keys map and would
            // find it empty before.
            initViews();
            initKeyTouchListeners();
            
            // Set dimensions of grid
            ViewGroup.LayoutParams params = gridView.getLayoutParams();
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            float logicalDensity = metrics.density;
            int mod = (int) (0*logicalDensity);	//move to px from dp
            params.height = getWindowManager().getDefaultDisplay().getWidth()-mod;
            params.width = getWindowManager().getDefaultDisplay().getWidth()-mod;
            gridView.setLayoutParams(params);

            scoreView.setPadding(mod/2, 0, 0, 0);
            clockView.setPadding(0, 0, mod/2, 0);
            notification.setTypeface(Typeface.MONOSPACE);

            // Loaded before the game starts, and later written by hideInstructionsScreen.
            preferences = getSharedPreferences("user_data", Context.MODE_PRIVATE);
            
            highlighted = false;
            game = new Game(this, getBaseContext());
            // The game starts with the lines chosen by getRandomInput: up to 2500 random line
            // indices taken from the first 8091 lines of words_en.
            game.startGame(getRandomInput(2500, 8091));
	}
        
        @Override
        public boolean onCreateOptionsMenu(Menu menu) {
            // Inflate the menu this adds items to the action bar if present.
            getMenuInflater().inflate(R.menu.menu_game, menu);
            return true;
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            // No item is handled here; every selection goes to the default handling.
            return super.onOptionsItemSelected(item);
        }
        
	@Override
	protected void onDestroy() {
            // Play is turned off and the clock cancelled before the pending task is cancelled, so
            // that neither input nor the clock keeps acting on the game after the screen is gone.
            if(game!=null) {
                game.setPlayable(false);
                game.theClock.cancel();
            }
            if(currentAsyncObject!=null) {
                currentAsyncObject.cancel(true);
            }
            super.onDestroy();
	}

	@Override
	public void onPause() {
            // The clock stops while the screen is not in front and starts again in onResume; game
            // is created in onCreate, which always runs before this.
            game.theClock.cancel();
            super.onPause();
	}

	@Override
	public void onResume() {
            // The isRunning check avoids starting the timer twice; onResume also follows onCreate,
            // so the clock starts here on first launch as well.
            if(!game.theClock.isRunning()) {
                game.theClock.startTimer();
            }
            super.onResume();
	}
        
        //Used to hide the initial instructions screen and start the clock
        public void hideInstructionsScreen(View v) {
            // The checkbox state is stored under "show_instructions_on_start", and apply writes it
            // in the background without blocking the UI thread.
            CheckBox showInstructionsCheckbox = (CheckBox) findViewById(R.id.show_instructions_checkbox);
            SharedPreferences.Editor editPrefs = preferences.edit();
            editPrefs.putBoolean("show_instructions_on_start", showInstructionsCheckbox.isChecked());
            editPrefs.apply();
            instructionsOverlay.setVisibility(View.GONE);
            game.theClock.startTimer();
        }
        
        /**
         * Playable is cleared first so the touch and drag listeners ignore input while
         * game.endGame runs.
         */
        public static void endGame() {
            if(game!=null) {
                game.setPlayable(false);
                System.out.println("GAME ENDED!");
                game.endGame();
            }
        }
        
        /**
         * Shows the bunny drawable on one random square from the grid's unused squares for 750 ms;
         * a tap on that square during the window reveals its letter through SquareTouchListener.
         */
        public static void bonusBunny(Context c) {
            Drawable img = c.getResources().getDrawable(R.drawable.bunny);
            List<Square> squares = game.theGrid.getUnusedSquaresAsList();
            // With no square left to fill, as after the last word on the grid, there is no bunny.
            if(squares.isEmpty()) {
                return;
            }
            // Math.random is in [0, 1), so the scaled value floors to an index from 0 to size - 1;
            // with 4 squares a random value of 0.8 gives 3.2 and picks index 3.
            final Square s = squares.get((int) (Math.random()*squares.size()));
            s.setBunny(true);
            s.getV().setBackgroundDrawable(img);
            // The square's text is captured before the bunny appears so it can be put back when
            // the bunny goes.
            final CharSequence gridChar = s.getV().getText();
            Handler bunny = new Handler();
            bunny.postDelayed(new Runnable(){
                @Override
                public void run() {
                    // The background goes back to white for a used square and transparent
                    // otherwise; the text is restored only if the square was not revealed
                    // meanwhile, since a reveal has already set the real letter.
                    if(s.isUsed()) {
                        s.getV().setBackgroundColor(Color.WHITE);
                    }
                    else {
                        s.getV().setBackgroundColor(Color.TRANSPARENT);
                    }
                    s.setBunny(false);
                    if(!s.isRevealed()) {
                        s.getV().setText(gridChar);
                    }
                }
            }, 750);
        }
        
        /**
         * Tints every unused square with the given colour, its alpha and darkening driven by the
         * distance to the nearest used square, as measured on the squares' CoX and CoY
         * coordinates.
         */
        public static void colorify(int r, int g, int b) {
            // The keys are copied into an array so that the same set can drive both the outer and
            // the inner loop.
            String[] gridKeys = GameActivity.gridSquares.keySet().toArray(new String[GameActivity.gridSquares.size()]);
            for(String s1 : gridKeys) {
                final AutoFitTextView currentV = GameActivity.gridSquares.get(s1);
                final Square currentS = GameActivity.getSquareByView(currentV);
                if(!currentS.isUsed()) {
                    // leastRad starts at 13, so a grid with no used square leaves componentMod at
                    // 0 and gives alpha 255: the plain colour at full opacity.
                    double leastRad = 13;
                    int componentMod = 0;
                    for(String s2 : gridKeys) {
                        final Square otherS = GameActivity.getSquareByView(GameActivity.gridSquares.get(s2));
                        if(otherS.isUsed()) {
                            final double rad = calculateRadius(otherS.getCoX(), currentS.getCoX(), otherS.getCoY(), currentS.getCoY());
                            if(rad < leastRad) {
                                leastRad = rad;
                            }
                            // Recomputed for each used square with the current leastRad, so after
                            // the loop it matches the smallest distance; with r = g = b = 130 and
                            // nearest distance 2, it is (130 / 13) * (2 - 1) = 10, and each
                            // component drops to 120.
                            componentMod = (int) ((largestOf(r, g, b) / 13) * (leastRad-1));
                        }
                    }
                    System.out.println(leastRad);
                    currentV.setBackgroundColor(Color.argb(tuningFunc(leastRad), r-componentMod, g-componentMod, b-componentMod));
                }
            }
        }
        
        /**
         * Turns a distance into an alpha of distance times 150, capped at 255: distance 1 gives
         * 150, about 1.414 (one diagonal step) gives 212, and 2 or more gives 255.
         */
        private static int tuningFunc(double rad) {
            double tuningCo = 150;
            if(rad*tuningCo<256) {
                return (int) (rad*tuningCo);
            }
            else {
                return 255;
            }
        }
                
        /**
         * Euclidean distance; the parameters come in the order x1, x2, y1, y2, so (0,0) to (3,4)
         * is passed as (0, 3, 0, 4) and gives 5.
         */
        private static double calculateRadius(int x1, int x2, int y1, int y2) {
            return Math.sqrt(Math.pow((x2-x1), 2.0) + Math.pow(y2-y1, 2.0));
        }
        
        /**
         * Returns a double so that the division by 13 in colorify is done in floating point.
         */
        private static double largestOf(int a, int b, int c) {
            int largest = a;
            if(b>largest) {
                largest = b;
            }
            if(c>largest) {
                largest = c;
            }
            return largest;
        }
	
	/*Returns a preview of the word(s) through the square in the given direction.
	  Revealed squares show their letter, '_' indicates a square not revealed yet.
	  The result is padded with spaces for alignment.*/
	public static String wordPreview(Square square, boolean across) {
            StringBuilder sb = new StringBuilder();
            List<Square> sqsInWord = new ArrayList<Square>();
            // All words through the square that match the asked direction are gathered, so squares
            // shared by two such words would appear twice.
            for(Word w : square.getInWord()) {
                if(w.isHorizontal() == across) {
                    sqsInWord.addAll(w.getSquaresInWord());
                }
            }
            for(Square sq : sqsInWord) {
                if(sq.isRevealed()) {
                    sb.append(sq.getChar());
                    sb.append(" ");
                }
                else {
                    sb.append("_ ");
                }
            }
            // Pads with 9 - size spaces; a 5-square word whose second letter is A gives "_ A _ _ _
            // " followed by 4 spaces, and a word of 9 or more squares gets no padding.
            for(int i = 0; i < 9-sqsInWord.size(); i++) {
                sb.append(" ");
            }
            return sb.toString();
	}
        
	public static void resetGridSquareViews() {
            // Each grid square loses its text and is painted black; the model Squares are not
            // touched here.
            for(String s : gridSquares.keySet()) {
                AutoFitTextView square = gridSquares.get(s);
                square.setText("");
                square.setBackgroundColor(Color.BLACK);
            }
	}
	
	public static void showKeyboardPanel() {
            // INVISIBLE rather than GONE keeps the panel's space, so the clue and keyboard panels
            // swap without the layout moving, and cluePanelVisible records which one shows.
            clueSection.setVisibility(View.INVISIBLE);
            keyboardPanel.setVisibility(View.VISIBLE);
            game.cluePanelVisible = false;
	}
	
	public static void showCluePanel() {
            keyboardPanel.setVisibility(View.INVISIBLE);
            clueSection.setVisibility(View.VISIBLE);
            game.cluePanelVisible = true;
	}
        
	/**
	 * asyncFinished is cleared before the task starts, and the task is kept in currentAsyncObject
	 * so onDestroy can cancel it.
	 */
	public static void createNewGetDataAsync() {
            GetData newAsync = new GetData();
            game.asyncFinished = false;
            currentAsyncObject = newAsync;
            newAsync.execute(game);
	}
	
	public static Square getSquareByView(AutoFitTextView v) {
            return squaresByView.get(v);
	}

	public static void setSquareByView(AutoFitTextView v, Square sq) {
            squaresByView.put(v, sq);
	}

	@SuppressWarnings("deprecation")
	public static void changeKeyBackground(AutoFitTextView kv, boolean pressed) {
            if(pressed) {
                if(oldPhone) {
                    kv.setBackgroundDrawable(kDwn);
					}
					else {
                    kv.setBackground(kDwn);
					}
            }
            else {
                if(oldPhone) {
                    kv.setBackgroundDrawable(kRel);
                }
                else {
                    kv.setBackground(kRel);
                }
            }
	}
        
        /**
         * Registers the 64 grid views and the 27 key views (26 letters and "?") by name, then
         * gives each grid square a transparent background and its own drag and touch listeners.
         */
        private void initViews() {
            gridSquares.put("s00", (AutoFitTextView) findViewById(R.id.s00));
            gridSquares.put("s01", (AutoFitTextView) findViewById(R.id.s01));
            gridSquares.put("s02", (AutoFitTextView) findViewById(R.id.s02));
            gridSquares.put("s03", (AutoFitTextView) findViewById(R.id.s03));
            gridSquares.put("s04", (AutoFitTextView) findViewById(R.id.s04));
            gridSquares.put("s05", (AutoFitTextView) findViewById(R.id.s05));
            gridSquares.put("s06", (AutoFitTextView) findViewById(R.id.s06));
            gridSquares.put("s07", (AutoFitTextView) findViewById(R.id.s07));
            gridSquares.put("s10", (AutoFitTextView) findViewById(R.id.s10));
            gridSquares.put("s11", (AutoFitTextView) findViewById(R.id.s11));
            gridSquares.put("s12", (AutoFitTextView) findViewById(R.id.s12));
            gridSquares.put("s13", (AutoFitTextView) findViewById(R.id.s13));
            gridSquares.put("s14", (AutoFitTextView) findViewById(R.id.s14));
            gridSquares.put("s15", (AutoFitTextView) findViewById(R.id.s15));
            gridSquares.put("s16", (AutoFitTextView) findViewById(R.id.s16));
            gridSquares.put("s17", (AutoFitTextView) findViewById(R.id.s17));
            gridSquares.put("s20", (AutoFitTextView) findViewById(R.id.s20));
            gridSquares.put("s21", (AutoFitTextView) findViewById(R.id.s21));
            gridSquares.put("s22", (AutoFitTextView) findViewById(R.id.s22));
            gridSquares.put("s23", (AutoFitTextView) findViewById(R.id.s23));
            gridSquares.put("s24", (AutoFitTextView) findViewById(R.id.s24));
            gridSquares.put("s25", (AutoFitTextView) findViewById(R.id.s25));
            gridSquares.put("s26", (AutoFitTextView) findViewById(R.id.s26));
            gridSquares.put("s27", (AutoFitTextView) findViewById(R.id.s27));
            gridSquares.put("s30", (AutoFitTextView) findViewById(R.id.s30));
            gridSquares.put("s31", (AutoFitTextView) findViewById(R.id.s31));
            gridSquares.put("s32", (AutoFitTextView) findViewById(R.id.s32));
            gridSquares.put("s33", (AutoFitTextView) findViewById(R.id.s33));
            gridSquares.put("s34", (AutoFitTextView) findViewById(R.id.s34));
            gridSquares.put("s35", (AutoFitTextView) findViewById(R.id.s35));
            gridSquares.put("s36", (AutoFitTextView) findViewById(R.id.s36));
            gridSquares.put("s37", (AutoFitTextView) findViewById(R.id.s37));
            gridSquares.put("s40", (AutoFitTextView) findViewById(R.id.s40));
            gridSquares.put("s41", (AutoFitTextView) findViewById(R.id.s41));
            gridSquares.put("s42", (AutoFitTextView) findViewById(R.id.s42));
            gridSquares.put("s43", (AutoFitTextView) findViewById(R.id.s43));
            gridSquares.put("s44", (AutoFitTextView) findViewById(R.id.s44));
            gridSquares.put("s45", (AutoFitTextView) findViewById(R.id.s45));
            gridSquares.put("s46", (AutoFitTextView) findViewById(R.id.s46));
            gridSquares.put("s47", (AutoFitTextView) findViewById(R.id.s47));
            gridSquares.put("s50", (AutoFitTextView) findViewById(R.id.s50));
            gridSquares.put("s51", (AutoFitTextView) findViewById(R.id.s51));
            gridSquares.put("s52", (AutoFitTextView) findViewById(R.id.s52));
            gridSquares.put("s53", (AutoFitTextView) findViewById(R.id.s53));
            gridSquares.put("s54", (AutoFitTextView) findViewById(R.id.s54));
            gridSquares.put("s55", (AutoFitTextView) findViewById(R.id.s55));
            gridSquares.put("s56", (AutoFitTextView) findViewById(R.id.s56));
            gridSquares.put("s57", (AutoFitTextView) findViewById(R.id.s57));
            gridSquares.put("s60", (AutoFitTextView) findViewById(R.id.s60));
            gridSquares.put("s61", (AutoFitTextView) findViewById(R.id.s61));
            gridSquares.put("s62", (AutoFitTextView) findViewById(R.id.s62));
            gridSquares.put("s63", (AutoFitTextView) findViewById(R.id.s63));
            gridSquares.put("s64", (AutoFitTextView) findViewById(R.id.s64));
            gridSquares.put("s65", (AutoFitTextView) findViewById(R.id.s65));
            gridSquares.put("s66", (AutoFitTextView) findViewById(R.id.s66));
            gridSquares.put("s67", (AutoFitTextView) findViewById(R.id.s67));
            gridSquares.put("s70", (AutoFitTextView) findViewById(R.id.s70));
            gridSquares.put("s71", (AutoFitTextView) findViewById(R.id.s71));
            gridSquares.put("s72", (AutoFitTextView) findViewById(R.id.s72));
            gridSquares.put("s73", (AutoFitTextView) findViewById(R.id.s73));
            gridSquares.put("s74", (AutoFitTextView) findViewById(R.id.s74));
            gridSquares.put("s75", (AutoFitTextView) findViewById(R.id.s75));
            gridSquares.put("s76", (AutoFitTextView) findViewById(R.id.s76));
            gridSquares.put("s77", (AutoFitTextView) findViewById(R.id.s77));

            keys.put("Q", (AutoFitTextView) findViewById(R.id.Q));
            keys.put("W", (AutoFitTextView) findViewById(R.id.W));
            keys.put("E", (AutoFitTextView) findViewById(R.id.E));
            keys.put("R", (AutoFitTextView) findViewById(R.id.R));
            keys.put("T", (AutoFitTextView) findViewById(R.id.T));
            keys.put("Y", (AutoFitTextView) findViewById(R.id.Y));
            keys.put("U", (AutoFitTextView) findViewById(R.id.U));
            keys.put("I", (AutoFitTextView) findViewById(R.id.I));
            keys.put("O", (AutoFitTextView) findViewById(R.id.O));
            keys.put("P", (AutoFitTextView) findViewById(R.id.P));
            keys.put("A", (AutoFitTextView) findViewById(R.id.A));
            keys.put("S", (AutoFitTextView) findViewById(R.id.S));
            keys.put("D", (AutoFitTextView) findViewById(R.id.D));
            keys.put("F", (AutoFitTextView) findViewById(R.id.F));
            keys.put("G", (AutoFitTextView) findViewById(R.id.G));
            keys.put("H", (AutoFitTextView) findViewById(R.id.H));
            keys.put("J", (AutoFitTextView) findViewById(R.id.J));
            keys.put("K", (AutoFitTextView) findViewById(R.id.K));
            keys.put("L", (AutoFitTextView) findViewById(R.id.L));
            keys.put("Z", (AutoFitTextView) findViewById(R.id.Z));
            keys.put("X", (AutoFitTextView) findViewById(R.id.X));
            keys.put("C", (AutoFitTextView) findViewById(R.id.C));
            keys.put("V", (AutoFitTextView) findViewById(R.id.V));
            keys.put("B", (AutoFitTextView) findViewById(R.id.B));
            keys.put("N", (AutoFitTextView) findViewById(R.id.N));
            keys.put("M", (AutoFitTextView) findViewById(R.id.M));
            keys.put("?", (AutoFitTextView) findViewById(R.id.question));
	
            for(String key: gridSquares.keySet()) {
                AutoFitTextView sq = gridSquares.get(key);
                sq.setBackgroundColor(Color.TRANSPARENT);
                sq.setOnDragListener(new SquareDragListener());
                sq.setOnTouchListener(new SquareTouchListener());
            }
            modifyKeyViewProperties();
	}

	@SuppressWarnings("deprecation")
	public void modifyKeyViewProperties() {
            for(String k : keys.keySet()) {
                AutoFitTextView kv = keys.get(k);
                kv.setPadding(6, 6, 6, 6);
                if(oldPhone) {
                    kv.setBackgroundDrawable(kRel);
                }
                else {
                    kv.setBackground(kRel);
                }
                kv.setTypeface(Typeface.MONOSPACE);
            }
	}
        
        public void initKeyTouchListeners() {
            // Each key gets a listener that starts a drag on press, which the grid squares' drag
            // listeners then receive.
            for(String key: keys.keySet()) {
                keys.get(key).setOnTouchListener(new KeyTouchListener());
            }
	}
        
        List<String> getRandomInput(int numberOfTerms, int lengthOfDict) {
            List<String> terms = new ArrayList<String>();
            int[] rand_nums = new int[numberOfTerms];
            for(int i = 0; i < numberOfTerms; i++) {
                int n = (int) (Math.random()*lengthOfDict);
                rand_nums[i] = n;
            }
            InputStream rawStream = getResources().openRawResource(R.raw.words_en);
            InputStreamReader inputreader = new InputStreamReader(rawStream);
            BufferedReader buffreader = new BufferedReader(inputreader);
            String line;
            int lineCount = 0;
            try {
                // Every line is checked against every drawn index, and a line drawn more than once
                // is still added only once; lines at or beyond lengthOfDict are never picked.
                while (( line = buffreader.readLine()) != null) {		
                    boolean copy = false;
                    for(int n : rand_nums) {
                        if(n == lineCount) {
                            copy = true;
                        }
                    }
                    if(copy) {
                        terms.add(line);
                    }
                    lineCount++;
                }
            } catch (Exception e) {
                // On a read error the lines gathered so far are returned; the finally block closes
                // the reader on both paths.
                return terms;
            } finally {
                try {
                    buffreader.close();
                } catch (Exception e) {
                }
            }
            return terms;
	}

	/**
	 * Returns true only when there is an active network that is connected or connecting; with no
	 * active network the result is false.
	 */
	public static boolean internetConnected(Context c) {
            ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            return activeNetwork!=null && activeNetwork.isConnectedOrConnecting();
	}

	public static void showToastMessage(String text, Context c) {
            Toast toast = Toast.makeText(c, text, Toast.LENGTH_LONG);
            toast.show();
	}

        
	/**
	 * On a used square of a playable game, a press either catches a shown bunny or highlights the
	 * square's words and shows their clues, and the release clears the highlight.
	 */
	private class SquareTouchListener implements View.OnTouchListener {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches on unused squares, or while the game is not playable, return false and
                // do nothing.
                if(game.isPlayable() && squaresByView.get(v).isUsed()) {
                    List<Word> inWords = squaresByView.get(v).getInWord();
                    switch(event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            if(squaresByView.get(v).isBunny()) {
                                Square s = squaresByView.get(v);
                                if(s.isBunny()) {
                                    // Catching the bunny reveals the letter just as the '?' key
                                    // does, but adds bonus time for completed words instead of a
                                    // penalty.
                                    s.setRevealed();
                                    s.getV().setText(String.valueOf(s.getChar()));
                                    s.getV().setBackgroundColor(Color.WHITE);
                                    s.getV().setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
                                    s.getV().setTextColor(Color.BLACK);
                                    s.setGridCh(s.getChar());

                                    boolean async = false;
                                    int timeToAdd = 0, numWords = 0;
                                    String nameOfComplete = null;
                                    for(Word w : s.getInWord()) {
                                        if(w.isComplete()) {
                                            numWords++;
                                            nameOfComplete = w.getName();
                                            w.indicateWordComplete(async, getBaseContext());
                                            async = true;
                                            // Each completed word adds 1000 per square; a 5-square
                                            // and a 4-square word completing together add 9000.
                                            timeToAdd += w.getNumSquares()*1000;
                                            sounds.playSound("word_complete", 0.5f);
                                            game.numWordsComplete++;

                                        }
                                    }
                                    // One completed word shows its name in the score view; two or
                                    // more show the running count instead.
                                    if(numWords>0) {
                                        if(numWords>1) {
                                            game.updateScoreView(String.valueOf(game.numWordsComplete));
                                        }
                                        else {
                                            game.updateScoreView(nameOfComplete);
                                        }
                                    }
                                    if(timeToAdd>0) {
                                        game.theClock.addBonusTime(timeToAdd);
                                    }
                                    sounds.playSound("bunny_sound", 0.35f);
                                }
                            }
                            else{
                                // With no highlight active, the press clears both clue panels and
                                // titles, then fills them from the square's words and paints those
                                // words amber.
                                if(!highlighted) {
                                    highlighted = true;
                                    currentSquareView = v;	
										
                                    acrossPanel.setText("");
                                    downPanel.setText("");
                                    acrossPanel.setBackgroundColor(Color.TRANSPARENT);
                                    downPanel.setBackgroundColor(Color.TRANSPARENT);
                                    acrossTitle.setText("");
                                    downTitle.setText("");
                                    acrossTitle.setBackgroundColor(Color.TRANSPARENT);
                                    downTitle.setBackgroundColor(Color.TRANSPARENT);

                                    for(Word word : inWords) {
                                        // A vertical word's clue and preview go to acrossPanel and
                                        // acrossTitle, and a horizontal word's go to downPanel and
                                        // downTitle.
                                        if(!word.isHorizontal()) {
                                            acrossPanel.setText(word.getClues());
                                            acrossTitle.setText("\u2192 " + GameActivity.wordPreview(squaresByView.get(v), false));
                                        }
                                        else {
                                            downPanel.setText(word.getClues());
                                            downTitle.setText("\u2193 " + GameActivity.wordPreview(squaresByView.get(v), true));
                                        }

                                        for(Square sq : word.getSquaresInWord()) {
                                            sq.getV().setBackgroundColor(Color.rgb(255, 204, 51));
                                            sq.setCurrentlyHighlighted(true);
                                        }
                                    }
                                    showCluePanel();
                                    // Returning true for the press makes the view receive the
                                    // matching release.
                                    return true;
                                }
                            }
                            // fall through: release the highlight
                        case MotionEvent.ACTION_UP:
                            // The release clears only when it belongs to the square that started
                            // the highlight, or when none has been started; a press that fell
                            // through from a bunny catch or an active highlight takes the same
                            // test.
                            if(currentSquareView == null || currentSquareView.equals(v)) {
                                highlighted = false;
                                showKeyboardPanel();
                                for(Word word : inWords) {
                                    for(Square sq : word.getSquaresInWord()) {
                                        sq.getV().setBackgroundColor(Color.WHITE);
                                        sq.setCurrentlyHighlighted(false);
                                    }
                                }
                                return true;
                            }
                        default:
                            break;
                    }
                }
                return false;
            }
	}
	
	/**
	 * Handles a dragged key over a grid square: while the drag is under way it colours the key,
	 * the notification text and the square under it, and on drop it reveals or places a letter.
	 */
	private class SquareDragListener implements View.OnDragListener {
            @Override
            public boolean onDrag(View v, DragEvent event) {
		if(game.isPlayable() || anim) {
                    // The local state is the key view that KeyTouchListener passed to startDrag,
                    // and its first character is the letter or '?'.
                    AutoFitTextView key = (AutoFitTextView) event.getLocalState();
                    AutoFitTextView squareView = (AutoFitTextView) v;
                    Square s = squaresByView.get(squareView);
                    Iterator<Word> it;
                    char keyChar = key.getText().charAt(0);
                    
                    switch(event.getAction()) {
                    // Every square with this listener receives DRAG_STARTED and DRAG_ENDED, so
                    // these steps repeat once per square with the same result.
                    case DragEvent.ACTION_DRAG_STARTED:
                        
                        changeKeyBackground(key, true);
                            
                        notification.setText(key.getText());
                        if(keyChar=='?') {
                            notification.setTextColor(Color.RED);
                        }
                        else {
                            key.setTextColor(Color.rgb(255, 204, 51));
                        }
                        break;
                            
                    case DragEvent.ACTION_DRAG_ENDED:
                        
                        changeKeyBackground(key, false);
                            
                        if(keyChar == '?') {
                            key.setTextColor(Color.RED);
                            notification.setTextColor(Color.rgb(255, 204, 51));
                        }
                        else {
                            key.setTextColor(Color.WHITE);
                        }
                        notification.setText("");
                        break;
                        
                    // Entering a used square previews the drop: red for a reveal, amber for a
                    // letter; unused squares keep their colour.
                    case DragEvent.ACTION_DRAG_ENTERED:
                        if(s.isUsed()) {
                            if(keyChar == '?') {
                                squareView.setBackgroundColor(Color.RED);
                            }
                            else {
                                squareView.setBackgroundColor(Color.rgb(255, 204, 51));
                            }
                        }
                        break;
                        
                    case DragEvent.ACTION_DRAG_EXITED:
                        if(s.isUsed()) {
                            squareView.setBackgroundColor(Color.WHITE);
                        }
                        break;
                        
                    case DragEvent.ACTION_DROP:
                        // Even when anim lets drag events through, a drop changes the grid only
                        // while the game is playable.
                        if(s.isUsed() && game.isPlayable()) {
                            squareView.setBackgroundColor(Color.WHITE);

                            // partOfComplete becomes true if any word through the square is
                            // complete or the square is revealed, and a letter dropped on such a
                            // square is ignored.
                            boolean partOfComplete = false;

                            for(Word wd : s.getInWord()) {
                                if(wd.isComplete()) {
                                    partOfComplete = true;
                                }
                            }

                            if(s.isRevealed()) {
                                partOfComplete = true;
                            }
                            
                            // A reveal on an already revealed square does nothing and costs
                            // nothing.
                            if(keyChar=='?') {
                                if(!s.isRevealed()) {
                                    squareView.setText(String.valueOf(s.getChar()));
                                    squareView.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
                                    squareView.setTextColor(Color.BLACK);
									s.setGridCh(s.getChar());

                                    s.setRevealed();
                  					boolean asyncLaunched = false; 
                   					int numWords = 0;
                   					String nameOfComplete = null;
                   
                                    for(Word w : s.getInWord()) {
                                        if(w.isComplete()) {
                                            numWords++;
                                            nameOfComplete = w.getName();
                                            w.indicateWordComplete(asyncLaunched, getBaseContext());
                                            asyncLaunched = true;
                                            game.numWordsComplete++;
                                        }
                                    }
									
                                    if(numWords>0) {
                                        if(numWords>1) {
                                            game.updateScoreView(String.valueOf(game.numWordsComplete));
                                        }
                                        else {
                                            game.updateScoreView(nameOfComplete);	
                                        }
                                    }

                                    // The penalty is half of theClock.totalTime, truncated to int;
                                    // a totalTime of 60000 gives 30000, and no bonus time is added
                                    // for words completed by a reveal.
                                    int deductTime = (int) (game.theClock.totalTime/2.0);
                                    game.theClock.addPenaltyTime(deductTime);
                                    sounds.playSound("reveal", 0.5f);
                                }
                            }
                            else if(!partOfComplete) {
                                // The dropped letter replaces whatever the square showed; whether
                                // a word is now right is decided by Word.isComplete.
                                squareView.setText(String.valueOf(keyChar));
                                s.setGridCh(keyChar);
								
                                int timeToAdd = 0, numWords = 0;
                                boolean asyncLaunched = false; 
                                String nameOfComplete = null;
                                
                                it = s.getInWord().iterator();
                                
                                while(it.hasNext()) {
                                    final Word w = it.next();
                                    if(w.isComplete()) {
                                        numWords++;
                                        nameOfComplete = w.getName();
                                        // The first completed word is passed false and any later
                                        // one true, so indicateWordComplete can tell the first
                                        // word of this drop from the rest.
                                        w.indicateWordComplete(asyncLaunched, getBaseContext());
                                        asyncLaunched = true;
                                        game.numWordsComplete++;
                                        timeToAdd += w.getNumSquares()*1000;
                                        sounds.playSound("word_complete", 0.5f);
                                    }
                                }
                                if(numWords>0) {
                                    if(numWords>1) {
                                        game.updateScoreView(String.valueOf(game.numWordsComplete));
                                    }
                                    else {
                                        game.updateScoreView(nameOfComplete);
                                    }
                                }
                                if(timeToAdd>0) {
                                    game.theClock.addBonusTime(timeToAdd);
                                }
                            }
                        }
                        break;

                    default:
                        break;
                    }
		}
                // Returning true for every event, including DRAG_STARTED, keeps the square
                // receiving the later events of the drag.
                return true;
            }
	}
	
	private class KeyTouchListener implements View.OnTouchListener {
		/**
		 * A press starts a drag with empty clip data, the key's image as its shadow and the key
		 * view as local state; all other touch actions return false.
		 */
		@Override
		public boolean onTouch(View v, MotionEvent event) {
                    if(event.getAction() == MotionEvent.ACTION_DOWN) {
					ClipData data = ClipData.newPlainText("", "");
					View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
					v.startDrag(data, shadowBuilder, v, 0);
					return true;
                    }
                    return false;
                }
	}
}
