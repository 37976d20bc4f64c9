/*
 * Stand-in for the FreeWheel ad SDK (an ad service, not on any registry here): only the members that the
 * player's FreeWheel plugin calls. It requests no ads over the network: a request is answered on the UI
 * thread with one slot per time position class, and a slot "plays" by ending at once on the UI thread.
 */
package tv.freewheel.ad.interfaces;

import java.util.HashMap;

/**
 * An event of an ad context, with its data.
 */
public interface IEvent {
	String getType();

	HashMap<String, Object> getData();
}
