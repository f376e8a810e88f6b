/*
 * A singleton bridge to the screen reader's remote speech service. An activity's bindService
 * starts the bind and opens the pending queue; its connection then calls setService, which flushes
 * that queue, and after that speak, speakNow and playEffect call the service directly. A
 * RemoteException drops the service, so lines are lost until another bind. init must run before
 * the screen metrics, the touch-exploration query and the local effect fallback, since all of them
 * read the stored context.
 */
package com.elvator.common;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.RemoteException;
import android.view.accessibility.AccessibilityManager;

import com.elvator.calculator.R;

import java.util.ArrayList;
import java.util.List;

import support.common.service.IRemoteService;

/**
 * The one speech path: every spoken line goes to the screen reader's speech service, with this
 * app's client tag. Lines asked while a bind waits for its connection are kept and sent, in order,
 * once it connects; with no service connected and none awaited a line is not spoken.
 */
public class SpeechCenter {

	/** The screen reader's speech service, the one intent this app binds. */
	public static final String SERVICE_ACTION = "support.common.service.IRemoteService";

	private static final SpeechCenter instance = new SpeechCenter();

	private Context context;
	private IRemoteService service;
	private String clientTag;
	private SoundPool soundPool;
	/**
	 * The id that SoundPool.load gave the effect, set only on the first playEffect that has no
	 * service.
	 */
	private int effectSoundId;
	/** Lines, with whether each interrupts, kept while a bind waits; null when none waits. */
	private List<Object[]> pending;

	public static SpeechCenter getInstance() {
		return instance;
	}

	public void init(Context context) {
		// Keeps the application context, so this singleton never holds on to an activity.
		this.context = context.getApplicationContext();
	}

	/** Binds the installed screen reader's service; false when there is none. */
	public boolean bindService(Context context, ServiceConnection connection) {
		Intent intent = new Intent(SERVICE_ACTION);
		// The action is resolved first and the intent pinned to that package, because binding a
		// service needs an explicit intent.
		ResolveInfo info = context.getPackageManager().resolveService(intent, 0);
		if (info == null)
			return false;
		intent.setPackage(info.serviceInfo.packageName);
		boolean bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
		// The queue opens only for a real wait. A failed bind, a connected service or an already
		// open queue leave it as it is, so a second bind never drops queued lines.
		if (bound && service == null && pending == null)
			pending = new ArrayList<Object[]>();
		return bound;
	}

	/** Called by the connection: the service and tag on connect, a null service on disconnect. */
	public void setService(IRemoteService service, String clientTag, ServiceConnection connection) {
		this.service = service;
		this.clientTag = clientTag;
		// The queue is taken and cleared before sending, so send goes straight to the service. On
		// a disconnect (null service), whatever was queued is discarded.
		List<Object[]> lines = pending;
		pending = null;
		if (service != null && lines != null)
			for (Object[] line : lines)
				send((String) line[0], (Boolean) line[1]);
	}

	public boolean isConnected() {
		return service != null;
	}

	public void speak(String text) {
		send(text, false);
	}

	public void speakNow(String text) {
		send(text, true);
	}

	/**
	 * Lets a caller speak before init has run; only the first context given is kept.
	 */
	public void speak(Context context, String text) {
		if (this.context == null)
			init(context);
		speak(text);
	}

	private void send(String text, boolean interrupt) {
		if (service == null) {
			if (pending != null)
				pending.add(new Object[] { text, interrupt });
			return;
		}
		try {
			service.speak(clientTag, text, interrupt);
		} catch (RemoteException e) {
			// The failed line is lost, and with no queue open the lines after it are dropped too.
			service = null;
		}
	}

	/** The screen reader plays the effect; without one, input_effect is played here. */
	public void playEffect(String effect) {
		if (service != null) {
			try {
				service.playEffect(clientTag, effect);
				return;
			} catch (RemoteException e) {
				service = null;
			}
		}
		// Without init there is no context to load the sound from, so nothing plays.
		if (context == null)
			return;
		if (soundPool == null) {
			// The first call only starts loading, and the listener plays the sample once it has
			// loaded; later calls play the loaded id directly.
			soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
			soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
				@Override
				public void onLoadComplete(SoundPool pool, int sampleId, int status) {
					pool.play(sampleId, 1.0F, 1.0F, 1, 0, 1.0F);
				}
			});
			effectSoundId = soundPool.load(context, R.raw.input_effect, 1);
		} else {
			soundPool.play(effectSoundId, 1.0F, 1.0F, 1, 0, 1.0F);
		}
	}

	public int getScreenWidth() {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public int getScreenHeight() {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public boolean isTouchExplorationEnabled() {
		AccessibilityManager am = (AccessibilityManager) context
				.getSystemService(Context.ACCESSIBILITY_SERVICE);
		return am.isTouchExplorationEnabled();
	}
}
