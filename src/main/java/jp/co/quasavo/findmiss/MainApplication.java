/*
 * At app startup, registers the push-notification callback with the Konect SDK and then starts
 * device registration and the notification service, in that order.
 */
package jp.co.quasavo.findmiss;

import android.app.Application;

import com.unicon_ltd.konect.sdk.IKonectNotificationsCallback;
import com.unicon_ltd.konect.sdk.KonectNotificationsAPI;

public class MainApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		
		// 「プッシュ通知から起動したか？」コールバック メソッドの登録
		IKonectNotificationsCallback callback = new NotificationsCallback();

		// KonectNotificationsAPIの初期化
		KonectNotificationsAPI.initialize(this, callback);

		// KONECTへ端末の登録とプッシュ通知サービス起動
		KonectNotificationsAPI.setupNotifications();
	}
	
}
