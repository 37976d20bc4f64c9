/*
 * Hosts a card by loading the EmViewTransparentActivity class from emkit_dex.jar and handing it
 * this activity and the launching intent. Destroy and new-intent calls are forwarded to the loaded
 * object. Action and report events arriving through InternalLogEventNotifier are relayed to
 * whichever LogEventNotifier was stored by the static registerApp. The static instance field lets
 * other activities, such as AnotherCardActivity, finish the current card before opening another.
 */
package com.galdador.emkit.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import dalvik.system.DexClassLoader;

import java.io.File;

public class EMCardActivity extends Activity implements
		InternalLogEventNotifier {
	Context ctx;
	public static EMCardActivity instance = null;
	public static File dexInternalStoragePath;
	private static final String SECONDARY_DEX_NAME = "emkit_dex.jar";
	EmViewTransparentActivityExternal lib = null;
	static LogEventNotifier myapp = null;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		// Set before the plugin loads, so instance points at this activity even when loading fails
		// and the activity finishes.
		instance = this;
		dexInternalStoragePath = new File(ctx.getDir("dex", Context.MODE_PRIVATE),
				SECONDARY_DEX_NAME);
		File optimizedDexOutputPath = getDir("outdex", Context.MODE_PRIVATE);

		DexClassLoader loader = new DexClassLoader(
				dexInternalStoragePath.getAbsolutePath(),
				optimizedDexOutputPath.getAbsolutePath(), null, getClassLoader());
		try {
			Class libProviderClazz = loader
					.loadClass("com.galdador.emkit.plugin.external.EmViewTransparentActivity");
			// The loader's parent is this activity's class loader, so the interface type here is
			// the host's own and the cast matches.
			lib = (EmViewTransparentActivityExternal) libProviderClazz
					.newInstance();
			lib.setContext(this);
			lib.init(this, this.getIntent());
		} catch (Exception exception) {
			exception.printStackTrace();
			// Without its plugin there is no card to show, so the activity ends.
			if (lib == null) {
				finish();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// lib stays null when loading failed, so the plugin is told to clean up only if it was
		// created.
		if (lib != null) {
			lib.onDestroy();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		lib.onNewIntent(intent);
	}

	@Override
	public void sendActionEvent(String payload, String action, String cardid,
			String campaign_id) {

		// Events are dropped while no listener is registered; the static listener is shared by
		// every instance.
		if (myapp != null) {
			myapp.sendActualActionEvent(payload, action, cardid, campaign_id);
		}

	}

	public static void registerApp(LogEventNotifier appinterface) {
		myapp = appinterface;
	}

	@Override
	public void sendCloseEvent() {

	}

	@Override
	public void sendReportEvent(String payload, String action, String cardid,
			String campaign_id) {

		if (myapp != null) {
			myapp.sendActualReportEvent(payload, action, cardid, campaign_id);
		}

	}

	public interface LogEventNotifier {
		void sendActualActionEvent(String typeOfEvent, String label,
				String actionSource, String Mcardid);

		void sendActualReportEvent(String barcode, String title,
				String category, String mcardid);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Redraw the card view shortly after returning from another activity.
		Handler handler = new Handler();
		// The delay posts the work to the main looper after this callback returns; the runnable
		// finds the view with id emview inside the plugin's dialog and invalidates it.
		handler.postDelayed(new Runnable() {
			public void run() {
				final Dialog d = lib.getDialog();
				EmView emview = (EmView) d.findViewById(R.id.emview);
				emview.invalidate();
			}
		}, 1);
	}

}
