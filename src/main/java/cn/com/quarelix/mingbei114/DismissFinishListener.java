/*
 * Click handler that dismisses NoUpdateActivity's static updateDialog and then finishes the
 * activity through its activity field.
 */
package cn.com.quarelix.mingbei114;

import android.view.View;

class DismissFinishListener implements View.OnClickListener{
	final NoUpdateActivity activity;
	
	DismissFinishListener(NoUpdateActivity noupdateactivity) {
		activity = noupdateactivity;
	}

	@Override
	public void onClick(View v) {
		NoUpdateActivity.updateDialog.dismiss();
		activity.activity.finish();
	}
	
}
