/*
 * Records every card event that the plugin reports to the Application as one string, in arrival
 * order, for tests to compare.
 */
package com.galdador.emkit;

import android.app.Application;

import com.galdador.emkit.main.InternalLogEventNotifier;

import java.util.ArrayList;
import java.util.List;

/** The app's Application, which the plugin reports card events to. */
public class HostApp extends Application implements InternalLogEventNotifier {
	final List<String> events = new ArrayList<String>();

	@Override
	public void sendActionEvent(String payload, String action, String cardid, String campaignId) {
		// A kind prefix, then the four arguments joined by "|", e.g. "action p|open|c1|k2"; a null
		// argument shows as "null".
		events.add("action " + payload + "|" + action + "|" + cardid + "|" + campaignId);
	}

	@Override
	public void sendReportEvent(String payload, String action, String cardid, String campaignId) {
		events.add("report " + payload + "|" + action + "|" + cardid + "|" + campaignId);
	}

	@Override
	public void sendCloseEvent() {
		events.add("close");
	}
}
