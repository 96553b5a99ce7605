package com.valbenor.goal;

import android.view.View;
import android.widget.RelativeLayout;

/**
 * The sliding menu: the menu panel slides in from the left while the content slides right by the
 * panel's width, or both slide back and the panel is hidden.
 */
public class FilterAnimation {

	private static final long SLIDE_TIME = 300;

	// Until the layout pass hands them over, the views come from the activity
	private RelativeLayout filterLayout, otherLayout;
	private boolean otherSlideOut = false;

	public FilterAnimation(MainActivity activity) {
		filterLayout = activity.filterLayout;
		otherLayout = activity.findLayout;
	}

	public void initializeFilterAnimations(RelativeLayout filterLayout) {
		this.filterLayout = filterLayout;
		// Duration 0 places the views at once, with no animation.
		slide(0);
	}

	public void initializeOtherAnimations(RelativeLayout otherLayout) {
		this.otherLayout = otherLayout;
		slide(0);
	}

	public void toggleSliding() {
		// Flipped first, so slide moves toward the new state.
		otherSlideOut = !otherSlideOut;
		slide(SLIDE_TIME);
	}

	public boolean isOtherSlideOut() {
		return otherSlideOut;
	}

	private void slide(long duration) {
		// The panel's width is set at the layout pass; before it the content stays in place
		int width = Math.max(0, filterLayout.getLayoutParams().width);

		// On closing, the panel is hidden at once while its slide-out still runs.
		filterLayout.setVisibility(otherSlideOut ? View.VISIBLE : View.INVISIBLE);
		// With a width of 240: open puts the panel at 0 and the content at 240; closed puts them
		// at -240 and 0.
		filterLayout.animate().translationX(otherSlideOut ? 0 : -width).setDuration(duration);
		otherLayout.animate().translationX(otherSlideOut ? width : 0).setDuration(duration);
	}
}
