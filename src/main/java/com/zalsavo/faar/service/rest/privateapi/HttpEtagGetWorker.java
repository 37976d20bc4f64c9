package com.zalsavo.faar.service.rest.privateapi;

import com.ralrelix.logging.PublicLogger;
import com.ralrelix.logging.PublicLoggerFactory;
import com.zalsavo.faar.service.ServiceCallback;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a resource through HttpURLConnection on its own thread, sending the cached etag
 * and storing the etag header of the response.
 */
public class HttpEtagGetWorker {

    /**
     * Used for every failure, including HTTP statuses other than 200 and 304.
     */
    public static final int NETWORK_ERROR = 10001;
    private static final PublicLogger logger = PublicLoggerFactory.getLogger(HttpEtagGetWorker.class);
    /**
     * Only numbers the thread names.
     */
    private static int threadCount = 0;
    private final EtagCache etagCache;

    public HttpEtagGetWorker(EtagCache etagCache) {
        this.etagCache = etagCache;
    }

    /**
     * Returns at once; the callback runs on a new thread and gets success(stream) on 200,
     * success(null) on 304, and failure otherwise.
     */
    public void getTargets(final String targetUrl, final ServiceCallback<InputStream> callback) {

        Runnable runnable = new Runnable() {
            @Override
            public final void run() {



                try {

                    // Only spaces are escaped; other characters go through unchanged.
                    URL url = new URL(targetUrl.replaceAll(" ", "%20"));

                    HttpURLConnection httpConnection = (HttpURLConnection) url.openConnection();
                    httpConnection.setDoInput(true);

                    // The etag cache is keyed by the URL as passed in, before the spaces are
                    // escaped.
                    httpConnection.setRequestProperty("If-None-Match", etagCache.geteTag(targetUrl));

                    httpConnection.connect();

                    int response = httpConnection.getResponseCode();

                    if (response == HttpURLConnection.HTTP_OK) {
                        // Header names are matched in any case, as HTTP has them.
                        String etag = httpConnection.getHeaderField("ETag");
                        InputStream inputStream = httpConnection.getInputStream();

                        // The etag is stored only when the header has a value.
                        if (etag != null && inputStream != null) {
                            etagCache.put(targetUrl, etag);
                        }

                        // The callback gets the stream still open; nothing here closes it or
                        // disconnects.
                        callback.success(inputStream);

                    } else if (response == HttpURLConnection.HTTP_NOT_MODIFIED) {
                        // null means not modified since the cached etag.
                        callback.success(null);

                    } else {
                        callback.failure(NETWORK_ERROR, "Fail to get file from url:" + url);
                    }

                } catch (Throwable t) {
                    // This also catches anything thrown from callback.success, in which case
                    // failure follows a success call.
                    logger.error(t.getMessage(), t);
                    // Falls back to a message with the URL when the exception has none.
                    if (t.getMessage() != null) {
                        callback.failure(NETWORK_ERROR, t.getMessage());
                    } else {
                        callback.failure(NETWORK_ERROR, "Fail to get file from url:" + targetUrl);
                    }
                }
            }
        };

        Thread thread = new Thread(runnable, "HttpGet-" + (++threadCount));
        thread.start();
    }

}
