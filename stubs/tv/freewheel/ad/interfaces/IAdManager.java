/*
 * Stand-in for the FreeWheel ad SDK (an ad service, not on any registry here): only the members that the
 * player's FreeWheel plugin calls. It requests no ads over the network: a request is answered on the UI
 * thread with one slot per time position class, and a slot "plays" by ending at once on the UI thread.
 */
package tv.freewheel.ad.interfaces;

/**
 * Makes ad contexts for one ad server and network.
 */
public interface IAdManager {
	void setServer(String url);

	void setNetwork(int networkId);

	IAdContext newContext();
}
