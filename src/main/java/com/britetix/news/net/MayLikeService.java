/*
 * Requests related videos for a given video, and the details of a single video. Both add the user
 * params, send through NetClient and parse the reply into the listed response class. A
 * JSONException only prints its stack trace, and the listener is never called.
 */
package com.britetix.news.net;

import com.britetix.news.util.Logger;
import com.britetix.news.net.core.ApiNames;
import com.britetix.news.net.core.CommonParams;
import com.britetix.news.net.core.NetClient;
import com.britetix.news.net.core.ResponseListener;
import com.britetix.news.net.response.VideoListResponse;
import com.britetix.news.net.response.VideoResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class MayLikeService extends CommonParams {
    private static final String TAG = "MayLikeService";


    /**
     * Pages by raw start offset and limit around videoId, returning a VideoListResponse.
     */
    public static void getMayLikeVideos(final Object context, final int videoId, final int start, final int limit, final ResponseListener<VideoListResponse> responseListener) {
        Logger.d(TAG, "getMayLikeVideos . tag : " + context + " ; videoId : " + videoId
                + " ; start : " + start + " ; limit : ");

        JSONObject req = new JSONObject();
        try {
            req.put("video_id", videoId);
            req.put("start", start);
            req.put("limit", limit);
            // user_id and token are added only when a user is logged in; otherwise the request
            // carries just video_id and the paging fields.
            addUserParams(req);

            NetClient.getInstance().request(context, ApiNames.MAY_LIKE_VIDEOS, req, VideoListResponse.class, responseListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据视频id获取视频详情
     * @param context
     * @param videoId 视频id
     * @param responseListener
     */
    public static void getVideoDetail(final Object context, final int videoId,
                                      final ResponseListener<VideoResponse> responseListener) {
        Logger.d(TAG, "getVideoDetail . tag : " + context + " ; videoId : " + videoId);

        JSONObject req = new JSONObject();
        try {
            req.put("video_id", videoId);
            addUserParams(req);

            // onSuccess fires only if the parsed VideoResponse is a BaseResponse reporting
            // success; every other outcome goes to onError.
            NetClient.getInstance().request(context, ApiNames.VIDEO_DETAIL, req, VideoResponse.class, responseListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
