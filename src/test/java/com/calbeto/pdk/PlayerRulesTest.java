/*
 * Tests the player's core pieces on small inputs. A SMIL string is parsed into base clips, tagged
 * as ads and built into chapter contents. A chapter monitor maps media positions to timeline
 * chapters and back. The release and player state machines are driven by inputs while their side
 * effects and callbacks are recorded. An ad controller is fed a tagged playlist and an ad plugin
 * whose pod ends and errors the test fires by hand. Shared helpers parse SMIL while collecting
 * skipped elements, turn any interface into a call recorder, and build playlists from tags.
 */
package com.calbeto.pdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.calbeto.adk.player.di.AdvertiserImplementationsContainer;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.pdk.ads.api.AdErrorException;
import com.calbeto.pdk.ads.api.AdMediaPlayerControl;
import com.calbeto.pdk.ads.api.AdPlaybackState;
import com.calbeto.pdk.ads.api.AdvertiserImplementation;
import com.calbeto.pdk.ads.impl.core.AdvertiserImplementationAbstract;
import com.calbeto.pdk.chapters.api.ChapterChange;
import com.calbeto.pdk.chapters.impl.core.ChapterBuilder;
import com.calbeto.pdk.chapters.impl.core.ChapterMonitorDefaultImpl;
import com.calbeto.pdk.chapters.impl.core.StringUtil;
import com.calbeto.pdk.contentsequencer.api.data.Content;
import com.calbeto.pdk.contentsequencer.impl.core.ContentSequencerDefaultImpl;
import com.calbeto.pdk.error.api.PlayerException;
import com.calbeto.pdk.error.impl.HasPlayerExceptionListenerTrait;
import com.calbeto.pdk.release.api.ReleaseWarmer;
import com.calbeto.pdk.smil.api.shared.data.BaseClip;
import com.calbeto.pdk.smil.api.shared.data.BaseClipRaw;
import com.calbeto.pdk.smil.api.shared.data.Clip;
import com.calbeto.pdk.smil.api.shared.data.ContentCustomData;
import com.calbeto.pdk.smil.api.shared.data.Playlist;
import com.calbeto.pdk.smil.impl.server.ParserSelectorSMILImpl;
import com.calbeto.pdk.smil.service.api.shared.SMILService;
import com.calbeto.pdk.smil.service.api.shared.SMILServiceValue;
import com.calbeto.pdk.state.api.CanShowPlayer;
import com.calbeto.pdk.state.api.OverlayHider;
import com.calbeto.pdk.state.api.PlaybackPlayer;
import com.calbeto.pdk.state.api.PlayerStateData;
import com.calbeto.pdk.state.api.ReleaseState;
import com.calbeto.pdk.state.api.ReleaseStateData;
import com.calbeto.pdk.state.impl.shared.PlayerStateCore;
import com.calbeto.pdk.state.impl.shared.PlayerStateCore.Input;
import com.calbeto.pdk.state.impl.shared.PlayerStateCore.State;
import com.calbeto.pdk.state.impl.shared.ReleaseStateDefaultImpl;
import com.calbeto.pdk.state.impl.shared.ads.impl.AdControllerImpl;
import com.calbeto.pdk.state.impl.shared.player.contentutil.BaseClipAdTagger;
import com.calbeto.playback.api.ControlPlayback;
import com.calbeto.service.json.api.JSONService;
import com.calbeto.state.dsl.StateMachine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import android.widget.MediaController;

/**
 * The rules the player's jobs rest on: SMIL parsing, chapter building, the sequencer's seeks across
 * chapters, the state machines' transitions and the ad controller's pod order.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerRulesTest {
	/**
	 * Four media elements in one seq: an ad with a millisecond duration and tags; a clip of guid g
	 * with a clock-value begin, a seconds end and two params, one percent-encoded; a second clip
	 * of the same guid carrying a chapters param; and an img. Later tests derive variants by
	 * string replace, so these exact substrings must stay as they are.
	 */
	private static final String SMIL = "<smil xmlns='http://www.w3.org/2005/SMIL21/Language'><body><seq>"
			+ "<video src='http://h/ad.mp4' guid='ad' dur='15000ms' tags='bumper, x' noSkip='false'/>"
			+ "<video src='http://h/v.mp4' guid='g' dur='30000' clipBegin='00:00:05' clipEnd='20s'>"
			+ "<param name='contentID' value='c1'/><param name='kv' value='a%3Db'/></video>"
			+ "<video src='http://h/v.mp4' guid='g' dur='30000ms'><param name='chapters' value='0ms-10000ms, 00:00:20'/></video>"
			+ "<img src='http://h/i.png'/></seq></body></smil>";

	/**
	 * Names of the elements the parser drops, filled through the callback handed to the parser in
	 * parse. JUnit makes a new instance for each test, so every test starts with an empty list.
	 */
	private final List<String> skipped = new ArrayList<String>();

	/**
	 * The content type selects the parser: null is accepted and parses SMIL, while
	 * "application/json" is refused with IllegalArgumentException.
	 */
	private Playlist parse(String smil, String contentType) throws Exception {
		return new ParserSelectorSMILImpl(skipped::add).parse(contentType, new ByteArrayInputStream(smil.getBytes(StandardCharsets.UTF_8)));
	}

	@Test
	public void smilParsing() throws Exception {
		List<BaseClip> clips = parse(SMIL, "application/smil+xml").getBaseClips();
		// Three clips, not four: the img element becomes no clip.
		assertEquals(3, clips.size());
		assertEquals("bumper, x", clips.get(0).getRawData().getTags());
		assertFalse(clips.get(0).isNoSkip());
		BaseClip bounded = clips.get(1);
		assertEquals("http://h/v.mp4", bounded.getURL());
		// Raw data keeps dur and both bounds exactly as written, while the numeric begin is still
		// -1 after parsing.
		assertEquals("30000", bounded.getRawData().dur);
		assertEquals("00:00:05", bounded.getRawData().clipBegin);
		assertEquals("20s", bounded.getRawData().clipEnd);
		assertEquals(-1, bounded.getClipBegin());
		assertEquals("c1", bounded.getContentID());
		// With true the value is percent-decoded, so a%3Db reads a=b; with false the stored text
		// comes back unchanged.
		assertEquals("a=b", bounded.getContentCustomData().getValue("kv", true));
		assertEquals("a%3Db", bounded.getContentCustomData().getValue("kv", false));
		assertNull(bounded.getRawData().chapters);
		// The chapters param is split on the comma into start/end maps. The second entry gives
		// only a start, so its endTime is null.
		assertEquals("10000ms", clips.get(2).getRawData().chapters.get(0).get("endTime"));
		assertEquals("00:00:20", clips.get(2).getRawData().chapters.get(1).get("startTime"));
		assertNull(clips.get(2).getRawData().chapters.get(1).get("endTime"));
		// Only the img was skipped.
		assertEquals(Arrays.asList("img"), skipped);
		try {
			parse(SMIL, "application/json");
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void chapterBuildingFromBoundsChaptersAndClockValues() throws Exception {
		// A null content type still parses the SMIL.
		List<BaseClip> clips = parse(SMIL, null).getBaseClips();
		// Tagging has to run before the builder so that the bumper clip counts as an ad; the
		// resulting contents carry smil indexes 1 and 2 only.
		new BaseClipAdTagger().populateAllBaseClipIsAdFlags(clips);
		assertTrue(clips.get(0).isAd());
		HasPlayerExceptionListenerTrait exceptions = new HasPlayerExceptionListenerTrait();
		List<Content> contents = new ChapterBuilder(exceptions).build(clips);
		// clipBegin 5 s to clipEnd 20 s, then the second clip of guid g reads the second chapter,
		// 20 s to the release's end; both laid end to end from 0.
		assertEquals(2, contents.size());
		// clipBegin 00:00:05 is 5000 and clipEnd 20s is 20000, so the first content is 15000 long
		// and spans 0 to 15000.
		assertContent(contents.get(0), 0, 15000, 5000, 20000, 1);
		// The second chapter runs from 20000 to dur 30000, 10000 long, so it is laid from 15000 to
		// 25000.
		assertContent(contents.get(1), 15000, 25000, 20000, 30000, 2);
		// A bound left unset stands for the release's start or end.
		assertContent(build(SMIL.replace(" clipEnd='20s'", ""), exceptions), 0, 25000, 5000, 30000, 1);
		// Without clipBegin the content starts at 0, so the timeline and media spans match at 0 to
		// 20000.
		assertContent(build(SMIL.replace(" clipBegin='00:00:05'", ""), exceptions), 0, 20000, 0, 20000, 1);

		StringUtil clock = new StringUtil();
		// Clock value: 1 minute plus 2.5 seconds is 60000 + 2500 = 62500.
		assertEquals(62500, clock.timeToMillis("00:01:02.5"));
		// Two fields are read as minutes:seconds, so 1:30 is 90000, the same as 1.5min.
		assertEquals(90000, clock.timeToMillis("1:30"));
		assertEquals(90000, clock.timeToMillis("1.5min"));
		assertEquals(7200000, clock.timeToMillis("2h"));
		assertEquals(250, clock.timeToMillis("250ms"));
		// A bare number counts as seconds.
		assertEquals(12000, clock.timeToMillis("12"));
		try {
			clock.timeToMillis("soon");
			fail();
		} catch (NumberFormatException expected) {
		}

		// A media URL that is no URI is reported, and nothing is built.
		List<PlayerException> reported = new ArrayList<PlayerException>();
		// The builder reports through this trait, so the handler sees every exception it raises.
		exceptions.addValueChangeHandler(e -> reported.add(e.getValue()));
		// replace changes both clips of guid g; the space makes the URL no valid URI, yet the
		// build yields one report and no contents at all.
		List<BaseClip> bad = parse(SMIL.replace("http://h/v.mp4", "http://h/a b.mp4"), null).getBaseClips();
		assertTrue(new ChapterBuilder(exceptions).build(bad).isEmpty());
		assertEquals(1, reported.size());
	}

	/**
	 * Parses, tags and builds, then returns only the first content.
	 */
	private Content build(String smil, HasPlayerExceptionListenerTrait exceptions) throws Exception {
		List<BaseClip> clips = parse(smil, null).getBaseClips();
		new BaseClipAdTagger().populateAllBaseClipIsAdFlags(clips);
		return new ChapterBuilder(exceptions).build(clips).get(0);
	}

	/**
	 * All five values are compared as a single list, so a failure prints every one of them
	 * together.
	 */
	private static void assertContent(Content content, long start, long end, long absoluteStart, long absoluteEnd, int smilIndex) {
		assertEquals(Arrays.asList(start, end, absoluteStart, absoluteEnd, (long) smilIndex), Arrays.asList(content.getStartTime(),
				content.getEndTime(), content.getAbsoluteStartTime(), content.getAbsoluteEndTime(), (long) content.getSmilIndex()));
	}

	@Test
	public void sequencerSeeksAcrossChapters() throws Exception {
		// Seek events come from the monitor's chapter seek handler, which the sequencer drives.
		ChapterMonitorDefaultImpl monitor = new ChapterMonitorDefaultImpl(new ContentSequencerDefaultImpl());
		List<ChapterChange> changes = new ArrayList<ChapterChange>();
		monitor.getChapterSeekHandler().addValueChangeHandler(e -> changes.add(e.getValue()));
		URI media = URI.create("http://h/v.mp4");
		// first covers timeline 0–10000 over media 0–10000; second covers timeline 10000–20000
		// over media 20000–30000, leaving a 10 s gap in the media.
		Content first = new Content(0, 10000, 0, 10000, 1, media);
		Content second = new Content(10000, 20000, 20000, 30000, 3, media);

		// play fires a change into the first chapter at once, flagged as adjacent.
		monitor.play(Arrays.asList(first, second));
		assertEquals(first, changes.get(0).getContent());
		assertTrue(changes.get(0).isAdjacentChapter());

		// The media plays on past the first chapter's end: the second chapter lies 10 s further.
		monitor.update(100);
		// 10100 passes first's media end of 10000. The change lands at timeline 10000 and is not
		// adjacent, because the media jumps from 10000 to 20000.
		monitor.update(10100);
		assertEquals(second, changes.get(1).getContent());
		assertEquals(10000, changes.get(1).getChangePosition());
		assertFalse(changes.get(1).isAdjacentChapter());
		// Media 20500 maps to timeline 20500 − 20000 + 10000 = 10500.
		assertEquals(10500, monitor.getPlaybackPosition(20500));

		// A seek back into the first chapter maps to its media position.
		assertEquals(5000, monitor.seek(5000).getChangedAtPosition());
		assertEquals(first, monitor.getCurrentChapter().getContent());
		// Timeline 17000 falls in second: 17000 − 10000 + 20000 = 27000 in the media.
		assertEquals(27000, monitor.seek(17000).getChangedAtPosition());
		try {
			// 20000 is the timeline's end and is refused, so the end bound is exclusive.
			monitor.seek(20000);
			fail();
		} catch (IllegalArgumentException expected) {
		}
		monitor.update(27000);
		try {
			// Media 31000 lies past second's media end of 30000, and no chapter follows it.
			monitor.update(31000);
			fail();
		} catch (IllegalArgumentException pastTheEnd) {
		}

		// Where two contents overlap, playing on inside both is no change.
		monitor.play(Arrays.asList(first, new Content(5000, 15000, 5000, 15000, 2, media)));
		changes.clear();
		// The change fired by play was cleared above. Across these four updates only one change
		// follows, so further positions inside the overlap fire nothing more.
		for (long position : new long[] { 100, 6000, 6100, 6200 }) {
			monitor.update(position);
		}
		assertEquals(1, changes.size());
	}

	@Test
	public void menuCardOverAPlayingRelease() {
		final List<String> calls = new ArrayList<String>();
		// Records every call's method name. A SMILService call is answered at once through the
		// callback in args[1] with an empty playlist, so the release load completes within the
		// input call.
		InvocationHandler record = (proxy, method, args) -> {
			calls.add(method.getName());
			if (method.getDeclaringClass() == SMILService.class) {
				((SMILService.Callback) args[1]).onSuccess(new SMILServiceValue(new Playlist(), null));
			}
			return null;
		};
		// Every collaborator shares one recorder, so the order is checked across all of them.
		ReleaseState state = new ReleaseStateDefaultImpl(proxy(ControlPlayback.class, record), proxy(OverlayHider.class, record),
				proxy(ReleaseWarmer.class, record), proxy(JSONService.class, record), proxy(SMILService.class, record),
				new HasPlayerExceptionListenerTrait());
		state.input(ReleaseState.Action.REQUEST_SET_RELEASE, new ReleaseStateData());
		state.input(ReleaseState.Action.REQUEST_SHOW_MENU_CARD, null);
		state.input(ReleaseState.Action.REQUEST_HIDE_MENU_CARD, null);
		// The first four calls come from setting the release. Showing the menu card then hides the
		// overlay, and hiding the card shows the overlay again.
		assertEquals(Arrays.asList("stopPlayback", "hideWarming", "get", "load", "hideOverlay", "showOverlay"), calls);
	}

	/** An implementation of the interface whose calls go to the handler. */
	public static <T> T proxy(Class<T> type, InvocationHandler handler) {
		// The handler's return value is the call's result, so a recorder that returns null fits
		// only void or object-returning methods; a primitive return type would throw
		// NullPointerException.
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, handler));
	}

	@Test
	public void stateMachineTransitions() {
		final List<String> seen = new ArrayList<String>();
		final StateMachine<State, Input, PlayerStateData> machine = new PlayerStateCore().getStateMachine();
		// The transition callback feeds REQUEST_ADS back into the machine on entering PRE_ADS.
		// That nested input runs before the outer input returns, moving the machine straight on to
		// ADS.
		machine.call((State from, State to, PlayerStateData data) -> {
			seen.add(from + ">" + to);
			if (to == State.PRE_ADS) {
				machine.input(Input.REQUEST_ADS, data);
			}
		}).call((State state, PlayerStateData data) -> seen.add("in " + state))
				.allow((state, requested, data) -> data.getPaused() == null).end();

		// The expected list shows each input first reporting the state it arrives in, before any
		// transition. REQUEST_PLAYBACK from STANDBY therefore adds only "in STANDBY".
		machine.input(Input.REQUEST_PLAYBACK, new PlayerStateData());
		machine.input(Input.REQUEST_PRE_PLAYBACK, new PlayerStateData());
		machine.input(Input.REQUEST_PRE_ADS, new PlayerStateData());
		machine.input(Input.REQUEST_PLAYBACK, new PlayerStateData());
		// REQUEST_PAUSE in PLAYBACK adds only "in PLAYBACK", with no transition.
		machine.input(Input.REQUEST_PAUSE, new PlayerStateData());
		PlayerStateData vetoed = new PlayerStateData();
		vetoed.setPaused(true);
		// Vetoed by allow: the machine stays in PLAYBACK.
		machine.input(Input.REQUEST_PRE_STANDBY, vetoed);
		machine.input(Input.REQUEST_PRE_STANDBY, new PlayerStateData());
		// The list ends on the transition itself, since no later input reports the state STANDBY.
		machine.input(Input.REQUEST_STANDBY, new PlayerStateData());
		assertEquals(Arrays.asList("in STANDBY", "in STANDBY", "STANDBY>PRE_PLAYBACK", "in PRE_PLAYBACK", "PRE_PLAYBACK>PRE_ADS",
				"in PRE_ADS", "PRE_ADS>ADS", "in ADS", "ADS>PLAYBACK", "in PLAYBACK", "in PLAYBACK", "in PLAYBACK",
				"PLAYBACK>PRE_STANDBY", "in PRE_STANDBY", "PRE_STANDBY>STANDBY"), seen);
	}

	@Test
	public void adControllerPodOrder() {
		final List<Integer> preloaded = new ArrayList<Integer>();
		// preloadPod answers false for clip index 3.
		final Set<Integer> refused = new TreeSet<Integer>(Arrays.asList(3));
		final List<String> calls = new ArrayList<String>();
		AdvertiserImplementationWithPods advertiser = new AdvertiserImplementationWithPods(preloaded, refused);
		// Each player call is recorded as its name plus its argument array.
		PlaybackPlayer playbackPlayer = proxy(PlaybackPlayer.class, (proxy, method, args) -> {
			calls.add(method.getName() + Arrays.toString(args));
			return null;
		});
		CanShowPlayer canShowPlayer = new CanShowPlayer() {
			public void show() {
				calls.add("show");
			}

			public void hide() {
				calls.add("hide");
			}
		};
		// The runner lambda runs its work at once, so ad work happens within each controller call.
		// The start lambda marks when ads begin.
		AdControllerImpl controller = new AdControllerImpl(new AdvertiserImplementationsContainer(Arrays.<AdvertiserImplementation>asList(advertiser)),
				() -> calls.add("start"), runnable -> runnable.run(), canShowPlayer, playbackPlayer);
		List<Integer> finished = new ArrayList<Integer>();
		// Each finished ad group records how many pods had been preloaded by then, which shows how
		// far the group got.
		controller.getAdGroupFinishHandler().addValueChangeHandler(e -> finished.add(preloaded.size()));

		// Indexes: 0 and 1 preroll, 2 content, 3 and 4 midroll, 5 content, 6 postroll.
		controller.onPlay(playlist("preroll", "preroll", null, "midroll", "midroll", null, "postroll"));
		assertTrue(controller.hasAds(2));
		assertFalse(controller.hasAds(0));
		controller.onChapterChange(2);
		// Entering chapter 2 pauses content, hides the player and starts the ads, in that order.
		assertEquals(Arrays.asList("pause[true]", "hide", "start"), calls);
		advertiser.end();
		advertiser.end();
		// Two pod ends finish the preroll group after pods 0 and 1 were preloaded, giving 2.
		assertEquals(Arrays.asList(2), finished);
		// Chapter 5 offers pods 3 and 4. Pod 3 is refused and pod 4 preloaded; the error then ends
		// that group at 4. onFinish offers postroll 6, and its end finishes at 5.
		controller.onChapterChange(5);
		advertiser.fail();
		controller.onFinish();
		advertiser.end();
		assertEquals(Arrays.asList(0, 1, 3, 4, 6), preloaded);
		assertEquals(Arrays.asList(2, 4, 5), finished);

		// A new playlist whose only content is its first clip still gets its postroll.
		controller.onPlay(playlist(null, "postroll"));
		controller.onFinish();
		assertEquals(Integer.valueOf(1), preloaded.get(preloaded.size() - 1));
	}

	/**
	 * Each tag becomes one clip's raw tags, with null for plain content. The tagger then sets the
	 * ad flags the controller reads.
	 */
	private static Playlist playlist(String... tags) {
		Playlist playlist = new Playlist();
		for (String tag : tags) {
			playlist.getBaseClips().add(new BaseClip("http://h/v.mp4", "g", null, false, new BaseClipRaw(tag), new ContentCustomData()));
		}
		new BaseClipAdTagger().populateAllBaseClipIsAdFlags(playlist.getBaseClips());
		return playlist;
	}

	/** An ad plugin that records the pods it is offered, refuses some, and ends or fails on demand. */
	private static class AdvertiserImplementationWithPods extends AdvertiserImplementationAbstract implements AdvertiserImplementation {
		private final List<Integer> preloaded;
		private final Set<Integer> refused;

		AdvertiserImplementationWithPods(List<Integer> preloaded, Set<Integer> refused) {
			this.preloaded = preloaded;
			this.refused = refused;
		}

		@Override
		public boolean preloadPod(Clip clip) {
			preloaded.add(clip.getClipIndex());
			// Every offered index is recorded, including the refused ones.
			return !refused.contains(clip.getClipIndex());
		}

		@Override
		public void prepareAds(Playlist playlist) {
		}

		void end() {
			adPlaybackStateHasValueChangeHandlers.fireEvent(new ValueChangeEvent<AdPlaybackState>(new AdPlaybackState(AdPlaybackState.State.ON_AD_POD_END)));
		}

		void fail() {
			adErrorExceptionHasValueChangeHandlers.fireEvent(new ValueChangeEvent<AdErrorException>(new AdErrorException(new Exception("no ad"))));
		}

		@Override
		public AdMediaPlayerControl asAdMediaPlayerControl() {
			return null;
		}

		@Override
		public MediaController.MediaPlayerControl asMediaPlayerControl() {
			return null;
		}
	}
}
