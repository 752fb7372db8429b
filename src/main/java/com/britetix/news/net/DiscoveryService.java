/*
 * Requests a page of random videos for the discovery feed, paged by start offset and limit, with
 * user params added, and parses the reply as VideoFeedResponse.
 */
package com.britetix.news.net;

import com.britetix.news.util.Logger;
import com.britetix.news.net.core.ApiNames;
import com.britetix.news.net.core.CommonParams;
import com.britetix.news.net.core.NetClient;
import com.britetix.news.net.core.ResponseListener;
import com.britetix.news.net.response.VideoFeedResponse;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONObject;

public class DiscoveryService extends CommonParams {
    private static final String TAG = "DiscoveryService";

    /**
     * start is an offset, not a page number; it is sent unchanged.
     */
    public static void getRandomVideos(final Object context, final int start, final int limit, final ResponseListener<VideoFeedResponse> responseListener) {
        JSONObject req = new JSONObject();
        try {
            req.put("start", start);
            req.put("limit", limit);
            addUserParams(req);
            NetClient.getInstance().request(context, ApiNames.RANDOM_VIDEOS, req, VideoFeedResponse.class, responseListener);
        } catch (Exception e) {
            // Any exception is caught, its stack trace is written into a string and logged, and
            // the listener is not called.
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw, true);
            e.printStackTrace(pw);
            Logger.d(TAG, "getRandomVideos报错:" + sw.toString());
        }
    }
}
