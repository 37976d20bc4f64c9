package com.zalsavo.faar.service.rest.privateapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zalsavo.faar.service.ServiceCallback;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HttpEtagGetWorkerTest {

	static final String BASE = "http://localhost:" + Integer.getInteger("standin.port", 80) + "/location/";

	/** Waits for the worker's answer: the body read, "not modified", or "failure <code> <message>". */
	static class Answer implements ServiceCallback<InputStream> {
		final CountDownLatch done = new CountDownLatch(1);
		String result;

		@Override
		public void success(InputStream stream) {
			try {
				if (stream == null) {
					result = "not modified";
				} else {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					// transferTo needs Java 9 or later. A read error becomes the result instead of
					// being thrown, so the latch still counts down.
					stream.transferTo(out);
					result = out.toString("UTF-8");
				}
			} catch (Exception e) {
				result = e.toString();
			}
			done.countDown();
		}

		@Override
		public void failure(int httpStatusCode, String message) {
			result = "failure " + httpStatusCode + " " + message;
			done.countDown();
		}

		String await() throws InterruptedException {
			// Fails after 20 seconds without an answer instead of hanging the run.
			assertTrue(done.await(20, TimeUnit.SECONDS));
			return result;
		}
	}

	private static String get(HttpEtagGetWorker worker, String url) throws InterruptedException {
		Answer answer = new Answer();
		worker.getTargets(url, answer);
		return answer.await();
	}

	@Test
	public void targetsAreFetchedOnceThenNotModified() throws Exception {
		StandInServer.start();
		EtagCache cache = new EtagCache(RuntimeEnvironment.getApplication().getSharedPreferences("etags", Context.MODE_PRIVATE));
		HttpEtagGetWorker worker = new HttpEtagGetWorker(cache);

		assertEquals(StandInServer.text("location/targets.json"), get(worker, BASE + "targets"));
		// The first fetch must leave a tag stored under the URL, so the repeat request can be
		// answered as not modified.
		assertNotNull(cache.geteTag(BASE + "targets"));
		assertEquals("not modified", get(worker, BASE + "targets"));

		// Replacing the stored tag with one the server does not match makes the next fetch return
		// the full body again.
		cache.put(BASE + "targets", "\"stale\"");
		assertEquals(StandInServer.text("location/targets.json"), get(worker, BASE + "targets"));
	}

	@Test
	public void errorsAreNetworkErrors() throws Exception {
		StandInServer.start();
		HttpEtagGetWorker worker = new HttpEtagGetWorker(
				new EtagCache(RuntimeEnvironment.getApplication().getSharedPreferences("etags", Context.MODE_PRIVATE)));
		assertEquals("failure 10001 Fail to get file from url:" + BASE + "nothing", get(worker, BASE + "nothing"));
		// Nothing listens on port 1, so the connection fails; only the code prefix of the answer
		// is checked.
		assertTrue(get(worker, "http://localhost:1/targets").startsWith("failure 10001 "));
	}
}
