/*
 * Launches the app whose package name is stored under ItemPackage in the adapter's item at the
 * saved position, read at click time.
 */
package cn.com.quarelix.mingbei114;

import android.view.View;

import java.util.Map;

class ItemStartClickListener implements View.OnClickListener {
	final AppListAdapter adapter;
	private final int position;

	ItemStartClickListener(AppListAdapter appListAdapter, int position) {
		adapter = appListAdapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		adapter.activity.launchApp((String) ((Map) adapter.items.get(position))
				.get("ItemPackage"));
	}
}
