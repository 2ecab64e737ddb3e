package jp.co.quasavo.findmiss;

import android.util.Log;

import com.unicon_ltd.konect.sdk.IKonectNotificationsCallback;

import org.json.JSONObject;

/**
 * Every callback only writes a debug log; nothing is passed back into the game.
 */
public class NotificationsCallback implements IKonectNotificationsCallback {

	/**
	 * 「プッシュ通知から起動したか？」コールバック メソッド
	 * アプリがプッシュ通知から起動された場合に呼び出されます。
	 */
	public void onLaunchFromNotification(String id, String message,
			JSONObject extra) {

		// id, message and extra are ignored, so launching from a notification does not change game
		// state here.
		Log.d("KonectNotificationCallback", "プッシュ通知から起動しました");
	}

	/**
	 * 広告リクエストコールバック メソッド
	 * 広告リクエストが実行された際にコールされます。
	 * 
	 * @param scene
	 *            リクエストに使用されたシーン
	 * @param success
	 *            リクエストの成否（true: 成功、false: 失敗）
	 */
	public void onCompleteAdRequest(String scene, boolean success) {

		// scene and success are ignored; a failed ad request is not acted on.
		Log.d("KonectNotificationCallback", "ここで広告リクエストの成否を受け取る事が出来ます");
	}

	/*
	 * 広告表示終了コールバック メソッド
	 * 広告表示を閉じたときにコールされます。
	 * 
	 * @param scene
	 *            リクエストに使用されたシーン
	 * @param reason
	 *            閉じた理由
	 */
	public void onCloseAd(String scene, String reason) {

		Log.d("KonectNotificationCallback", "ここで広告が閉じたイベントを受け取る事が出来ます");
	}

	/**
	 * 広告表示コールバック メソッド
	 * 広告表示を開いたときにコールされます。
	 * 
	 * @param scene
	 *            リクエストに使用されたシーン
	 */
	public void onShowAd(String scene) {

		Log.d("KonectNotificationCallback", "ここで広告が開いたイベントを受け取る事が出来ます");
	}
}
