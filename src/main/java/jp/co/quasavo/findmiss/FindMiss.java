/*
 * Hosts the game's OpenGL view and exposes static entry points for showing ads, sharing, opening
 * store pages, controlling screen sleep, scheduling local notifications and sending scores.
 * onCreate must run first: it stores the activity and a main-thread Handler in static fields, and
 * every static method depends on them. It also reads on/off flags from the native library into
 * static booleans, which later calls check. Most UI work is posted through the handler rather than
 * run directly, and each ad call is skipped when ads were disabled, because the ad object then
 * never exists.
 */
package jp.co.quasavo.findmiss;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.unicon_ltd.konect.sdk.KonectNotificationsAPI;

import java.util.Calendar;

import jp.basicinc.gamefeat.ranking.android.sdk.controller.GFRankingController;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class FindMiss extends Cocos2dxActivity{

	static 
	{
		// Must load before onCreate calls the native flag methods, or those calls fail to link.
		System.loadLibrary("cocos2dcpp");
	}
	
    /**
     * Null when ads are disabled; every ad method returns early in that case.
     */
    protected static Ad mAd = null;
    /**
     * Latest created activity, set in onCreate; any static method called before then has no
     * context to use.
     */
    private static Activity me = null;
    private static Handler handler = null;

	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);

		// FindMiss should create stencil buffer
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

		return glSurfaceView;
	}
	
    /** 各種動作切替フラグ */
    public static boolean cppDefineEnableDebug = false;
    /**
     * Like the debug flag, each of these stays false until onCreate copies its value from the
     * native library.
     */
    public static boolean cppDefineDisableAd = false;
    public static boolean cppDefineDisableAnalytics = false;
    public static boolean cppDefineDisableNotifications = false;
    public static boolean cppDefineDisableRanking = false;
	
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		me = this;
		// Created on the thread running onCreate, so work posted to it runs on the UI thread,
		// where window and view changes belong.
		handler = new Handler();

		// 各種動作切替フラグ
        cppDefineEnableDebug = enableDebug();
        cppDefineDisableAd = disableAd();
        cppDefineDisableAnalytics = disableAnalytics();
        cppDefineDisableNotifications = disableNotifications();
        cppDefineDisableRanking = disableRanking();
        
        // cocos2dのviewの設定とレイアウト作成
        ViewGroup.LayoutParams framelayout_params =
            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                                   ViewGroup.LayoutParams.FILL_PARENT);
        FrameLayout framelayout = new FrameLayout(this);
        framelayout.setLayoutParams(framelayout_params);
        
        // 広告を有効にする
        if(!cppDefineDisableAd){
	        // Cocos2dxGLSurfaceViewの下にバナー広告表示用のViewを作成する
	        RelativeLayout adMain = new RelativeLayout(this);
	        // The ad layout is added to a full-screen frame that addContentView layers over the
	        // existing content.
	        mAd = new Ad(this, adMain);
	        framelayout.addView(adMain);
        }
        
        // レイアウト反映
        addContentView(framelayout, framelayout_params);

        // 音量調整をゲームのみにする
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

	}
	
    @Override
    public void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        // Replaces the stored intent so the getIntent call in onResume, which runs after this,
        // sees the newest launch intent.
        setIntent(intent);
    }
    @Override
    protected void onStop() {
        super.onStop();
    }
    @Override
    protected void onStart() {
        super.onStart();
        if(mAd != null) mAd.start();
    }
    @Override
    protected void onPause() {
        super.onPause();
        if(mAd != null) mAd.pause();
    }
    @Override
    protected void onResume() {
        super.onResume();
        if(mAd != null) mAd.resume();
        // Hands the current intent to the notification SDK on every resume.
        if(!cppDefineDisableNotifications){
    		// プッシュ通知を取得する
    		KonectNotificationsAPI.processIntent(getIntent());
        }
    }
    
    @Override
    public void finish() {
        super.finish();
        if(mAd != null) mAd.finish();
    }
    
    public static void launchUrl(String url){
    	Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
    	me.startActivity(i);
    }

	/*
	 * ソーシャル連携 
	 */
	public static void postTwitter(String message){
		try {
		    // Throws NameNotFoundException when the Twitter app is not installed, which sends the
		    // message to the generic share sheet.
		    me.getPackageManager().getPackageInfo("com.twitter.android", PackageManager.GET_ACTIVITIES);
		    // ハッシュタグの#などの予約文字はエンコードする
		    launchUrl("twitter://post?message=" + Uri.encode(message));
		} catch (PackageManager.NameNotFoundException e) {
			shareCall(message);
		}
	}
	
	/**
	 * Lets the user pick any app that accepts plain text.
	 */
	public static void shareCall(String message){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, message);
        me.startActivity(intent);
	}
	
	public static void postLINE(String message){
		launchUrl("http://line.naver.jp/R/msg/text/?" + Uri.encode(message));
	}
	
	public static void gotoReview(){
    // Builds the store page URI from this app's own package name.
    Uri uri = Uri.parse("market://details?id=" + me.getPackageName());
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setData(uri);
    me.startActivity(intent);
    }

	public static void gotoDevAppList(){
		String url = "https://play.google.com/store/apps/developer?id=Sample+Games";
    Uri uri = Uri.parse(url);
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setData(uri);
    me.startActivity(intent);
  }

	/*
	 * アイドルタイマー
	 */
	public static void setIdleTimer(boolean enabled){
		// True clears keep-screen-on so the device may sleep again; false sets it so the screen
		// stays on.
		if(enabled){
			handler.post(new Runnable() {
				@Override
				public void run() {
					me.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}
			});
		}else{
			handler.post(new Runnable() {
				@Override
				public void run() {
					me.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}
			});
		}
	}
	
	/*
	 * 垂れ流し広告
	 */
	public static void showBannerAd(){
		if(mAd == null) return;
		handler.post(new Runnable() {
			@Override
			public void run() {
				mAd.showBannerAd();
			}
		});
	}
	public static void hideBannerAd(){
		if(mAd == null) return;
		handler.post(new Runnable() {
			@Override
			public void run() {
				mAd.hideBannerAd();
			}
		});
	}
	public static void showBannerAdCenter(){
		if(mAd == null) return;
		handler.post(new Runnable() {
			@Override
			public void run() {
				mAd.showBannerAdCenter();
			}
		});
	}
	public static void hideBannerAdCenter(){
		if(mAd == null) return;
		handler.post(new Runnable() {
			@Override
			public void run() {
				mAd.hideBannerAdCenter();
			}
		});
	}
	
	public static void showIconAdTop(){
		if(mAd == null) return;
		handler.post(new Runnable() {
			@Override
			public void run() {
				mAd.showIconAdTop();
			}
		});
	}
	public static void hideIconAdTop(){
		if(mAd == null) return;
		handler.post(new Runnable() {
			@Override
			public void run() {
				mAd.hideIconAdTop();
			}
		});
	}
	public static void showIconAdBottom(){
		if(mAd == null) return;
		handler.post(new Runnable() {
			@Override
			public void run() {
				mAd.showIconAdBottom();
			}
		});
	}
	public static void hideIconAdBottom(){
		if(mAd == null) return;
		handler.post(new Runnable() {
			@Override
			public void run() {
				mAd.hideIconAdBottom();
			}
		});
	}
	
	public static void showGamefeatAd(){
		if(mAd == null) return;
		handler.post(new Runnable() {
			@Override
			public void run() {
				mAd.showGamefeatAd();
			}
		});
	}
	public static void showDialogAd(){
		if(mAd == null) return;
		handler.post(new Runnable() {
			@Override
			public void run() {
				mAd.showDialogAd();
			}
		});
	}
	public static void showIMWallAd(){
		if(mAd == null) return;
		handler.post(new Runnable() {
			@Override
			public void run() {
				mAd.showIMWallAd();
			}
		});
	}
	public static void showAPWallButton(){
		if(mAd == null) return;
		handler.post(new Runnable() {
			@Override
			public void run() {
				mAd.showAPWallButton();
			}
		});
	}
	public static void hideAPWallButton(){
		if(mAd == null) return;
		handler.post(new Runnable() {
			@Override
			public void run() {
				mAd.hideAPWallButton();
			}
		});
	}
	
	public static void showIMInterstitial(){
		if(mAd == null) return;
		handler.post(new Runnable() {
			@Override
			public void run() {
				mAd.showIMInterstitial();
			}
		});
	}
	
	public static void showFellowInterstitial(){
		if(mAd == null) return;
		handler.post(new Runnable() {
			@Override
			public void run() {
				mAd.showFellowInterstitial();
			}
		});
	}
	
	public static void showGoodAD(){
		if(mAd == null) return;
		handler.post(new Runnable() {
			@Override
			public void run() {
				mAd.showGoodAD();
			}
		});
	}

	public static void showNendRectangle(){
		if(mAd == null) return;
		handler.post(new Runnable() {
			@Override
			public void run() {
				mAd.showNendRectangle();
			}
		});
	}
	public static void hideNendRectangle(){
		if(mAd == null) return;
		handler.post(new Runnable() {
			@Override
			public void run() {
				mAd.hideNendRectangle();
			}
		});
	}
	
	/*
	 * プッシュ通知
	 */
	public static void showLocalPush(final String msg, final int interval, final int tag){
		// Only the alarm is skipped when notifications are disabled; the log line below still
		// runs.
		if(!cppDefineDisableNotifications){
	    	handler.post(new Runnable() {
				@Override
				public void run() {
			    	// 通知に用いるPendingIntentを作成
			    	PendingIntent sender = getPendingIntent(msg, tag);
			    	
			    	// 設定した時刻に指定したPendingIntentが起動されるように設定
			    	Calendar calendar = Calendar.getInstance();
			    	calendar.setTimeInMillis(System.currentTimeMillis());
			    	// Interval is in seconds from now; for example 3600 schedules the alarm one
			    	// hour ahead.
			    	calendar.add(Calendar.SECOND, interval);
			    	AlarmManager am = (AlarmManager)me.getSystemService(ALARM_SERVICE);
			    	// RTC_WAKEUP fires at that wall-clock time even if the device is asleep;
			    	// setting again with an equal PendingIntent, meaning the same tag, replaces
			    	// the earlier alarm.
			    	am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
				}
			});
		}
    	Util.log(me, "### LocalNotification ### : " + msg + " interval: " + interval + " tag: " + tag);
	}
	
	public static void cancelLocalPush(final int tag){
		if(!cppDefineDisableNotifications){
	    	handler.post(new Runnable() {
				@Override
				public void run() {
			    	// Intent matching ignores extras, so a null message still matches the alarm
			    	// set for this tag.
			    	PendingIntent sender = getPendingIntent(null, tag);
			    	AlarmManager am = (AlarmManager)me.getSystemService(ALARM_SERVICE);
			    	am.cancel(sender);
				}
			});
		}
    	Util.log(me, "### LocalNotification ### cancel tag: " + tag);
	}
	
    /**
     * The tag is both the request code and the notification_id extra, giving one alarm slot per
     * tag. FLAG_UPDATE_CURRENT replaces the stored extras when a PendingIntent for that tag
     * already exists.
     */
    private static PendingIntent getPendingIntent(String message, int tag){
    	Intent i = new Intent(me.getApplicationContext(), LocalNotificationReceiver.class);
    	i.putExtra("notification_id", tag);
    	i.putExtra("message", message);
    	return PendingIntent.getBroadcast(me, tag, i, PendingIntent.FLAG_UPDATE_CURRENT);
    }
    
	/*
     *  	Analytics
     */
    public static void trackEvent(String eventName) {
    	// Only writes the event name to the log.
    	Util.log(me, "### Flurry ### : " + eventName);
    }
    
    public static void showLeaderboard(String rankingBoardId) {
    	// Uses the same id prefix as submitScore, so one board suffix refers to the same ranking
    	// in both calls.
    	GFRankingController.show(me, "jp.co.quasavo.findmiss." + rankingBoardId);
    }
    
    public static void submitScore(int score, final String rankingBoardID) {
    	if(!cppDefineDisableRanking){
	    	Util.log(me, "### showLeaderboard ### : jp.co.quasavo.findmiss." + rankingBoardID + " score:" + score);
	    	// Parallel single-element arrays: for board "stage1" and score 120 this sends ids
	    	// {"jp.co.quasavo.findmiss.stage1"} with scores {"120"}.
	    	String[] gameIds = {"jp.co.quasavo.findmiss." + rankingBoardID};
			String[] scores = {String.valueOf(score)};
			GFRankingController appController = GFRankingController.getIncetance(me);
			appController.sendScore(gameIds, scores);
		}
    }
	
    public static void log(String msg) {
    	Util.log(me, msg);
    }
    
	/*
	 *  各種動作切替フラグ
	 */
    private static native boolean enableDebug();
    private static native boolean disableAd();
    private static native boolean disableAnalytics();
    private static native boolean disableNotifications();
    private static native boolean disableRanking();
}
