/*
 * Holds one list row's views, found once when the row is inflated and kept in its tag, so
 * AppListAdapter.getView can rebind recycled rows without lookups.
 */
package cn.com.quarelix.mingbei114;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public final class ItemViewHolder {
	public ImageView itemPicture;
	public TextView itemId;
	public TextView itemMap;
	public TextView itemName;
	public TextView itemIntro;
	public ImageView itemStart;
	public FrameLayout itemLine;
	public ImageView itemNull;
	public TextView alpha;
	final AppActivity activity;
	
	public ItemViewHolder(AppActivity activity) {
		this.activity = activity;
	}
}
