package com.weldaro.cluegle;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Takes candidate words from the game's pool, fetches their clues from the dictionary server
 * (DICT protocol, RFC 2229) and, on the main thread, places the words that got clues.
 */
public class GetData extends AsyncTask<Game, Void, List<Word>> {

	// How many words with clues one fetch brings.
	private static final int WORDS_PER_FETCH = 12;
	private static final int TIMEOUT = 5000;
	// A sense line of a WordNet entry: "    n 1: text", or "    2: text" for the next sense.
	private static final Pattern SENSE = Pattern.compile("\\s+(?:[a-z]+ )?(\\d+): (.*)");
	private static final Pattern SYNONYMS = Pattern.compile("\\s*\\[syn:[^\\]]*\\]");

	// The server, from the app's settings.
	String host;
	int port;
	private Game game;

	@Override
	protected void onPreExecute() {
		host = GameActivity.game.context.getString(R.string.dict_host);
		port = Integer.parseInt(GameActivity.game.context.getString(R.string.dict_port));
	}

	/**
	 * Returns null when there is no connection or the server fails.
	 */
	@Override
	protected List<Word> doInBackground(Game... games) {
		game = games[0];
		if (!GameActivity.internetConnected(game.context)) {
			return null;
		}
		List<Word> found = new ArrayList<Word>();
		Socket socket = new Socket();
		try {
			socket.connect(new InetSocketAddress(host, port), TIMEOUT);
			socket.setSoTimeout(TIMEOUT);
			socket.setTcpNoDelay(true);
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
			Writer out = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
			if (!nextLine(in).startsWith("220")) {
				return null;
			}
			while (found.size() < WORDS_PER_FETCH && !game.terms.isEmpty() && !isCancelled()) {
				String term = game.terms.remove((int) (Math.random() * game.terms.size()));
				out.write("DEFINE wn " + term + "\r\n");
				out.flush();
				Word word = new Word(term);
				for (String clue : readClues(in)) {
					word.addClue(clue);
				}
				if (word.getNumClues() > 0) {
					found.add(word);
				}
			}
			out.write("QUIT\r\n");
			out.flush();
		} catch (IOException e) {
			return null;
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
				// Nothing is left to read from it.
			}
		}
		return found;
	}

	@Override
	protected void onPostExecute(List<Word> words) {
		game.asyncFinished = true;
		if (words == null) {
			GameActivity.connectionFailed = true;
			GameActivity.showToastMessage(game.context.getString(R.string.no_connection), game.context);
			return;
		}
		for (Word word : words) {
			game.theGrid.placeWord(word);
		}
		GameActivity.colorify(130, 130, 130);
		GameActivity.sounds.playSound("place_word", 0.5f);
		game.setPlayable(true);
	}

	/**
	 * Reads the answer to one DEFINE. Each numbered sense becomes "<number> <definition>", its
	 * wrapped lines joined and the [syn: ...] part, which names the answer, cut. "552 no match"
	 * gives no clues.
	 */
	static List<String> readClues(BufferedReader in) throws IOException {
		List<String> clues = new ArrayList<String>();
		String line;
		while (!(line = nextLine(in)).startsWith("250") && !line.startsWith("552")) {
			Matcher sense = SENSE.matcher(line);
			if (line.matches("[45]\\d\\d .*")) {
				throw new IOException(line);
			} else if (sense.matches()) {
				clues.add(sense.group(1) + " " + sense.group(2));
			} else if (line.startsWith(" ") && !clues.isEmpty()) {
				clues.set(clues.size() - 1, clues.get(clues.size() - 1) + " " + line.trim());
			}
		}
		for (int i = 0; i < clues.size(); i++) {
			clues.set(i, SYNONYMS.matcher(clues.get(i)).replaceAll(""));
		}
		return clues;
	}

	private static String nextLine(BufferedReader in) throws IOException {
		String line = in.readLine();
		if (line == null) {
			throw new EOFException();
		}
		return line;
	}
}
