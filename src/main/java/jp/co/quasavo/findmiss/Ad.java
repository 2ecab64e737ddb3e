/*
 * Puts a set of ad placements on a RelativeLayout that sits over the engine's view. The
 * constructor adds every placement as a child of that layout, each sized in dp and hidden. Each
 * show/hide pair then only flips one child's visibility. The one-shot ads each open an AlertDialog
 * titled with the ad's name. start, resume and pause show or hide the whole layer, and finish
 * removes every child from it.
 */
package jp.co.quasavo.findmiss;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.unicon_ltd.konect.sdk.KonectNotificationsAPI;

/**
 * The ad layer over the engine's view. The ad networks' SDKs are not in the project, so each
 * placement is a plain placeholder in its own colour, and each one-shot ad a placeholder dialog.
 */
public class Ad {

	/**
	 * The constructor uses the activity for the screen density and as the context for dialogs.
	 */
	private final Activity activity;
	/**
	 * The children of this layout are added in constructor order, so their indices run from 0 to
	 * 5: banner, bannerCenter, iconTop, iconBottom, apWallButton, rectangle. Code that finds a
	 * placement by its child index depends on that order.
	 */
	private final RelativeLayout layout;
	private final View banner, bannerCenter, iconTop, iconBottom, apWallButton, rectangle;

	public Ad(Activity activity, RelativeLayout layout) {
		this.activity = activity;
		this.layout = layout;
		banner = addPlacement(new View(activity), Color.BLUE, 320, 50,
				RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.CENTER_HORIZONTAL);
		// bannerCenter and rectangle are both CENTER_IN_PARENT, so they overlap if both are shown.
		bannerCenter = addPlacement(new View(activity), Color.GREEN, 320, 50, RelativeLayout.CENTER_IN_PARENT);
		iconTop = addPlacement(new View(activity), Color.MAGENTA, 320, 75,
				RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.CENTER_HORIZONTAL);
		iconBottom = addPlacement(new View(activity), Color.CYAN, 320, 75,
				RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.CENTER_HORIZONTAL);
		Button button = new Button(activity);
		button.setText("AP Wall");
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog("AP Wall");
			}
		});
		// A colour of 0 leaves the Button's own background, so the button keeps its usual button
		// look. It also means this method cannot set Color.TRANSPARENT, which is 0.
		apWallButton = addPlacement(button, 0, 100, 50,
				RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.ALIGN_PARENT_RIGHT);
		rectangle = addPlacement(new View(activity), Color.RED, 300, 250, RelativeLayout.CENTER_IN_PARENT);
	}

	/** Adds a placement of the given size in dp, hidden until shown; color 0 keeps its own background. */
	private View addPlacement(View view, int color, int width, int height, int... rules) {
		// The sizes are in dp and are turned into pixels here. For example, at density 1.5 an icon
		// height of 75 dp gives 112.5, which the int cast truncates to 112 px.
		float density = activity.getResources().getDisplayMetrics().density;
		RelativeLayout.LayoutParams params =
				new RelativeLayout.LayoutParams((int) (width * density), (int) (height * density));
		// Each rule is added with addRule(int), which anchors the view to the parent edge or
		// centre that the rule names.
		for (int rule : rules) params.addRule(rule);
		if (color != 0) view.setBackgroundColor(color);
		// GONE hides the view and also takes it out of the layout, so hidden placements take no
		// space.
		view.setVisibility(View.GONE);
		layout.addView(view, params);
		return view;
	}

	/**
	 * The positive button has no listener, so OK just dismisses the dialog.
	 */
	private void showDialog(String name) {
		new AlertDialog.Builder(activity)
				.setTitle(name)
				.setMessage("Ad")
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}

	/**
	 * start and resume only change the layer's visibility. Each placement's own visibility is left
	 * alone, so placements hidden by pause come back as they were.
	 */
	public void start() {
		layout.setVisibility(View.VISIBLE);
	}

	public void resume() {
		layout.setVisibility(View.VISIBLE);
	}

	public void pause() {
		layout.setVisibility(View.GONE);
	}

	/**
	 * After this the fields still refer to the removed views, and show or hide calls on them have
	 * no effect on screen.
	 */
	public void finish() {
		layout.removeAllViews();
	}

	public void showBannerAd() { banner.setVisibility(View.VISIBLE); }
	public void hideBannerAd() { banner.setVisibility(View.GONE); }
	public void showBannerAdCenter() { bannerCenter.setVisibility(View.VISIBLE); }
	public void hideBannerAdCenter() { bannerCenter.setVisibility(View.GONE); }
	public void showIconAdTop() { iconTop.setVisibility(View.VISIBLE); }
	public void hideIconAdTop() { iconTop.setVisibility(View.GONE); }
	public void showIconAdBottom() { iconBottom.setVisibility(View.VISIBLE); }
	public void hideIconAdBottom() { iconBottom.setVisibility(View.GONE); }
	public void showAPWallButton() { apWallButton.setVisibility(View.VISIBLE); }
	public void hideAPWallButton() { apWallButton.setVisibility(View.GONE); }
	public void showNendRectangle() { rectangle.setVisibility(View.VISIBLE); }
	public void hideNendRectangle() { rectangle.setVisibility(View.GONE); }

	public void showGamefeatAd() { showDialog("GameFeat"); }
	public void showDialogAd() { showDialog("Dialog Ad"); }
	public void showIMWallAd() { showDialog("IM Wall"); }
	public void showIMInterstitial() { showDialog("IM Interstitial"); }
	public void showGoodAD() { showDialog("GoodAD"); }

	/** The Fello interstitial comes through the push SDK, whose callbacks get its results. */
	public void showFellowInterstitial() {
		// Passing null as the scene means the callbacks receive null as their scene argument.
		KonectNotificationsAPI.beginInterstitial(null);
	}
}
