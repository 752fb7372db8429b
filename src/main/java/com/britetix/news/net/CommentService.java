/*
 * Builds and sends the comment requests for one archive: loading a page of its comments, posting a
 * comment, and praising or unpraising a comment. Each method fills a JSONObject with the call's
 * fields and hands it to the shared NetClient, which emits it over the socket and later calls the
 * listener on the main thread. A JSONException while building a request only prints a stack trace,
 * so nothing is sent and the listener is never called.
 */
package com.britetix.news.net;

import com.britetix.news.util.Logger;
import com.britetix.news.net.core.ApiNames;
import com.britetix.news.net.core.CommonParams;
import com.britetix.news.net.core.NetClient;
import com.britetix.news.net.core.ResponseListener;
import com.britetix.news.net.response.BaseResponse;
import com.britetix.news.net.response.CommentListResponse;
import com.britetix.news.net.response.ReplyResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentService extends CommonParams {
    private static final String TAG = "CommentService";

    /**
     * 获取评论列表
     * @param context
     * @param archiveId
     * @param start 偏移量
     * @param limit 每页长度
     * @param responseListener
     */
    public static void getArchiveComments(final Object context, final int archiveId, final int start, final int limit, final ResponseListener<CommentListResponse> responseListener) {
        // context is only logged here and passed on unchanged as NetClient's tag argument.
        Logger.d(TAG, "getArchiveComments . tag : " + context + " ; archiveId : " + archiveId
                + " ; start : " + start + " ; limit : " + limit);

        JSONObject req = new JSONObject();
        try {
            req.put("archive_id", archiveId);
            // start is an item offset, not a page number, so the next page begins at start +
            // limit; for example, start 20 with limit 20 asks for the second page of 20.
            req.put("start", start);
            req.put("limit", limit);
            // Added last, these give user_id and token only when a user is logged in; a guest
            // request carries just the three fields above.
            addUserParams(req);

            NetClient.getInstance().request(context, ApiNames.ARCHIVE_COMMENTS, req, CommentListResponse.class, responseListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发表评论
     * @param context
     * @param archiveId
     * @param commentId 评论id
     * @param content 内容
     * @param responseListener
     */
    public static void commentArchive(final Object context, final int archiveId, final int commentId, final String content, final ResponseListener<ReplyResponse> responseListener) {
        Logger.d(TAG, "commentArchive . tag : " + context + " ; archiveId : " + archiveId
                + " ; commentId : " + commentId + " ; content : " + content);

        JSONObject req = new JSONObject();
        try {
            req.put("archive_id", archiveId);
            req.put("comment_id", commentId);
            // content is put as given, with no length or empty check in this method.
            req.put("content", content);
            addUserParams(req);

            NetClient.getInstance().request(context, ApiNames.COMMENT_ARCHIVE, req, ReplyResponse.class, responseListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 点赞
     * @param context
     * @param commentId 评论id
     * @param praiseAction 1 点赞, 2 取消点赞
     * @param responseListener
     */
    public static void praiseComment(final Object context, final int commentId, final int praiseAction,final ResponseListener<BaseResponse> responseListener) {
        Logger.d(TAG, "praiseComment . tag : " + context + " ; commentId : " + commentId
                + " ; flag : " + praiseAction);

        JSONObject req = new JSONObject();
        try {
            // Unlike the other two calls, no user params are added, so only comment_id and flag
            // are sent.
            req.put("comment_id", commentId);
            req.put("flag", praiseAction);

            NetClient.getInstance().request(context, ApiNames.PRAISE_COMMENT, req, BaseResponse.class, responseListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
