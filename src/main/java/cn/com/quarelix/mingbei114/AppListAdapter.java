/*
 * Binds each map in the list to a recycled row that shows package name, download URL, name, intro
 * and a thumbnail. Only rows whose package AppUtils.isAppInstalled reports as installed get a
 * start button. Rows are grouped under a header letter from AppActivity.getAlpha, which appears
 * only where it differs from the previous row's letter. Each thumbnail starts as a scaled
 * placeholder; the activity's shared ImageLoader then fetches the image, and ThumbnailCallback
 * swaps it in by finding the view tagged with the picture URL.
 */
package cn.com.quarelix.mingbei114;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import cn.com.quarelix.cache.AppUtils;
import cn.com.quarelix.service.ImageLoader;

public class AppListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Holds the package of the row bound most recently, not of any fixed row; every getView call
	 * overwrites it, as it does the other row fields.
	 */
	String packageName;
	private String downloadUrl;
	private String name;
	private String intro;
	private String picture;
	/**
	 * Raw list of Map rows read by the keys ItemPackage, ItemDownUrl, ItemName, ItemIntro and
	 * ItemPic; the adapter keeps the caller's list reference rather than a copy of it.
	 */
	List items;
	final AppActivity activity;

	public AppListAdapter(AppActivity activity, Context context, List list) {
		super();
		this.activity = activity;
		inflater = LayoutInflater.from(context);
		items = list;
	}

	public int getCount() {
		return items.size();
	}

	/**
	 * Always returns null, and getItemId always returns 0, so callers must read rows from items by
	 * position.
	 */
	public Object getItem(int arg0) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder holder;
		// Views are looked up only when a row is newly inflated; a recycled row reuses the holder
		// stored in its tag.
		if (convertView == null) {
			holder = new ItemViewHolder(activity);
			convertView = inflater.inflate(R.layout.items_list, null);
			holder.itemPicture = (ImageView) convertView.findViewById(R.id.item_picture);
			holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
			holder.itemId = (TextView) convertView.findViewById(R.id.item_id);
			holder.itemMap = (TextView) convertView.findViewById(R.id.item_map);
			holder.itemName = (TextView) convertView.findViewById(R.id.item_name);
			holder.itemIntro = (TextView) convertView.findViewById(R.id.item_intro);
			holder.itemStart = (ImageView) convertView.findViewById(R.id.item_start);
			holder.itemLine = (FrameLayout) convertView.findViewById(R.id.item_line);
			holder.itemNull = (ImageView) convertView.findViewById(R.id.item_null);
			convertView.setTag(holder);
		} else {
			holder = (ItemViewHolder) convertView.getTag();
		}

		// 获取数据集
		packageName = (String) ((Map) items.get(position)).get("ItemPackage");
		downloadUrl = (String) ((Map) items.get(position)).get("ItemDownUrl");
		name = (String) ((Map) items.get(position)).get("ItemName");
		intro = (String) ((Map) items.get(position)).get("ItemIntro");
		picture = (String) ((Map) items.get(position)).get("ItemPic");

		// 设置UI
		holder.itemPicture.setTag(picture);
		holder.itemId.setText(packageName);
		holder.itemMap.setText(downloadUrl);
		holder.itemName.setText(name);
		holder.itemIntro.setText(intro);

		// Rows are recycled, so both branches must set all three visibilities; a recycled row
		// keeps its old listener, but the button is hidden when the package is not installed.
		if (AppUtils.isAppInstalled(activity.activity,packageName)) {
			holder.itemNull.setVisibility(View.GONE);
			holder.itemLine.setVisibility(View.VISIBLE);
			holder.itemStart.setVisibility(View.VISIBLE);
			holder.itemStart.setOnClickListener(new ItemStartClickListener(this, position));

		} else {
			holder.itemNull.setVisibility(View.VISIBLE);
			holder.itemLine.setVisibility(View.GONE);
			holder.itemStart.setVisibility(View.GONE);
		}

		// 设置分类导航
		String alpha = activity.getAlpha((String) ((Map) items.get(position))
				.get("ItemPackage"));
		// A single space stands in for row 0's predecessor, so row 0 gets a header. If getAlpha
		// gives A, A, B for rows 0 to 2, headers show on rows 0 and 2 only.
		String last = " ";
		if ((position - 1) >= 0) {
			last = activity.getAlpha((String) ((Map) items.get((position - 1)))
					.get("ItemPackage"));
		}
		if (!last.equals(alpha)) {
			holder.alpha.setVisibility(View.VISIBLE);
			holder.alpha.setText(alpha);
		} else {
			holder.alpha.setVisibility(View.GONE);
		}

		// 异步加载图片
		if (activity.apiClient == null) {
			activity.apiClient = new ImageLoader();
		}

		// The placeholder is decoded and scaled to 80 by 80 on every bind, so a recycled row never
		// shows the previous row's picture while the new one loads.
		Bitmap mBitmap = BitmapFactory.decodeResource(
				activity.getResources(), R.drawable.nophoto);
		Bitmap b = Bitmap.createScaledBitmap(mBitmap, 80, 80, true);
		holder.itemPicture.setImageBitmap(b);
		activity.apiClient.loadImage(picture, holder.itemPicture, 80, 80, 
				new ThumbnailCallback(this));
		return convertView;
	}

}
