/*
 * Runs FindMiss under Robolectric, calling its static entry points as the native game does. Many
 * of those calls post work to the main looper, so tests call idle() before checking results. The
 * FindMiss flags and mAd are static and some tests change them. Launching sets
 * cppDefineEnableDebug back to true, as the first test checks. Most tests launch through the
 * helpers, then find the ad layer by its position in the content view.
 */
package jp.co.quasavo.findmiss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.unicon_ltd.konect.sdk.KonectNotificationsAPI;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Runs the shell as the native game drives it: FindMiss's static calls, posted to the main looper. */
@RunWith(RobolectricTestRunner.class)
public class FindMissTest {

	/**
	 * This is the package name, which Util.log uses as its log tag.
	 */
	private static final String TAG = "jp.co.quasavo.findmiss";
	/**
	 * The tests count the lines logged under this tag by the push and ad callbacks.
	 */
	private static final String PUSH_TAG = "KonectNotificationCallback";

	private final Application app = RuntimeEnvironment.getApplication();
	private FindMiss activity;

	/**
	 * setup() takes the activity through create, start and resume before the test touches it.
	 */
	private ActivityController<FindMiss> launch(Intent intent) {
		ActivityController<FindMiss> controller = Robolectric.buildActivity(FindMiss.class, intent).setup();
		activity = controller.get();
		return controller;
	}

	private ActivityController<FindMiss> launch() {
		return launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	/**
	 * Runs every task posted to the main looper, such as the ad, dialog, window and alarm work
	 * that FindMiss's static calls post.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Child 0 of the content view is the engine view. Child 1 is a wrapper whose child 0 is the
	 * layout the Ad class fills.
	 */
	private RelativeLayout adLayer() {
		ViewGroup content = activity.findViewById(android.R.id.content);
		return (RelativeLayout) ((ViewGroup) content.getChildAt(1)).getChildAt(0);
	}

	/**
	 * These extras use the EXTRA_ names, so processIntent passes the intent on to
	 * onLaunchFromNotification.
	 */
	private Intent pushIntent() {
		return new Intent(app, FindMiss.class).putExtra(KonectNotificationsAPI.EXTRA_ID, "7")
				.putExtra(KonectNotificationsAPI.EXTRA_MESSAGE, "new stage")
				.putExtra(KonectNotificationsAPI.EXTRA_EXTRA, "{\"stage\":3}");
	}

	@Test
	public void launchShowsEngineViewUnderAdLayer() {
		// The flag is cleared first so that the assertion below proves the launch set it.
		FindMiss.cppDefineEnableDebug = false;
		launch();
		assertTrue(app instanceof MainApplication);
		assertTrue(FindMiss.cppDefineEnableDebug);
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		assertTrue(adLayer() instanceof RelativeLayout);
		assertTrue(FindMiss.mAd != null);
		// With this setting the volume keys control the game's music stream.
		assertEquals(AudioManager.STREAM_MUSIC, activity.getVolumeControlStream());
	}

	@Test
	public void logLinesOnlyInDebug() {
		launch();
		FindMiss.trackEvent("clear");
		FindMiss.log("hello");
		// Two lines are logged here, the Flurry event first. After the flag is cleared, neither
		// call adds a line, so the count stays at 2.
		assertEquals(2, ShadowLog.getLogsForTag(TAG).size());
		assertEquals("### Flurry ### : clear", ShadowLog.getLogsForTag(TAG).get(0).msg);
		FindMiss.cppDefineEnableDebug = false;
		FindMiss.trackEvent("clear");
		FindMiss.log("hello");
		assertEquals(2, ShadowLog.getLogsForTag(TAG).size());
	}

	@Test
	public void pushNotificationLaunchReachesCallback() {
		ActivityController<FindMiss> controller = launch();
		// The launcher intent has no EXTRA_ID, so processIntent returns early and nothing is
		// logged.
		assertTrue(ShadowLog.getLogsForTag(PUSH_TAG).isEmpty());
		// The first path delivers the intent to a running activity through newIntent. The second
		// launches a fresh activity with it. Each adds one callback line.
		controller.pause().newIntent(pushIntent()).resume();
		assertEquals(1, ShadowLog.getLogsForTag(PUSH_TAG).size());
		launch(pushIntent());
		assertEquals(2, ShadowLog.getLogsForTag(PUSH_TAG).size());
	}

	/**
	 * The rows are in the Ad constructor's child order, because the loop below matches row i to
	 * child i.
	 */
	private static final Runnable[][] PLACEMENTS = {
			{FindMiss::showBannerAd, FindMiss::hideBannerAd},
			{FindMiss::showBannerAdCenter, FindMiss::hideBannerAdCenter},
			{FindMiss::showIconAdTop, FindMiss::hideIconAdTop},
			{FindMiss::showIconAdBottom, FindMiss::hideIconAdBottom},
			{FindMiss::showAPWallButton, FindMiss::hideAPWallButton},
			{FindMiss::showNendRectangle, FindMiss::hideNendRectangle}};
	private static final Runnable[] ONE_SHOTS = {FindMiss::showGamefeatAd, FindMiss::showDialogAd,
			FindMiss::showIMWallAd, FindMiss::showIMInterstitial, FindMiss::showGoodAD};

	private int visiblePlacements() {
		int visible = 0;
		for (int i = 0; i < adLayer().getChildCount(); i++) {
			if (adLayer().getChildAt(i).getVisibility() == View.VISIBLE) visible++;
		}
		return visible;
	}

	@Test
	public void placementsShowAndHide() {
		launch();
		assertEquals(0, visiblePlacements());
		for (int i = 0; i < PLACEMENTS.length; i++) {
			PLACEMENTS[i][0].run();
			idle();
			assertEquals(View.VISIBLE, adLayer().getChildAt(i).getVisibility());
			// Exactly one child is visible, which shows that the previous row's hide worked.
			assertEquals(1, visiblePlacements());
			PLACEMENTS[i][1].run();
			idle();
			assertEquals(0, visiblePlacements());
		}
	}

	@Test
	public void oneShotAdsOpenClosableDialogs() {
		launch();
		for (Runnable oneShot : ONE_SHOTS) {
			// Each new dialog is found by comparing its identity with the latest dialog before the
			// call.
			AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
			oneShot.run();
			idle();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(dialog != before && dialog.isShowing());
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			idle();
			assertFalse(dialog.isShowing());
		}
		FindMiss.showAPWallButton();
		idle();
		// Child 4 is the AP Wall button, the fifth placement added. Clicking it opens a dialog
		// titled with its name.
		adLayer().getChildAt(4).performClick();
		assertEquals("AP Wall", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void fellowInterstitialReachesAdCallbacks() {
		launch();
		FindMiss.showFellowInterstitial();
		idle();
		// The three lines are the request-complete, show and close callbacks. A plain launch logs
		// nothing under this tag.
		assertEquals(3, ShadowLog.getLogsForTag(PUSH_TAG).size());
	}

	@Test
	public void adLayerFollowsActivity() {
		ActivityController<FindMiss> controller = launch();
		controller.pause();
		assertEquals(View.GONE, adLayer().getVisibility());
		controller.resume();
		assertEquals(View.VISIBLE, adLayer().getVisibility());
		// Finishing the activity must leave the ad layer with no children.
		activity.finish();
		assertEquals(0, adLayer().getChildCount());
	}

	@Test
	public void adCallsReturnQuietlyWhenAdsDisabled() {
		launch();
		// With mAd null, every ad call must return without throwing, without opening a dialog and
		// without showing a placement.
		FindMiss.mAd = null;
		for (Runnable[] pair : PLACEMENTS) {
			pair[0].run();
			pair[1].run();
		}
		for (Runnable oneShot : ONE_SHOTS) oneShot.run();
		FindMiss.showFellowInterstitial();
		idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(0, visiblePlacements());
	}

	@Test
	public void twitterAppOrShareSheet() {
		launch();
		// With no Twitter app installed, the message goes out through an ACTION_SEND share intent.
		FindMiss.postTwitter("Found 5 #FindMiss");
		Intent share = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("Found 5 #FindMiss", share.getStringExtra(Intent.EXTRA_TEXT));
		PackageInfo twitter = new PackageInfo();
		twitter.packageName = "com.twitter.android";
		shadowOf(app.getPackageManager()).installPackage(twitter);
		FindMiss.postTwitter("#FindMiss 5 #2");
		assertEquals("twitter://post?message=%23FindMiss%205%20%232",
				shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void lineUrlReviewAndAppList() {
		launch();
		FindMiss.postLINE("hi #1&2?");
		// In the LINE URL, the space, '#', '&' and '?' become %20, %23, %26 and %3F.
		assertEquals("http://line.naver.jp/R/msg/text/?hi%20%231%262%3F", shadowOf(activity).getNextStartedActivity().getDataString());
		FindMiss.launchUrl("https://example.com/");
		assertEquals("https://example.com/", shadowOf(activity).getNextStartedActivity().getDataString());
		FindMiss.gotoReview();
		Intent review = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, review.getAction());
		assertEquals("market://details?id=jp.co.quasavo.findmiss", review.getDataString());
		FindMiss.gotoDevAppList();
		// Only the developer-page path is checked here, not the id that follows it.
		assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().contains("/store/apps/developer?id="));
	}

	@Test
	public void idleTimerKeepsScreenOnOrLetsItSleep() {
		launch();
		// Turning the idle timer off sets FLAG_KEEP_SCREEN_ON, and turning it back on clears the
		// flag.
		FindMiss.setIdleTimer(false);
		idle();
		int keepOn = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		assertEquals(keepOn, activity.getWindow().getAttributes().flags & keepOn);
		FindMiss.setIdleTimer(true);
		idle();
		assertEquals(0, activity.getWindow().getAttributes().flags & keepOn);
	}

	@Test
	public void localNotificationScheduledDeliveredAndCancelled() throws Exception {
		launch();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The expected trigger time is taken before scheduling, and the 5000 ms tolerance below
		// allows for the time the calls take.
		long hourAhead = System.currentTimeMillis() + 3600 * 1000;
		FindMiss.showLocalPush("come back", 3600, 4);
		FindMiss.showLocalPush("play again", 3600, 4);
		idle();
		// Both calls use id 4, so the second replaces the first and only one alarm is left.
		assertEquals(1, alarms.getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		assertTrue(Math.abs(alarm.getTriggerAtMs() - hourAhead) < 5000);
		// Firing the alarm's PendingIntent delivers the broadcast to LocalNotificationReceiver. It
		// posts under id 4 with the later message, titled with the app name.
		alarm.operation.send();
		idle();
		Notification posted = shadowOf(notifications).getNotification(4);
		assertEquals("play again", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("FindMiss", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(FindMiss.class.getName(),
				shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
		FindMiss.cancelLocalPush(4);
		idle();
		assertTrue(alarms.getScheduledAlarms().isEmpty());

		FindMiss.cppDefineDisableNotifications = true;
		FindMiss.showLocalPush("off", 60, 5);
		idle();
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		// With notifications disabled, no alarm is set, but the message is still written to the
		// debug log as the fourth line under TAG in this test.
		assertTrue(ShadowLog.getLogsForTag(TAG).get(3).msg.contains("off"));
	}

	@Test
	public void rankingSubmitAndShow() {
		launch();
		FindMiss.submitScore(120, "board");
		FindMiss.showLeaderboard("board");
		idle();
		// The board id is prefixed with the package name.
		assertEquals("jp.co.quasavo.findmiss.board: 120", ShadowToast.getTextOfLatestToast());
		FindMiss.cppDefineDisableRanking = true;
		FindMiss.submitScore(90, "board");
		FindMiss.showLeaderboard("board");
		idle();
		// With ranking disabled, neither call reaches the ranking controller, so the toast is
		// unchanged. Had the score of 90 gone through, the text would end "120, 90".
		assertEquals("jp.co.quasavo.findmiss.board: 120", ShadowToast.getTextOfLatestToast());
	}
}
