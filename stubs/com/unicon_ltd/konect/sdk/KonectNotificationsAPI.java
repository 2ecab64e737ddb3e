/*
 * Stand-in for the KONECT push and ad SDK (the Fello service), which no registry serves and whose
 * push and ad servers cannot be had here. A push notification's intent carries its id, message
 * and extra JSON text under the EXTRA_ names below; the interstitial is a blank one, closed at once.
 */
package com.unicon_ltd.konect.sdk;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class KonectNotificationsAPI {

	public static final String EXTRA_ID = "konect.id";
	public static final String EXTRA_MESSAGE = "konect.message";
	public static final String EXTRA_EXTRA = "konect.extra";

	private static final String TAG = "KonectNotificationsAPI";
	private static IKonectNotificationsCallback callback;

	public static void initialize(Context context, IKonectNotificationsCallback notificationsCallback) {
		callback = notificationsCallback;
	}

	public static void setupNotifications() {
		Log.i(TAG, "no push server here: the device is not registered");
	}

	public static void processIntent(Intent intent) {
		if (intent == null || !intent.hasExtra(EXTRA_ID)) return;
		String extra = intent.getStringExtra(EXTRA_EXTRA);
		try {
			callback.onLaunchFromNotification(intent.getStringExtra(EXTRA_ID),
					intent.getStringExtra(EXTRA_MESSAGE), new JSONObject(extra == null ? "{}" : extra));
		} catch (JSONException e) {
			Log.w(TAG, "notification extra is not JSON: " + extra);
		}
	}

	public static void beginInterstitial(String scene) {
		callback.onCompleteAdRequest(scene, true);
		callback.onShowAd(scene);
		callback.onCloseAd(scene, "closed");
	}
}
