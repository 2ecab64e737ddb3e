/*
 * Stand-in for the KONECT push and ad SDK's callback (see KonectNotificationsAPI).
 */
package com.unicon_ltd.konect.sdk;

import org.json.JSONObject;

public interface IKonectNotificationsCallback {

	void onLaunchFromNotification(String id, String message, JSONObject extra);

	void onCompleteAdRequest(String scene, boolean success);

	void onCloseAd(String scene, String reason);

	void onShowAd(String scene);
}
