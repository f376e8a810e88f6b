/*
 * Hosts a stack of ListModel pages in one CommonGestureListView. enterModel pushes a page,
 * refreshList refills the shared items list from the top page and installs an adapter over it, and
 * goBack pops pages. Clicks are routed by item type, either to the item's own action or to the top
 * page. It binds the speech service when SpeechCenter has none, so titles spoken before the
 * connection arrives are queued.
 */
package com.elvator.support.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.elvator.calculator.R;
import com.elvator.common.CommandListItem;
import com.elvator.common.DeviceUtil;
import com.elvator.common.ListItem;
import com.elvator.common.SpeechCenter;
import com.elvator.common.gesture.GestureHandler;
import com.elvator.common.gesture.GestureTracker;
import com.elvator.common.view.CommonGestureListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import support.common.service.IRemoteService;

/**
 * A list screen holding a stack of pages; the top page fills the list. The back key and the back
 * gesture leave the top page, and the screen closes when none is left.
 */
public class CommonListActivity extends Activity implements AdapterView.OnItemClickListener {

	protected CommonGestureListView listView;
	/**
	 * Only the top page is shown; pages below it stay as they are until they are popped.
	 */
	private final Stack<ListModel> modelStack = new Stack<ListModel>();
	/**
	 * The one list the adapter shows; onItemClick indexes it by position, so it must be what
	 * refreshList last filled.
	 */
	private final List<ListItem> items = new ArrayList<ListItem>();
	/**
	 * Whether this activity started a bind, so onDestroy unbinds only a connection this activity
	 * made.
	 */
	private boolean bound;

	private final ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			// A connect and a disconnect both go to SpeechCenter with the app's client tag; a
			// disconnect also discards queued lines.
			SpeechCenter.getInstance().setService(IRemoteService.Stub.asInterface(binder),
					DeviceUtil.clientTag, this);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			SpeechCenter.getInstance().setService(null, DeviceUtil.clientTag, this);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list);
		listView = findViewById(R.id.list);
		listView.setOnItemClickListener(this);
		// Code 3 is the right-then-left stroke; the back key does the same through onBackPressed.
		listView.setGestureListener(3, new GestureHandler.OnGestureListener() {
			@Override
			public void onGesture(MotionEvent e, GestureTracker.Result result) {
				back();
			}
		});
		// init comes before the bind so the screen and effect helpers have a context; a screen
		// opened while the service is already connected skips the bind.
		SpeechCenter.getInstance().init(this);
		if (!SpeechCenter.getInstance().isConnected())
			bound = SpeechCenter.getInstance().bindService(this, serviceConnection);
	}

	@Override
	protected void onDestroy() {
		if (bound)
			unbindService(serviceConnection);
		super.onDestroy();
	}

	public Stack<ListModel> getModelStack() {
		return modelStack;
	}

	/** Opens a page on top of the stack and speaks its title. */
	public void enterModel(ListModel model) {
		modelStack.push(model);
		refreshList();
		SpeechCenter.getInstance().speak(model.getTitle());
	}

	public void enter(ListModel page) {
		enterModel(page);
	}

	/** Fills the list anew from the top page. */
	public void refreshList() {
		// Needs a page on the stack, because peek on an empty Stack throws EmptyStackException.
		items.clear();
		modelStack.peek().fillItems(items);
		// A new adapter every time, so the list is redrawn from the refilled items.
		listView.setItemsData(items);
	}

	/** Leaves count pages; with none left the activity finishes, else the new top is shown. */
	public static void goBack(CommonListActivity activity, int count) {
		// Stops early once the stack is empty: goBack(a, 5) with two pages pops both and finishes.
		for (int i = 0; i < count && !activity.modelStack.isEmpty(); i++)
			activity.modelStack.pop();
		if (activity.modelStack.isEmpty()) {
			activity.finish();
		} else {
			activity.refreshList();
			SpeechCenter.getInstance().speak(activity.modelStack.peek().getTitle());
		}
	}

	public void back() {
		goBack(this, 1);
	}

	@Override
	public void onBackPressed() {
		back();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ListItem item = items.get(position);
		// An ActionItem runs its own listener, a CommandListItem goes to the top page's
		// onCommandSelected, and any other item goes to onItemSelected.
		if (item instanceof ActionItem) {
			((ActionItem) item).listener.onAction((ActionItem) item);
		} else if (item instanceof CommandListItem) {
			modelStack.peek().onCommandSelected((CommandListItem) item);
		} else {
			modelStack.peek().onItemSelected(item);
		}
	}
}
