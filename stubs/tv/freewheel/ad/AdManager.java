/*
 * Stand-in for the FreeWheel ad SDK (an ad service, not on any registry here): only the members that the
 * player's FreeWheel plugin calls. It requests no ads over the network: a request is answered on the UI
 * thread with one slot per time position class, and a slot "plays" by ending at once on the UI thread.
 */
package tv.freewheel.ad;

import android.content.Context;

import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.IAdManager;

/**
 * The SDK's entry point: an ad manager that makes ad contexts.
 */
public class AdManager implements IAdManager {
	public static IAdManager getInstance(Context context) {
		return new AdManager();
	}

	@Override
	public void setServer(String url) {
	}

	@Override
	public void setNetwork(int networkId) {
	}

	@Override
	public IAdContext newContext() {
		return new AdContext();
	}
}
