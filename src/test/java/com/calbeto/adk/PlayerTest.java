package com.calbeto.adk;

import static com.calbeto.pdk.PlayerRulesTest.proxy;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.calbeto.adk.plugins.ads.freewheel.FreeWheelAdvertiserImplementation;
import com.calbeto.adk.plugins.ads.freewheel.adplayer.FreewheelAdPlayer;
import com.calbeto.adk.plugins.ads.freewheel.adplayer.request.FreewheelSlotPlayer;
import com.calbeto.adk.plugins.ads.freewheel.configuration.FreeWheelConfiguration;
import com.calbeto.adk.plugins.ads.freewheel.controls.FreewheelAdMediaPlayerControl;
import com.calbeto.adk.plugins.ads.freewheel.shared.AdInfoBean;
import com.calbeto.adk.plugins.ads.freewheel.shared.util.AdType;
import com.calbeto.pdk.ads.api.AdPlaybackState;
import com.calbeto.pdk.ads.api.AdvertiserImplementation;
import com.calbeto.pdk.smil.api.shared.data.Playlist;
import com.calbeto.pdk.state.impl.android.CanShowPlayerAndroidImpl;
import com.calbeto.pdk.warming.view.impl.android.PlayOverlayViewAndroidImpl;
import com.calbeto.pdk.warming.view.impl.android.WarmingImageViewAndroidImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.function.BooleanSupplier;

import standin.StandInServer;
import tv.freewheel.ad.AdManager;
import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.ISlot;

/**
 * The Player's jobs as VideoActivity uses them: a Player on a container in an Activity, playing
 * releases from the stand-in server. The test is the host's media player: it reports prepared and
 * errors through the VideoView's listeners and moves the media's position.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
	private static final String RELEASE = "http://link.calbeto.com/s/YOUR_ACCOUNT_ID/";

	private Activity activity;
	private FrameLayout frame;
	private Player player;
	/**
	 * Synchronized because error listeners may be called from background threads while the test
	 * thread polls the list.
	 */
	private final List<PlayerError> errors = Collections.synchronizedList(new ArrayList<PlayerError>());

	@BeforeClass
	public static void startServer() throws Exception {
		// Started once for the whole class, so the request log keeps growing across tests.
		StandInServer.start();
	}

	@Before
	public void setUp() {
		// setup takes the activity through create, start and resume, so the frame gets laid out.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		frame = new FrameLayout(activity);
		activity.setContentView(frame);
	}

	@After
	public void tearDown() {
		if (player != null) {
			// Destroying stops the player's timers and playback so they cannot act on the next
			// test. Tests that destroy it themselves set the field to null to skip a second
			// destroy.
			player.getLifecycle().destroy();
		}
		// Lets pending main-thread work settle.
		idleFor(300);
	}

	@Test
	public void playsReleaseAndFollowsItsChapters() {
		player = new Player(frame);
		// Snapshot of the request count, so received sees only the requests this test caused.
		int sent = StandInServer.received().size();
		play("1002");
		assertTrue(received(sent, "/s/YOUR_ACCOUNT_ID/1002", "mbr=true&manifest=m3u"));
		// The first chapter is 0-10 s of the media, the second 20-30 s: crossing 10 s seeks to 20 s.
		setPosition(100);
		// Idles so the player's position polling sees 100 ms, inside the first chapter, before the
		// jump.
		idleFor(600);
		setPosition(10100);
		// 10100 is past the first chapter's end at 10000, so the player seeks to the second
		// chapter's start at 20000.
		await(() -> ((VideoView) frame.getChildAt(0)).getCurrentPosition() == 20000);
		idleFor(600);
		// Past the end of the second chapter the content finishes and stays paused.
		setPosition(30100);
		await(() -> video().getCurrentVideoState() == ShadowVideoView.PAUSE);
		idleFor(600);
		// Idling, then checking again, shows that nothing restarts the content.
		assertEquals(ShadowVideoView.PAUSE, video().getCurrentVideoState());
	}

	@Test
	public void warmsReleaseAndPlaysItOnPlay() {
		player = new Player(frame);
		int sent = StandInServer.received().size();
		// Loading, unlike playing, only warms the release: it shows the thumbnail and overlay and
		// sets no media yet.
		player.loadReleaseUrl(URI.create(RELEASE + "1001"));
		await(() -> child(WarmingImageViewAndroidImpl.class) != null
				&& child(WarmingImageViewAndroidImpl.class).getVisibility() == View.VISIBLE);
		assertNotNull(child(WarmingImageViewAndroidImpl.class).getDrawable());
		assertTrue(received(sent, "/t/1001.png", null));
		ImageView overlay = child(PlayOverlayViewAndroidImpl.class);
		assertEquals(View.VISIBLE, overlay.getVisibility());
		assertNull(video().getVideoURIString());
		// While warming, only the JSON form of the release is fetched. The request without a query
		// is checked as absent.
		assertTrue(received(sent, "/s/YOUR_ACCOUNT_ID/1001", "format=json"));
		assertFalse(received(sent, "/s/YOUR_ACCOUNT_ID/1001", null));

		// The overlay click starts the real load.
		overlay.performClick();
		await(() -> "http://link.calbeto.com/m/1001.mp4".equals(video().getVideoURIString()));
		assertEquals(View.INVISIBLE, overlay.getVisibility());
		// Now the release is requested without a query.
		assertTrue(received(sent, "/s/YOUR_ACCOUNT_ID/1001", null));
	}

	@Test
	public void controlsPlaybackOnTheContentTimeline() {
		player = new Player(frame);
		play("1002");
		MediaController.MediaPlayerControl control = player.asMediaPlayerControl();
		// The duration is the two 10 s chapters added up, not the length of the media.
		assertEquals(20000, control.getDuration());
		setPosition(4000);
		// Inside the first chapter, media time and timeline time are the same.
		assertEquals(4000, control.getCurrentPosition());

		// 15 s on the timeline is 5 s into the second chapter, which starts at 20 s of the media.
		control.seekTo(15000);
		// Reads where the control really moved the media.
		assertEquals(25000, ((VideoView) frame.getChildAt(0)).getCurrentPosition());
		assertEquals(15000, control.getCurrentPosition());

		control.pause();
		assertFalse(control.isPlaying());
		control.start();
		assertTrue(control.isPlaying());
		// start reaches the VideoView itself.
		assertEquals(ShadowVideoView.START, video().getCurrentVideoState());
	}

	@Test
	public void reportsFailuresToErrorListeners() {
		player = new Player(frame);
		player.addErrorListener(errors::add);

		player.playReleaseUrl(URI.create(RELEASE + "9999"));
		await(() -> errors.size() == 1);
		// A failed release fetch is reported with type 0, and the HTTP status is in the message.
		assertEquals(0, errors.get(0).getPlayerErrorType());
		assertTrue(errors.get(0).getMessage(), errors.get(0).getMessage().contains("404"));

		// The release's JSON is no SMIL.
		player.playReleaseUrl(URI.create(RELEASE + "1001?format=json"));
		// The message names the content type that came back.
		await(() -> errors.size() == 2);
		assertTrue(errors.get(1).getMessage(), errors.get(1).getMessage().contains("application/json"));

		play("1001");
		// The test plays the device's MediaPlayer reporting a server-died error, with a null
		// player argument.
		video().getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_SERVER_DIED, -1004);
		// Checked without await, because the report arrives on this thread.
		assertEquals(3, errors.size());
		assertEquals(MediaPlayer.MEDIA_ERROR_SERVER_DIED, errors.get(2).getPlayerErrorType());
		assertEquals(-1004, errors.get(2).getPlayerExtraCode());
		// Media errors carry only a type and an extra code, with no message.
		assertNull(errors.get(2).getMessage());
		assertEquals(player, errors.get(2).getPlayer());
	}

	@Test
	public void playsAdPodsAroundTheContent() {
		FreeWheelAdvertiserImplementation ads = freeWheel("section");
		final List<String> pods = Collections.synchronizedList(new ArrayList<String>());
		// Logs each pod event's state, tagged " over content" if the content video was in START at
		// that moment.
		ads.addEventListener(event -> pods.add(event.getValue().getState() + (video().getCurrentVideoState() == ShadowVideoView.START ? " over content" : "")));
		player = new Player(frame, Collections.<AdvertiserImplementation>singletonList(ads));
		player.addErrorListener(errors::add);

		play("1003");
		// The preroll's start and end.
		await(() -> pods.size() == 2);
		setPosition(100);
		idleFor(600);
		// The second chapter follows on at 20 s; the midroll plays between them.
		setPosition(20100);
		// Crossing into the second chapter adds the midroll's two events.
		await(() -> pods.size() == 4);
		await(() -> video().getCurrentVideoState() == ShadowVideoView.START);
		idleFor(600);
		setPosition(40300);
		await(() -> pods.size() == 6);
		String start = AdPlaybackState.State.ON_AD_POD_START.name(), end = AdPlaybackState.State.ON_AD_POD_END.name();
		// No entry carries " over content", so the content was never in START at a pod event.
		assertEquals(List.of(start, end, start, end, start, end), pods);
		assertTrue(errors.isEmpty());
	}

	@Test
	public void failedAdRequestIsReportedAndContentPlaysOn() {
		// No site section: the ad request fails.
		FreeWheelAdvertiserImplementation ads = freeWheel(null);
		player = new Player(frame, Collections.<AdvertiserImplementation>singletonList(ads));
		player.addErrorListener(errors::add);
		play("1003");
		// No await is needed: the failure is in the list by the time play has seen the content
		// start.
		assertTrue(errors.get(0).getMessage(), errors.get(0).getMessage().contains("request failed"));
		setPosition(100);
		idleFor(600);
		// The midroll has no slot now that the request is known to have failed: content goes on.
		setPosition(20100);
		idleFor(1000);
		// The content is still running after idling past the midroll point.
		assertEquals(ShadowVideoView.START, video().getCurrentVideoState());
	}

	@Test
	public void adPluginOutlivesItsPlayer() {
		FreeWheelAdvertiserImplementation ads = freeWheel("section");
		// Torn down before it was given any playlist.
		freeWheel("section").destroy();
		player = new Player(frame, Collections.<AdvertiserImplementation>singletonList(ads));
		player.addErrorListener(errors::add);
		// A playlist without content has no video asset id: that is reported.
		ads.prepareAds(new Playlist());
		// The error arrives within the prepareAds call, without any idling.
		assertTrue(errors.get(0).getMessage(), errors.get(0).getMessage().contains("video asset id"));
		// Once the player is destroyed, the plugin's errors no longer reach it.
		player.getLifecycle().destroy();
		player = null;
		ads.prepareAds(new Playlist());
		// The second prepareAds after destroy adds nothing to the list.
		assertEquals(1, errors.size());
	}

	@Test
	public void slotThatFailsToPlayIsReportedAndEnds() {
		final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
		// play throws, getCustomId answers "slot-1", and every other call returns 1.
		final ISlot slot = proxy(ISlot.class, (p, method, args) -> {
			if (method.getName().equals("play")) {
				throw new IllegalStateException("no renderer");
			}
			return method.getName().equals("getCustomId") ? "slot-1" : 1;
		});
		// The context proxy answers getActivity and getSlotsByTimePositionClass, and returns null
		// for anything else.
		IAdContext context = proxy(IAdContext.class, (p, method, args) -> method.getName().equals("getActivity") ? activity
				: method.getName().equals("getSlotsByTimePositionClass") ? new ArrayList<ISlot>(List.of(slot)) : null);
		// The handler proxy records the name of each callback in order.
		final FreewheelSlotPlayer slots = new FreewheelSlotPlayer(context, AdManager.getInstance(activity).newContext().getConstants(),
				proxy(FreewheelAdPlayer.FWAdHandler.class, (p, method, args) -> calls.add(method.getName())), new FreewheelAdMediaPlayerControl());
		// playAd can throw InterruptedException, so it runs on its own thread, and the test waits
		// for that thread to end.
		Thread playing = new Thread(() -> {
			try {
				slots.playAd(new AdInfoBean(0, 0, AdType.PREROLL));
			} catch (InterruptedException e) {
				calls.add("interrupted");
			}
		});
		playing.start();
		await(() -> !playing.isAlive());
		// A slot that fails to play still gets start and end callbacks with the error between
		// them, and the thread was not interrupted.
		assertEquals(List.of("onAdStart", "onError", "onAdEnd"), calls);
	}

	@Test
	public void hiddenWarmingImageStaysHiddenWhenItsThumbnailArrives() {
		WarmingImageViewAndroidImpl warming = new WarmingImageViewAndroidImpl(frame);
		warming.show(URI.create("http://link.calbeto.com/t/1001.png"));
		warming.hide();
		// Long enough for the thumbnail download to finish and try to show it.
		idleFor(1000);
		assertEquals(View.INVISIBLE, warming.getVisibility());
	}

	@Test
	public void playerViewHiddenWithoutVideoViewGetsItsSizeBack() {
		// Lets layout run so the frame has a size.
		idleFor(50);
		int width = frame.getWidth();
		// The frame needs a real width for the restore check to mean anything.
		assertTrue(width > 1);
		CanShowPlayerAndroidImpl canShowPlayer = new CanShowPlayerAndroidImpl(frame);
		canShowPlayer.hide();
		idleFor(50);
		canShowPlayer.show();
		idleFor(50);
		// show restores the layout width that hide changed.
		assertEquals(width, frame.getLayoutParams().width);
	}

	@Test
	public void destroyStopsTimerAndPlayback() {
		player = new Player(frame);
		play("1002");
		player.getLifecycle().destroy();
		player = null;
		// destroy stops the video at once.
		assertEquals(ShadowVideoView.STOP, video().getCurrentVideoState());
		setPosition(100);
		idleFor(600);
		setPosition(10100);
		idleFor(600);
		// Once destroyed, crossing the first chapter's end no longer triggers the seek to 20000.
		assertEquals(10100, ((VideoView) frame.getChildAt(0)).getCurrentPosition());
	}

	@Test
	public void newReleaseCancelsTheOneInFlight() {
		player = new Player(frame);
		player.playReleaseUrl(URI.create(RELEASE + "1001"));
		// Issued right after the first, while it is still in flight.
		player.playReleaseUrl(URI.create(RELEASE + "1002"));
		await(() -> "http://link.calbeto.com/m/1002.mp4".equals(video().getVideoURIString()));
		idleFor(600);
		// After idling, the first release's media never replaces the second.
		assertEquals("http://link.calbeto.com/m/1002.mp4", video().getVideoURIString());
	}

	/** Plays the release and reports its media prepared, as a device would. */
	private void play(String systemId) {
		player.playReleaseUrl(URI.create(RELEASE + systemId + "?mbr=true&manifest=m3u"));
		// start is called before the media is prepared. The test then waits for the media URI to
		// be set.
		player.asMediaPlayerControl().start();
		await(() -> ("http://link.calbeto.com/m/" + systemId + ".mp4").equals(video().getVideoURIString()));
		// Reports preparation as a device would, then waits for the video to reach START.
		video().getOnPreparedListener().onPrepared(null);
		await(() -> video().getCurrentVideoState() == ShadowVideoView.START);
	}

	private FreeWheelAdvertiserImplementation freeWheel(String siteSection) {
		// Only the site section varies between the tests; the test comment says a null one makes
		// the ad request fail.
		return new FreeWheelAdvertiserImplementation(activity, new FrameLayout(activity),
				new FreeWheelConfiguration("http://ads.example", 1, "profile", siteSection, -1, -1, -1, -1, null, null, null));
	}

	private ShadowVideoView video() {
		return shadowOf((VideoView) frame.getChildAt(0));
	}

	private void setPosition(int position) {
		// Writes the shadow's private currentPosition field, which VideoView.getCurrentPosition
		// returns here. This is how the test plays the media's progress.
		ReflectionHelpers.setField(video(), "currentPosition", position);
	}

	private <T extends View> T child(Class<T> type) {
		// Returns the first child of the given type, or null if there is none.
		for (int i = 0; i < frame.getChildCount(); i++) {
			if (type.isInstance(frame.getChildAt(i))) {
				return type.cast(frame.getChildAt(i));
			}
		}
		return null;
	}

	/** Whether the server received the request since it had received the first ones. */
	private static boolean received(int since, String path, String query) {
		List<StandInServer.Request> received = StandInServer.received();
		// Skips the first since requests. A null query matches only requests that have no query.
		for (StandInServer.Request request : received.subList(since, received.size())) {
			if (request.path.equals(path) && Objects.equals(query, request.query)) {
				return true;
			}
		}
		return false;
	}

	private static void await(BooleanSupplier condition) {
		// A condition still false after 10 s fails the test with "timed out".
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			idleFor(20);
		}
	}

	/**
	 * Runs the main looper's queued tasks, with short sleeps that let background threads post more
	 * work, for at least millis. It runs once even when millis is zero.
	 */
	private static void idleFor(long millis) {
		long end = System.currentTimeMillis() + millis;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		} while (System.currentTimeMillis() < end);
	}
}
