/*
 * Stand-in for the FreeWheel ad SDK (an ad service, not on any registry here): only the members that the
 * player's FreeWheel plugin calls. It requests no ads over the network: a request is answered on the UI
 * thread with one slot per time position class, and a slot "plays" by ending at once on the UI thread.
 */
package tv.freewheel.ad.interfaces;

import android.app.Activity;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * One ad request: its settings, its answer's slots and its events.
 */
public interface IAdContext {
	void setActivity(Activity activity);

	Activity getActivity();

	void registerVideoDisplayBase(FrameLayout displayBase);

	void setProfile(String profile, String globalProfile, String defaultTemporalSlotProfile, String defaultVideoPlayerSlotProfile);

	IConstants getConstants();

	void addEventListener(String type, IEventListener listener);

	void submitRequest(double timeoutSeconds);

	ISlot getSlotByCustomId(String customId);

	ArrayList<ISlot> getSlotsByTimePositionClass(int timePositionClass);

	void setSiteSection(String id, int random, int networkId, int idType, int fallbackId);

	void setVideoAsset(String id, double duration, String location, int autoPlayType, int random, int networkId, int idType, int fallbackId, int durationType);

	void addKeyValue(String key, String value);

	void dispose();
}
