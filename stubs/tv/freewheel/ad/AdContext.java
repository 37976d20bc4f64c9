/*
 * Stand-in for the FreeWheel ad SDK (an ad service, not on any registry here): only the members that the
 * player's FreeWheel plugin calls. It requests no ads over the network: a request is answered on the UI
 * thread with one slot per time position class, and a slot "plays" by ending at once on the UI thread.
 */
package tv.freewheel.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.IConstants;
import tv.freewheel.ad.interfaces.IEvent;
import tv.freewheel.ad.interfaces.IEventListener;
import tv.freewheel.ad.interfaces.ISlot;

/**
 * An ad request. It succeeds when a site section was set, and its answer holds one slot of each
 * time position class; the request-complete and slot-ended events come on the UI thread.
 */
class AdContext implements IAdContext {
	private static final IConstants CONSTANTS = new IConstants() {
		public String EVENT_REQUEST_COMPLETE() {
			return "requestComplete";
		}

		public String EVENT_SLOT_ENDED() {
			return "slotEnded";
		}

		public String INFO_KEY_SUCCESS() {
			return "success";
		}

		public String INFO_KEY_CUSTOM_ID() {
			return "customId";
		}

		public int TIME_POSITION_CLASS_PREROLL() {
			return 1;
		}

		public int TIME_POSITION_CLASS_MIDROLL() {
			return 2;
		}

		public int TIME_POSITION_CLASS_POSTROLL() {
			return 3;
		}

		public int ID_TYPE_CUSTOM() {
			return 1;
		}

		public int ID_TYPE_FW() {
			return 2;
		}

		public int VIDEO_ASSET_AUTO_PLAY_TYPE_ATTENDED() {
			return 1;
		}

		public int VIDEO_ASSET_DURATION_TYPE_EXACT() {
			return 1;
		}
	};

	private final Map<String, List<IEventListener>> listeners = new HashMap<String, List<IEventListener>>();
	private final List<ISlot> slots = new CopyOnWriteArrayList<ISlot>();
	private Activity activity;
	private String siteSection;

	@Override
	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	@Override
	public Activity getActivity() {
		return activity;
	}

	@Override
	public void registerVideoDisplayBase(FrameLayout displayBase) {
	}

	@Override
	public void setProfile(String profile, String globalProfile, String defaultTemporalSlotProfile, String defaultVideoPlayerSlotProfile) {
	}

	@Override
	public IConstants getConstants() {
		return CONSTANTS;
	}

	@Override
	public synchronized void addEventListener(String type, IEventListener listener) {
		if (!listeners.containsKey(type)) {
			listeners.put(type, new CopyOnWriteArrayList<IEventListener>());
		}
		listeners.get(type).add(listener);
	}

	@Override
	public void submitRequest(double timeoutSeconds) {
		final boolean success = siteSection != null;
		if (success) {
			for (int position = 1; position <= 3; position++) {
				slots.add(new Slot(position, "slot-" + position));
			}
		}
		fire(CONSTANTS.EVENT_REQUEST_COMPLETE(), CONSTANTS.INFO_KEY_SUCCESS(), String.valueOf(success));
	}

	@Override
	public ISlot getSlotByCustomId(String customId) {
		for (ISlot slot : slots) {
			if (slot.getCustomId().equals(customId)) {
				return slot;
			}
		}
		return null;
	}

	@Override
	public ArrayList<ISlot> getSlotsByTimePositionClass(int timePositionClass) {
		ArrayList<ISlot> found = new ArrayList<ISlot>();
		for (ISlot slot : slots) {
			if (slot.getTimePositionClass() == timePositionClass) {
				found.add(slot);
			}
		}
		return found;
	}

	@Override
	public void setSiteSection(String id, int random, int networkId, int idType, int fallbackId) {
		siteSection = id;
	}

	@Override
	public void setVideoAsset(String id, double duration, String location, int autoPlayType, int random, int networkId, int idType, int fallbackId, int durationType) {
	}

	@Override
	public void addKeyValue(String key, String value) {
	}

	@Override
	public synchronized void dispose() {
		listeners.clear();
		slots.clear();
	}

	/** Fires the event to its listeners on the UI thread. */
	private void fire(final String type, String key, Object value) {
		final HashMap<String, Object> data = new HashMap<String, Object>();
		data.put(key, value);
		new Handler(activity != null ? activity.getMainLooper() : Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				List<IEventListener> forType;
				synchronized (AdContext.this) {
					forType = listeners.get(type);
				}
				if (forType == null) {
					return;
				}
				IEvent event = new IEvent() {
					public String getType() {
						return type;
					}

					public HashMap<String, Object> getData() {
						return data;
					}
				};
				for (IEventListener listener : forType) {
					listener.run(event);
				}
			}
		});
	}

	private class Slot implements ISlot {
		private final int timePositionClass;
		private final String customId;

		Slot(int timePositionClass, String customId) {
			this.timePositionClass = timePositionClass;
			this.customId = customId;
		}

		public int getTimePositionClass() {
			return timePositionClass;
		}

		public String getCustomId() {
			return customId;
		}

		public void play() {
			fire(CONSTANTS.EVENT_SLOT_ENDED(), CONSTANTS.INFO_KEY_CUSTOM_ID(), customId);
		}
	}
}
