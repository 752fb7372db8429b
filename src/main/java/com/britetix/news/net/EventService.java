/*
 * Fetches the event list and the videos of one event. Both are paged by a 1-based page number that
 * is turned into a start offset with the fixed PAGE_SIZE of 20. Requests carry the user params and
 * go through NetClient; a JSONException while building one shows its message as a toast and sends
 * nothing.
 */
package com.britetix.news.net;

import android.content.Context;

import com.britetix.news.bean.ListEventVideos;
import com.britetix.news.bean.ListEvents;
import com.britetix.news.util.ToastUtil;
import com.britetix.news.net.core.ApiNames;
import com.britetix.news.net.core.CommonParams;
import com.britetix.news.net.core.NetClient;
import com.britetix.news.net.core.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

public class EventService extends CommonParams {
    private static final String TAG = "EventNetServcice";

    /**
     * Page length for both calls, and also the limit value sent with every request.
     */
    public static final int PAGE_SIZE = 20;

    /**
     * 获取 ListEventVideos
     * @param context
     * @param page 页码
     * @param eventId 专题id
     * @param responseListener
     */
    public static void getListEventVideos(final Context context, final int eventId,
                                          final int page, final ResponseListener<ListEventVideos> responseListener) {
        JSONObject req = new JSONObject();

        // Pages start at 1: page 1 gives start 0 and page 3 gives start 40, while page 0 would
        // give -20.
        int start = (page - 1) * PAGE_SIZE;
        try {
            req.put("start", start);
            req.put("limit", PAGE_SIZE);
            req.put("event_id", eventId);
            addUserParams(req);
            NetClient.getInstance().request(context, ApiNames.LIST_EVENT_VIDEOS, req, ListEventVideos.class, responseListener);
        } catch (JSONException e) {
            // "" + e.getMessage() turns a null message into the text "null" instead of failing.
            ToastUtil.show("" + e.getMessage());
        }
    }

    /**
     * 专题列表
     * @param context
     * @param page
     * @param responseListener
     */
    public static void getListEvents(final Context context, final int page, final ResponseListener<ListEvents> responseListener) {
        JSONObject req = new JSONObject();

        int start = (page - 1) * PAGE_SIZE;
        try {
            req.put("start", start);
            req.put("limit", PAGE_SIZE);
            addUserParams(req);
            NetClient.getInstance().request(context, ApiNames.LIST_EVENTS, req, ListEvents.class, responseListener);
        } catch (JSONException e) {
            ToastUtil.show("" + e.getMessage());
        }
    }
}
