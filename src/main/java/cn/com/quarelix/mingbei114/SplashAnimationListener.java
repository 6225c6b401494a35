/*
 * When the splash animation ends, shows LoadingActivity's logo and calls scheduleJump; start and
 * repeat events are ignored, so the jump is scheduled only once the animation is done.
 */
package cn.com.quarelix.mingbei114;

import android.view.View;
import android.view.animation.Animation;

class SplashAnimationListener implements Animation.AnimationListener {
	final LoadingActivity activity;
	
	SplashAnimationListener(LoadingActivity loadingactivity) {
		activity = loadingactivity;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.logoView.setVisibility(View.VISIBLE);
		activity.scheduleJump();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

}
