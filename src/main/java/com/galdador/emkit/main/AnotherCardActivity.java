/*
 * Shows a dialog built from the launching intent's title and message extras and acts on the user's
 * choice. Cancel loads the SaveCard class from emkit_dex.jar in the app's private dex directory,
 * hands it this activity and the emkit_url extra, then closes. View finishes any running
 * EMCardActivity and starts a fresh one carrying the same emkit_url. A LogEventNotifier can be
 * stored in a static slot through registerApp.
 */
package com.galdador.emkit.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import dalvik.system.DexClassLoader;

import java.io.File;

public class AnotherCardActivity extends Activity {
	Context ctx;
	public static File dexInternalStoragePath;
	private static final String SECONDARY_DEX_NAME = "emkit_dex.jar";
	SaveCardExternal lib = null;
	static LogEventNotifier myapp = null;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		// Only the path is computed here; the Cancel handler computes it again before loading, so
		// the static field is refreshed on each tap.
		dexInternalStoragePath = new File(ctx.getDir("dex", Context.MODE_PRIVATE),
				SECONDARY_DEX_NAME);
		// Called for its side effect: getDir creates the private outdex directory if it does not
		// exist yet, and the returned File is dropped.
		getDir("outdex", Context.MODE_PRIVATE);

		final String msgInfo = getIntent().getStringExtra("message");
		final String msgTitle = getIntent().getStringExtra("title");

		final AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(msgTitle);
		alert.setMessage(msgInfo);
		final String emkit_url = getIntent().getStringExtra("emkit_url");
		alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				ctx = AnotherCardActivity.this;
				dexInternalStoragePath = new File(ctx.getDir("dex", Context.MODE_PRIVATE),
						SECONDARY_DEX_NAME);
				File optimizedDexOutputPath = getDir("outdex", Context.MODE_PRIVATE);

				// Optimized dex output goes to the outdex directory, and the parent is this
				// activity's class loader, so SaveCardExternal resolves to the host's copy and the
				// cast below works.
				DexClassLoader loader = new DexClassLoader(
						dexInternalStoragePath.getAbsolutePath(),
						optimizedDexOutputPath.getAbsolutePath(), null,
						getClassLoader());
				try {
					Class libProviderClazz = loader
							.loadClass("com.galdador.emkit.plugin.external.SaveCard");
					lib = (SaveCardExternal) libProviderClazz.newInstance();
					lib.setContext(AnotherCardActivity.this);
					lib.init(AnotherCardActivity.this, emkit_url);
				} catch (Exception exception) {
					exception.printStackTrace();
				}
				dialog.dismiss();
				finish();
			}
		});
		alert.setPositiveButton("View", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// instance is the static that EMCardActivity sets in onCreate; finishing it first
				// keeps the old card from staying behind the new one.
				if (EMCardActivity.instance != null)
					EMCardActivity.instance.finish();
				dialog.dismiss();
				Intent notificationIntent = new Intent(
						AnotherCardActivity.this, EMCardActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("emkit_url", emkit_url);
				notificationIntent.putExtras(bundle);
				// CLEAR_TOP with NEW_TASK starts EMCardActivity from this activity in a task
				// context and clears activities above an existing instance.
				notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(notificationIntent);
				finish();
			}
		});
		alert.create();
		alert.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
	}

	/**
	 * Stores the listener in a static field, so it is shared by every instance of this activity.
	 */
	public static void registerApp(LogEventNotifier appinterface) {
		myapp = appinterface;
	}

	public interface LogEventNotifier {
		void sendActualActionEvent(String typeOfEvent, String label,
				String actionSource, String Mcardid);

		void sendActualReportEvent(String barcode, String title,
				String category, String mcardid);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
