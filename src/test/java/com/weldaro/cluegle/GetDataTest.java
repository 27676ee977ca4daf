/*
 * Tests the background clue fetch end to end and its parser. A live launch must place words whose
 * clues match the text a DICT server on localhost port 2628 gives; solving must bring more words;
 * and having no network or a port where nothing listens must place nothing and show the
 * no-connection toast. readClues is also fed a fixed answer.
 */
package com.weldaro.cluegle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.Writer;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GetDataTest {

	@Test
	public void wordsArriveWithTheirCluesFromTheDictionary() throws Exception {
		Play.launch();
		Grid grid = GameActivity.game.theGrid;
		assertTrue(grid.getNumWordsOnGrid() > 0);
		for (Word word : grid.words.values()) {
			assertTrue(word.getNumClues() > 0);
			for (int i = 0; i < word.getNumSquares(); i++) {
				// Each square holds the upper-cased letter at the same position in the word.
				assertEquals(Character.toUpperCase(word.getName().charAt(i)), word.getSquaresInWord().get(i).getChar());
			}
		}
		Word word = Play.anyWord();
		for (String clue : word.getClues().split("\n")) {
			// Skips the first three characters, which are a one-digit sense number, its space and
			// one letter ("1 a member" → " member"), and compares up to the next 30 against the
			// server's text.
			String start = clue.substring(3, Math.min(clue.length(), 33));
			assertTrue(start, define(word.getName()).contains(start));
			assertFalse(clue.contains("[syn:"));
		}
	}

	@Test
	public void solvingWordsBringsNewOnes() {
		Play.launch();
		Grid grid = GameActivity.game.theGrid;
		int placed = grid.words.size();
		// Keeps solving until a fetch adds a word to words, checking that there is always a word
		// left to solve.
		while (grid.words.size() == placed) {
			assertTrue(grid.getNumWordsOnGrid() > 0);
			Play.solve(Play.anyWord());
			Play.waitForWords();
		}
	}

	@Test
	public void noNetworkPlacesNothing() {
		// The fetch is held back so the test can change the conditions before doInBackground runs.
		PausedExecutorService fetches = Play.pauseFetches();
		Robolectric.buildActivity(GameActivity.class).setup();
		ConnectivityManager cm = (ConnectivityManager) GameActivity.game.context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		Play.runFetches(fetches);
		assertFailed();
	}

	@Test
	public void aClosedPortPlacesNothing() throws Exception {
		PausedExecutorService fetches = Play.pauseFetches();
		Robolectric.buildActivity(GameActivity.class).setup();
		try (ServerSocket free = new ServerSocket(0)) {
			// onPreExecute has already read the port from settings during setup, so the change
			// must come after setup and before the paused fetch runs. Closing the socket leaves
			// nothing listening on that port.
			GameActivity.currentAsyncObject.port = free.getLocalPort();
		}
		Play.runFetches(fetches);
		assertFailed();
	}

	@Test
	public void cluesAreTheNumberedSensesWithoutSynonyms() throws Exception {
		// Traced through readClues: the 150 and 151 lines, "dog" and "." match no rule and are
		// skipped. Each SENSE line starts a clue, its indented wrapped lines are appended trimmed,
		// and the joined [syn: ...] part is cut. "250 ok" ends the first call.
		String answer = "150 1 definitions retrieved\n"
				+ "151 \"dog\" wn \"WordNet (r) 3.0 (2006)\"\n"
				+ "dog\n"
				+ "    n 1: a member of the genus Canis (probably descended from the\n"
				+ "         common wolf) [syn: {dog}, {domestic dog}, {Canis\n"
				+ "         familiaris}]\n"
				+ "    2: informal term for a man; \"you lucky dog\"\n"
				+ "    v 1: go after with the intent to catch [syn: {chase}, {dog}]\n"
				+ ".\n"
				+ "250 ok\n"
				+ "552 no match\n";
		BufferedReader in = new BufferedReader(new StringReader(answer));
		assertEquals(Arrays.asList(
				"1 a member of the genus Canis (probably descended from the common wolf)",
				"2 informal term for a man; \"you lucky dog\"",
				"1 go after with the intent to catch"), GetData.readClues(in));
		// The reader carries on after 250, so the second call reads "552 no match" and returns no
		// clues.
		assertTrue(GetData.readClues(in).isEmpty());
	}

	private static void assertFailed() {
		assertTrue(GameActivity.connectionFailed);
		assertEquals(GameActivity.game.context.getString(R.string.no_connection), ShadowToast.getTextOfLatestToast());
		// Nothing was placed on the grid.
		assertEquals(0, GameActivity.game.theGrid.getNumWordsOnGrid());
	}

	/** The server's own answer, with its lines joined. */
	private static String define(String word) throws Exception {
		// 2628 is the standard DICT port.
		try (Socket socket = new Socket("localhost", 2628)) {
			Writer out = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
			out.write("DEFINE wn " + word + "\r\nQUIT\r\n");
			out.flush();
			StringBuilder text = new StringBuilder();
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				// Lines are trimmed and joined with single spaces, as readClues joins wrapped
				// lines, so a clue that wraps still matches.
				text.append(line.trim()).append(' ');
			}
			return text.toString();
		}
	}
}
