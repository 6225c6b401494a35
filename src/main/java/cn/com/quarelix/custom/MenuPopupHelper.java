/*
 * Builds the app's menu as a PopupWindow from the layout_custom_menu layout and wires all five of
 * its text items to one shared click listener. The type argument picks which of two rows is
 * hidden. The caller's touch and key listeners are attached so the caller can react to touches and
 * key presses. Each call replaces the static view references with those of the new popup.
 */
package cn.com.quarelix.custom;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.quarelix.mingbei114.R;

public final class MenuPopupHelper {

	private static PopupWindow popupWindow = null;
	private static TextView shareItem, refreshItem, homeItem,copyItem,inputUrlItem;
	private static LinearLayout homeLayout,inputUrlLayout;
	/**
	 * type 0 hides the home row, and any other value hides the URL-input row. Because all five
	 * items share the listener, it must tell them apart by the clicked view.
	 */
	public static PopupWindow createPopup(Activity activity,
			OnClickListener listener, OnTouchListener touchlistener,
			OnKeyListener keylistener,int type) {

		LayoutInflater inflater = activity.getLayoutInflater();
		View popupView = inflater.inflate(R.layout.layout_custom_menu, null);

		popupWindow = new PopupWindow(popupView, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		popupWindow.setAnimationStyle(R.style.pop_anim_style);
		popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(
				R.drawable.menu_bg));
		// Overrides the FILL_PARENT width given to the constructor, so the popup is only as wide
		// as its content.
		popupWindow.setWidth(LayoutParams.WRAP_CONTENT);
		popupWindow.isShowing();
		// A focusable popup and a view that is focusable in touch mode let the key listener on
		// popupView receive key events while the popup is shown.
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupView.setFocusableInTouchMode(true);

		popupWindow.setTouchInterceptor(touchlistener);
		popupView.setOnKeyListener(keylistener);
		
		homeLayout  = (LinearLayout)popupView.findViewById(R.id.pop_home);
		inputUrlLayout  = (LinearLayout)popupView.findViewById(R.id.pop_inputurl);
		
		if(type==0){
			homeLayout.setVisibility(View.GONE);
		}else{
			inputUrlLayout.setVisibility(View.GONE);
		}
		shareItem = (TextView) popupView.findViewById(R.id.menu_item_share);
		refreshItem = (TextView) popupView.findViewById(R.id.menu_item_refresh);
		homeItem = (TextView) popupView.findViewById(R.id.menu_item_home);
		copyItem = (TextView) popupView.findViewById(R.id.menu_item_copy);
		inputUrlItem = (TextView) popupView.findViewById(R.id.menu_item_inputurl);

		shareItem.setOnClickListener(listener);
		refreshItem.setOnClickListener(listener);
		homeItem.setOnClickListener(listener);
		copyItem.setOnClickListener(listener);
		inputUrlItem.setOnClickListener(listener);
		
		return popupWindow;
	}
}
