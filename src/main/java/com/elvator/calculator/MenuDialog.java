/*
 * Shows a full-screen dialog whose list items come from a MenuAction and moves between nested
 * MenuActions using a back stack, speaking each title through SessionManager. Clicks go to the
 * current action, split into command items for onSettingSelected and all other entries for
 * onEntrySelected. navigateTo refills the shared items list and notifies the adapter obtained in
 * onCreate, so it depends on the dialog having been created first.
 */
package com.elvator.calculator;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.elvator.common.CommandListItem;
import com.elvator.common.ListItem;
import com.elvator.common.ListTouchFormActivity;
import com.elvator.common.SessionManager;
import com.elvator.common.gesture.GestureHandler;
import com.elvator.common.gesture.GestureTracker;
import com.elvator.common.view.CommonGestureListView;

import java.util.ArrayList;
import java.util.List;

public class MenuDialog extends Dialog implements AdapterView.OnItemClickListener {

	/**
	 * Callbacks for one menu level: only getTitle and fillItems must be implemented, and the
	 * selection and back hooks default to doing nothing.
	 */
	public static abstract class MenuAction {

		public abstract String getTitle();
		public void onSettingSelected(MenuDialog dialog, CommandListItem setting) {
		}
		public void onEntrySelected(MenuDialog dialog, ListItem entry) {
		}
		public abstract void fillItems(List<ListItem> items);
		public void onBack() {
		}
	}

	public static void showMenu(Activity a, String title, MenuAction ma) {
		SessionManager.getInstance().speak(title);
		new MenuDialog(a, ma).show();
	}

	private MenuAction ma;
	private final List<ListItem> items = new ArrayList<ListItem>();
	/**
	 * Back stack of menu levels: the constructor puts the first action at the bottom, navigateTo
	 * adds new ones on top, and an action is never added twice.
	 */
	private final List<MenuAction> stack = new ArrayList<MenuAction>();

	private BaseAdapter adapter;

	public MenuDialog(Context context, MenuAction ma) {
		super(context, android.R.style.Theme_NoTitleBar_Fullscreen);
		this.ma = ma;

		stack.add(ma);
	}

	public void navigateTo(MenuAction ma) {
		this.ma = ma;
		if (!stack.contains(ma))
			stack.add(ma);

		SessionManager.getInstance().speak(ma.getTitle());

		items.clear();
		this.ma.fillItems(items);
		// A level that fills no items is never shown: back runs at once, which removes the
		// just-pushed level again or closes the dialog if it is the only one.
		if (items.isEmpty())
			onBackPressed();
		else
			adapter.notifyDataSetChanged();
	}

	@Override
	public void onBackPressed() {
		// With only the root level left, back speaks "返回" and closes the dialog; otherwise it pops
		// the top and navigates to the new top, which is already on the stack and so is not added
		// again.
		if (stack.size() <= 1) {
			SessionManager.getInstance().speakNow("返回");
			dismiss();
		} else {
			stack.remove(stack.size() - 1);
			MenuAction ma = stack.get(stack.size() - 1);
			SessionManager.getInstance().speak("返回，" + ma.getTitle());
			navigateTo(ma);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list);

		Context context = getContext();
		CommonGestureListView lv = findViewById(R.id.list);

		// 读取列表界面样式设置
		int formSet = SessionManager.getInstance().getInt("ListTouchFormSet",
				-1);
		// -1 means the session holds no style, so the system setting is read instead, falling back
		// to STYLE_DEFAULT; a value matching neither known style leaves the list appearance as the
		// layout defines it.
		if (formSet == -1)
		{
			// 未设置时读取系统设置
			formSet = Settings.System.getInt(this.getContext().getContentResolver(),
					"ListTouchFormSet", ListTouchFormActivity.STYLE_DEFAULT);
		}

		if (formSet == ListTouchFormActivity.STYLE_DEFAULT) {
			lv.setBackgroundResource(R.color.common_list_bg);
			lv.setDivider(context.getResources().getDrawable(R.color.common_list_divider));
			lv.setDividerHeight(1);
		} else if (formSet == ListTouchFormActivity.STYLE_ALTERNATE) {
			lv.setBackgroundResource(R.color.common_list_bg_2);
			lv.setDivider(context.getResources().getDrawable(R.color.common_list_divider_2));
			lv.setDividerHeight(1);
		}

		lv.setGestureListener(4, new GestureHandler.OnGestureListener() {
			@Override
			public void onGesture(MotionEvent e, GestureTracker.Result result) {
				// Gesture 4 is passed to the current action's onBack hook, while gesture 3 runs
				// the dialog's own back navigation.
				ma.onBack();
			}
		});

		lv.setGestureListener(3, new GestureHandler.OnGestureListener() {
			@Override
			public void onGesture(MotionEvent e, GestureTracker.Result result) {
				onBackPressed();
			}
		});

		ma.fillItems(items);
		// 将menu内的项目绑定到listview。
		lv.setExtendsTouchFormActivity(false);
		lv.setItemsData(items);
		// The adapter is kept so that navigateTo can notify it after refilling items.
		adapter = (BaseAdapter) lv.getAdapter();

		lv.setOnItemClickListener(this);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
		// pos indexes items directly, and the item's type decides which callback of the current
		// action receives it.
		ListItem item = items.get(pos);
		if (item instanceof CommandListItem) {
			CommandListItem setting = (CommandListItem) item;
			ma.onSettingSelected(this, setting);
		} else {
			ma.onEntrySelected(this, item);
		}
	}

}
