/*
 * Home page requests: the column navigation list, the hot search keywords, and keyword search
 * results. Each builds a JSONObject and sends it through NetClient with the named response class.
 * Failures are only printed, so the listener hears nothing if building the request throws.
 */
package com.britetix.news.net;

import android.content.Context;

import com.britetix.news.bean.ListEventVideos;
import com.britetix.news.bean.ListHotSearchKW;
import com.britetix.news.net.core.ApiNames;
import com.britetix.news.net.core.CommonParams;
import com.britetix.news.net.core.NetClient;
import com.britetix.news.net.core.ResponseListener;
import com.britetix.news.net.response.VideoNavResponse;
import com.britetix.news.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class HomePageService extends CommonParams {
    private static final String TAG = "HomePageService";

    /**
     * start and limit are sent as given; columnId selects the column.
     */
    public static void getListColumns(final Object context, final int start, final int limit,
                                      final int columnId, final ResponseListener<VideoNavResponse>
                                              responseListener) {
        Logger.d(TAG, "getListColumns . tag : " + context + " ; start : " + start
                + " ; limit :  ; columnId : " + columnId);

        JSONObject req = new JSONObject();
        try {
            req.put("start", start);
            req.put("limit", limit);
            req.put("column_id", columnId);
            addUserParams(req);

            NetClient.getInstance().request(context, ApiNames.LIST_COLUMNS, req, VideoNavResponse.class,
                    responseListener);
        } catch (Exception e) {
            // Catches every Exception, not just JSONException, and only prints the stack trace.
            e.printStackTrace();
        }
    }

    public static void getHotSearchKeywords(final Context context, final ResponseListener<ListHotSearchKW> responseListener) {
        JSONObject req = new JSONObject();
        try {
            // The keyword count is fixed at 20 here; callers cannot change it.
            req.put("limit", 20);
            addUserParams(req);

            NetClient.getInstance().request(context, ApiNames.HOT_SEARCH_KW, req, ListHotSearchKW.class, responseListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void searchVideos(final Context context, final String kw, final int page, final ResponseListener<ListEventVideos> responseListener) {
        JSONObject req = new JSONObject();
        int PAGE_SIZE = 20;

        // page is 1-based with a local page size of 20, so page 2 gives start 20 and limit 20.
        int start = (page - 1) * PAGE_SIZE;
        try {
            req.put("start", start);
            req.put("kw", kw);
            req.put("limit", PAGE_SIZE);
            // No user params are added, so the search goes out without user_id or token.
            NetClient.getInstance().request(context, ApiNames.SEARCH_VIDEOS, req, ListEventVideos.class, responseListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
