/*
 * Stand-in for GameFeat's ranking SDK, which no registry serves; a game's ranking server is not
 * rebuilt. Scores are kept in memory under their board's id, and show() puts a board's scores in
 * a Toast in place of the ranking screen.
 */
package jp.basicinc.gamefeat.ranking.android.sdk.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GFRankingController {

	private static final GFRankingController instance = new GFRankingController();
	private final Map<String, List<String>> boards = new HashMap<String, List<String>>();

	public static GFRankingController getIncetance(Context context) {
		return instance;
	}

	public synchronized void sendScore(String[] gameIds, String[] scores) {
		for (int i = 0; i < gameIds.length; i++) {
			if (!boards.containsKey(gameIds[i])) boards.put(gameIds[i], new ArrayList<String>());
			boards.get(gameIds[i]).add(scores[i]);
		}
	}

	public static void show(final Context context, String gameId) {
		final String text;
		synchronized (instance) {
			List<String> scores = instance.boards.get(gameId);
			text = gameId + ": " + (scores == null ? "" : TextUtils.join(", ", scores));
		}
		// The native side calls from its own thread; a Toast needs the main one.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, text, Toast.LENGTH_LONG).show();
			}
		});
	}
}
