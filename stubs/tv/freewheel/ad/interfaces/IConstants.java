/*
 * Stand-in for the FreeWheel ad SDK (an ad service, not on any registry here): only the members that the
 * player's FreeWheel plugin calls. It requests no ads over the network: a request is answered on the UI
 * thread with one slot per time position class, and a slot "plays" by ending at once on the UI thread.
 */
package tv.freewheel.ad.interfaces;

/**
 * The SDK's event names, data keys and ids.
 */
public interface IConstants {
	String EVENT_REQUEST_COMPLETE();

	String EVENT_SLOT_ENDED();

	String INFO_KEY_SUCCESS();

	String INFO_KEY_CUSTOM_ID();

	int TIME_POSITION_CLASS_PREROLL();

	int TIME_POSITION_CLASS_MIDROLL();

	int TIME_POSITION_CLASS_POSTROLL();

	int ID_TYPE_CUSTOM();

	int ID_TYPE_FW();

	int VIDEO_ASSET_AUTO_PLAY_TYPE_ATTENDED();

	int VIDEO_ASSET_DURATION_TYPE_EXACT();
}
