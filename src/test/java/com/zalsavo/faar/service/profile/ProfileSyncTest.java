/*
 * Wires a ProfileSyncManager to a real ContextEngine, whose observations end up in the generated
 * profile, and to a REST call aimed at StandInServer under /location/. GimbalInterestsEnabler
 * switches the manager on and off from the permission state, its runnable flag and the user
 * notifier. The tests trace which of these calls yield a profile, reach the listener and post it.
 * changes counts the listener calls, and awaitPost waits for the upload.
 */
package com.zalsavo.faar.service.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.qualcomm.denali.contextEngineService.ApplicationsQueryImpl;
import com.qualcomm.denali.contextEngineService.ContactsPluginImpl;
import com.qualcomm.denali.contextEngineService.ContextEngine;
import com.qualcomm.denali.contextEngineService.PositionLogger;
import com.qualcommlabs.usercontext.internal.interest.privateapi.UserContextInterestChangeNotifierImpl;
import com.ralrelix.android.util.PrefsStore;
import com.zalsavo.faar.service.ServerUrlProvider;
import com.zalsavo.faar.service.generator.ProfileGenerator;
import com.zalsavo.faar.service.profile.privateapi.GimbalInterestsEnabler;
import com.zalsavo.faar.service.rest.privateapi.RestTemplateWrapperFactoryImpl;
import com.zalsavo.faar.service.rest.privateapi.UserAgentBuilder;
import com.zalsavo.faar.service.user.UserStateNotifier;
import com.zalsavo.faar.service.util.LocationPreferences;
import com.zalsavo.gojira.denali.DenaliService;
import com.zalsavo.gojira.profile.ProfileStore;

import java.util.List;

import org.apache.http.impl.client.DefaultHttpClient;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ProfileSyncTest {

	private final ContextEngine engine = new ContextEngine();
	private final ProfileStore store = new ProfileStore(new DenaliService(engine));
	private final UserContextInterestChangeNotifierImpl interests = new UserContextInterestChangeNotifierImpl();
	private final UserStateNotifier users = new UserStateNotifier();
	/**
	 * A one-element array lets the listener lambda count calls, because a captured local must be
	 * effectively final.
	 */
	private final int[] changes = new int[1];
	private final ProfileStore.Listener listener = s -> changes[0]++;
	private ProfileSyncManager manager;
	private LocationPreferences preferences;

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		manager = new ProfileSyncManager(
				new RestTemplateWrapperFactoryImpl(new DefaultHttpClient(), new UserAgentBuilder("sdk", "1.0")).getRestCall(),
				new ServerUrlProvider("http://localhost:" + Integer.getInteger("standin.port", 80) + "/location/"),
				new ProfileMapper(), store, new ProfileGenerator(new DenaliService(engine)), new DenaliService(engine),
				interests);
		manager.addListener(listener);
		preferences = new LocationPreferences(new PrefsStore(
				RuntimeEnvironment.getApplication().getSharedPreferences("location", Context.MODE_PRIVATE)));
	}

	@Test
	public void generatedProfileReachesListenersInterestsAndServer() throws Exception {
		GimbalInterestsEnabler enabler = new GimbalInterestsEnabler(preferences, manager, users);
		enabler.setPermissionState(true);
		// Permission alone does not enable the manager; the runnable flag is needed as well.
		assertFalse(manager.isEnabled());
		enabler.setRunnable(true);
		assertTrue(manager.isEnabled());

		engine.observe(ApplicationsQueryImpl.class.getName(), "Genre", "Drama");
		// Two observations are made, but the posted body expected below holds only the Genre
		// attribute.
		engine.observe(PositionLogger.class.getName(), "Place", "Studio");
		int before = StandInServer.received().size();
		manager.generateProfile();

		// The listener has been told once by the time generateProfile returns, while the post is
		// polled for because it may arrive later.
		assertEquals(1, changes[0]);
		assertNotNull(interests.getInterests());
		String posted = awaitPost(before);
		assertEquals("{\"attributes\":{\"Genre\":[\"Drama\"]}}", posted);

		manager.generateProfile();
		assertEquals("an unchanged profile is not sent again", 1, changes[0]);
	}

	@Test
	public void profilingFollowsPermissionPreferenceAndUser() throws Exception {
		GimbalInterestsEnabler enabler = new GimbalInterestsEnabler(preferences, manager, users);
		// Here the order is reversed, with runnable set first, and the manager stays off until
		// permission follows.
		enabler.setRunnable(true);
		assertFalse(manager.isEnabled());
		enabler.setPermissionState(true);
		engine.observe(ContactsPluginImpl.class.getName(), "Social", "Large");
		manager.generateProfile();
		assertEquals("Large", manager.getRawProfile().getAttributes().get("Social").get(0));

		// With permission withdrawn the manager is off, and generating leaves the count at the one
		// from the Social profile.
		enabler.setPermissionState(false);
		assertFalse(manager.isEnabled());
		manager.generateProfile();
		assertEquals(1, changes[0]);

		enabler.setPermissionState(true);
		// Deleting the user turns the manager off and drops the raw profile even with permission
		// on. After that, permission with runnable false keeps it off, and once runnable is set
		// again a new profile has no attributes.
		users.notifyUserDeleted();
		assertFalse(manager.isEnabled());
		assertNull(manager.getRawProfile());
		enabler.setRunnable(false);
		enabler.setPermissionState(true);
		assertFalse(manager.isEnabled());
		enabler.setRunnable(true);
		manager.generateProfile();
		assertTrue("the collected data was dropped", manager.getRawProfile().getAttributes().isEmpty());
	}

	private static String awaitPost(int before) throws InterruptedException {
		// Polls up to 200 times at 50 ms, about ten seconds, looks only at requests after index
		// before, and returns the body of the first POST to /location/profile.
		for (int i = 0; i < 200; i++) {
			List<StandInServer.Request> received = StandInServer.received();
			for (StandInServer.Request r : received.subList(before, received.size())) {
				if ("POST".equals(r.method) && r.path.equals("/location/profile")) {
					return r.body;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no profile was posted");
	}
}
