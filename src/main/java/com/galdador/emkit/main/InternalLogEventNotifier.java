package com.galdador.emkit.main;

public interface InternalLogEventNotifier {

	/**
	 * Takes the same four fields that sendEvent stores in preferences.
	 */
	public void sendActionEvent(String placename, String event, String placeid, String eventtype);

	public void sendReportEvent(String placename, String event, String placeid, String eventtype);

	public void sendCloseEvent();



}
