package com.galdador.emkit.main;

public interface InternalLogEventNotifier {

	/**
	 * Takes the action's data (such as the media URL), the action, the card id and the campaign id.
	 */
	public void sendActionEvent(String cardData, String cardAction, String cardId, String campaign_id);

	public void sendReportEvent(String event, String cardId, String triggerId, String campaign_id);

	public void sendCloseEvent();



}
