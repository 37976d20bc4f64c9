/*
 * Plays the app's side of the SDK: it implements each notifier interface and appends one line per
 * callback to a list, so a test can assert which callbacks arrived, in what order and with what
 * argument.
 */
package com.galdador.emkit;

import android.app.Activity;
import android.widget.TextView;

import com.galdador.emkit.main.BeaconNotifier;
import com.galdador.emkit.main.CleanCardNotifier;
import com.galdador.emkit.main.CloseNotifier;
import com.galdador.emkit.main.IniteMkitNotifier;
import com.galdador.emkit.main.ViewAccessNotifier;

import java.util.ArrayList;
import java.util.List;

/** The SDK's caller, as an app would be: it implements the notifiers and records what they hear. */
public class HostActivity extends Activity implements IniteMkitNotifier, ViewAccessNotifier,
		CleanCardNotifier, CloseNotifier, BeaconNotifier {
	/**
	 * Each entry is the callback's short name followed, where one is passed, by its Boolean or
	 * URL, e.g. "initSuccess true" or "found false".
	 */
	final List<String> calls = new ArrayList<String>();
	TextView errorView;

	@Override
	public void onIniteMkitSuccess(Boolean result) {
		calls.add("initSuccess " + result);
	}

	@Override
	public void onViewAccessSuccess() {
		calls.add("viewAccessSuccess");
	}

	@Override
	public void onViewAccessError(TextView errorView) {
		// Only the error view from the latest error call is kept, so a test can read what the SDK
		// put in it.
		this.errorView = errorView;
		calls.add("viewAccessError");
	}

	@Override
	public void cleanCardSuccess() {
		calls.add("cleanCardSuccess");
	}

	@Override
	public void cardSuccess(String url) {
		calls.add("cardSuccess " + url);
	}

	@Override
	public void cardFailure(String url) {
		calls.add("cardFailure " + url);
	}

	@Override
	public void onBeaconPresenceFound(Boolean rssistatus) {
		calls.add("found " + rssistatus);
	}

	@Override
	public void onBeaconPresenceFoundRssiNotMatching(Boolean rssistatus) {
		calls.add("foundRssiNotMatching " + rssistatus);
	}

	@Override
	public void onBeaconPresenceError(Boolean rssistatus) {
		calls.add("error " + rssistatus);
	}
}
