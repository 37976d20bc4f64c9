package example;

import com.qualcomm.denali.contextEngineService.ApplicationsQueryImpl;
import com.qualcomm.denali.contextEngineService.ContextEngine;
import com.qualcommlabs.usercontext.internal.interest.privateapi.UserContextInterestChangeNotifierImpl;
import com.zalsavo.faar.service.ServerUrlProvider;
import com.zalsavo.faar.service.generator.ProfileGenerator;
import com.zalsavo.faar.service.profile.ProfileMapper;
import com.zalsavo.faar.service.profile.ProfileSyncManager;
import com.zalsavo.faar.service.rest.privateapi.RestTemplateWrapperFactoryImpl;
import com.zalsavo.faar.service.rest.privateapi.UserAgentBuilder;
import com.zalsavo.gojira.denali.DenaliService;
import com.zalsavo.gojira.profile.ProfileStore;

import org.apache.http.impl.client.DefaultHttpClient;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/**
 * The README's example: a profile sync against the stand-in server. Not part of the test run; run it
 * with mvn test -Dtest=LocationSdkExample.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationSdkExample {

	@Test
	public void profileSync() throws Exception {
		StandInServer.start();
		DenaliService denali = new DenaliService(new ContextEngine());
		ProfileStore store = new ProfileStore(denali);
		// The server URL uses the same standin.port property and /location/ base as the tests; the
		// user agent is built from "example" and "1.0".
		ProfileSyncManager manager = new ProfileSyncManager(
				new RestTemplateWrapperFactoryImpl(new DefaultHttpClient(), new UserAgentBuilder("example", "1.0")).getRestCall(),
				new ServerUrlProvider("http://localhost:" + Integer.getInteger("standin.port", 80) + "/location/"),
				new ProfileMapper(), store, new ProfileGenerator(denali), denali, new UserContextInterestChangeNotifierImpl());
		manager.enable();
		denali.getContextEngine().observe(ApplicationsQueryImpl.class.getName(), "Genre", "Reality");
		manager.generateProfile();
		// Polls up to 100 times at 50 ms, about 5 seconds in all, because the upload may arrive
		// after generateProfile() returns. It stops as soon as any request is recorded, and then
		// prints whatever arrived, which may be nothing.
		for (int i = 0; i < 100 && StandInServer.received().isEmpty(); i++) {
			Thread.sleep(50);
		}
		for (StandInServer.Request r : StandInServer.received()) {
			System.out.println("stand-in server received: " + r.method + " " + r.path + " " + r.body);
		}
	}
}
