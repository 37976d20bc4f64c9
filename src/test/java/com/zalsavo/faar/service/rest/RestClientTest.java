package com.zalsavo.faar.service.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralrelix.android.json.JsonHttpMessageConverter;
import com.zalsavo.faar.json.ProtocolMapperFactory;
import com.zalsavo.faar.protocol.profile.Profile;
import com.zalsavo.faar.service.ServiceCallback;
import com.zalsavo.faar.service.rest.privateapi.RestCall;
import com.zalsavo.faar.service.rest.privateapi.RestPostWorker;
import com.zalsavo.faar.service.rest.privateapi.RestTemplateWrapperFactoryImpl;
import com.zalsavo.faar.service.rest.privateapi.UserAgentBuilder;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.http.impl.client.DefaultHttpClient;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpInputMessage;
import org.springframework.http.HttpOutputMessage;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.http.converter.HttpMessageNotWritableException;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RestClientTest {

	static final String BASE = "http://localhost:" + Integer.getInteger("standin.port", 80) + "/location/";

	/**
	 * Used directly by the converter tests, with no HTTP round trip, so they exercise only the
	 * mapper's reading and writing.
	 */
	private final JsonHttpMessageConverter converter = new JsonHttpMessageConverter(ProtocolMapperFactory.create());

	private static RestCall restCall() throws IOException {
		StandInServer.start();
		return new RestTemplateWrapperFactoryImpl(new DefaultHttpClient(), new UserAgentBuilder("sdk", "1.0"))
				.getRestCall();
	}

	@Test
	public void postsJsonAndReadsTheJsonAnswer() throws Exception {
		Map<String, Object> body = new LinkedHashMap<String, Object>();
		body.put("attributes", Collections.singletonMap("Genre", Arrays.asList("Drama", "Reality")));
		Map<?, ?> answer = restCall().post(BASE + "profile", body, Map.class);

		// The test expects the answer, read back as a plain Map, to equal the map that was posted.
		assertEquals(body, answer);
		// Takes the last request the server recorded as the one this test just sent.
		StandInServer.Request sent = StandInServer.received().get(StandInServer.received().size() - 1);
		assertEquals("POST", sent.method);
		// Matching the exact text pins the compact form, with no spaces, and the nesting of map,
		// map and list.
		assertEquals("{\"attributes\":{\"Genre\":[\"Drama\",\"Reality\"]}}", sent.body);
	}

	@Test
	public void postWorkerReportsTheServersErrorMessageAndStatus() throws Exception {
		// The one-slot array lets the anonymous callback hand back its result. The latch lets the
		// test wait until either callback has fired.
		final String[] result = new String[1];
		final CountDownLatch done = new CountDownLatch(1);
		new RestPostWorker<List<String>, Profile>(restCall()).post(BASE + "profile", Arrays.asList("x"), Profile.class,
				new ServiceCallback<Profile>() {
					@Override
					public void success(Profile response) {
						done.countDown();
					}

					@Override
					public void failure(int httpStatusCode, String message) {
						result[0] = httpStatusCode + " " + message;
						done.countDown();
					}
				});
		// Fails if neither callback fires within 20 seconds. A success also counts down but leaves
		// result[0] null, so the equality check below then fails.
		assertTrue(done.await(20, TimeUnit.SECONDS));
		// A JSON array is posted where a profile is expected, and the callback joins the status
		// code and the server's message, as in 400 and "a profile is a JSON object".
		assertEquals("400 a profile is a JSON object", result[0]);
	}

	@Test
	public void converterTellsUnmappableFromMalformedBodies() throws Exception {
		try {
			// A well-formed array cannot map to a Profile object, so it must raise
			// HttpMessageNotReadableException.
			converter.read(Profile.class, input("[1, 2]"));
			fail();
		} catch (HttpMessageNotReadableException e) {
			// JSON that is no profile
		}
		try {
			// Truncated JSON must instead surface as a plain IOException; if it is reported as not
			// readable, the test fails.
			converter.read(Profile.class, input("{\"attributes\": "));
			fail();
		} catch (HttpMessageNotReadableException e) {
			fail();
		} catch (IOException e) {
			// text that is no JSON
		}
	}

	@Test(expected = HttpMessageNotWritableException.class)
	public void converterRefusesValuesThatJsonCannotHold() throws Exception {
		// NaN has no JSON form, so writing it must throw. The content type is null, and the output
		// stream only collects bytes that are never checked.
		converter.write(Collections.singletonMap("ratio", Double.NaN), null, new HttpOutputMessage() {
			private final HttpHeaders headers = new HttpHeaders();

			@Override
			public OutputStream getBody() {
				return new java.io.ByteArrayOutputStream();
			}

			@Override
			public HttpHeaders getHeaders() {
				return headers;
			}
		});
	}

	/**
	 * Wraps a string as a UTF-8 body with empty headers, so the converter can be fed without a
	 * connection. Each call to getBody() starts a fresh stream from the first byte.
	 */
	private static HttpInputMessage input(final String body) {
		return new HttpInputMessage() {
			@Override
			public InputStream getBody() {
				return new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8));
			}

			@Override
			public HttpHeaders getHeaders() {
				return new HttpHeaders();
			}
		};
	}
}
