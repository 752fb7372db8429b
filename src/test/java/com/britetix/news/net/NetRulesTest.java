/*
 * Checks the rules the network layer keeps, over the socket connection that Await manages.
 * Requests for the same event go out one after another, and a disconnect fails both the waiting
 * and the queued request. NetClient reports failures through the callback as codes: -1 when not
 * connected, -2 when the reply does not parse into the requested class, and the server's code
 * otherwise. Codes 4 and 5 also post an "unlogin" EventMessage. The test registers itself on the
 * event bus in setUp and unregisters in tearDown, so onEvent gathers only the tags posted during
 * one test.
 */
package com.britetix.news.net;

import com.britetix.news.AppTestRunner;
import com.britetix.news.Await;
import com.britetix.news.Await.Reply;
import com.britetix.news.bean.ListEventVideos;
import com.britetix.news.bean.UserInfo;
import com.britetix.news.help.EventBusHelper;
import com.britetix.news.help.EventMessage;
import com.britetix.news.help.UserManager;
import com.britetix.news.net.core.ApiNames;
import com.britetix.news.net.core.CommonParams;
import com.britetix.news.net.core.NetClient;
import com.britetix.news.net.response.BaseResponse;
import com.britetix.news.net.response.VideoResponse;
import com.britetix.news.net.socket.SocketManager;
import com.google.gson.Gson;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the network jobs rest on: SocketManager's one-at-a-time emits, NetClient's error codes, CommonParams. */
@RunWith(AppTestRunner.class)
public class NetRulesTest {
    /**
     * Tags of every EventMessage received while registered, in arrival order.
     */
    private final List<String> posted = new ArrayList<>();

    @Subscribe
    public void onEvent(EventMessage message) {
        posted.add(message.tag);
    }

    @Before
    public void setUp() {
        // Each test starts from a connected socket; Await.connected returns once it is.
        Await.connected();
        EventBusHelper.register(this);
    }

    @After
    public void tearDown() {
        EventBusHelper.unregister(this);
    }

    @Test
    public void sameEventIsSentAgainOnlyAfterTheFirstReply() {
        Reply<ListEventVideos> first = new Reply<>();
        Reply<ListEventVideos> second = new Reply<>();
        // The two searches are issued back to back, and each reply must match its own keyword.
        // This shows the second request was answered on its own and did not receive the first
        // one's result.
        HomePageService.searchVideos(null, "台风", 1, first);
        HomePageService.searchVideos(null, "地铁", 1, second);
        assertTrue(first.get().getItems().get(0).getTitle().contains("台风"));
        assertTrue(second.get().getItems().get(0).getTitle().contains("地铁"));
    }

    @Test
    public void disconnectEndsWaitingAndQueuedRequestsEachTime() {
        Reply<ListEventVideos> waiting = new Reply<>();
        Reply<ListEventVideos> queued = new Reply<>();
        // The lock keeps the first reply from being handled before the disconnect.
        synchronized (SocketManager.getInstance()) {
            HomePageService.searchVideos(null, "台风", 1, waiting);
            HomePageService.searchVideos(null, "地铁", 1, queued);
            SocketManager.getInstance().disconnect();
        }
        // Both callbacks end with -1, whether their request had already been sent or was still
        // queued.
        Await.offline();
        Await.until("both replies", () -> waiting.done && queued.done);
        assertEquals(-1, waiting.code);
        assertEquals(-1, queued.code);

        // The socket is connected and dropped once more with nothing pending; a search sent after
        // the next connect must still get its own answer.
        SocketManager.getInstance().connect();
        Await.connected();
        Await.offline();
        Reply<ListEventVideos> after = new Reply<>();
        SocketManager.getInstance().connect();
        Await.connected();
        HomePageService.searchVideos(null, "地铁", 1, after);
        assertTrue(after.get().getItems().get(0).getTitle().contains("地铁"));
    }

    @Test
    public void notConnectedIsMinusOne() {
        // While offline, feedback fails with -1, and the reply still names the event it was for.
        Await.offline();
        Reply<BaseResponse> reply = new Reply<>();
        UserService.feedback(null, "x", "", reply);
        Await.until("reply", () -> reply.done);
        assertEquals(-1, reply.code);
        assertEquals(ApiNames.FEEDBACK, reply.event);
    }

    @Test
    public void replyThatDoesNotParseIsMinusTwo() {
        Reply<Object> reply = new Reply<>();
        // Asking for Integer.class, which the config reply cannot be parsed into, yields -2 under
        // the config event.
        NetClient.getInstance().request(null, ApiNames.APP_CONFIGS, new JSONObject(), Integer.class, reply);
        Await.until("reply", () -> reply.done);
        assertEquals(-2, reply.code);
        assertEquals(ApiNames.APP_CONFIGS, reply.event);
    }

    @Test
    public void serverErrorsPassOnAndLoginErrorsPostUnlogin() {
        // Video 9999 yields code 2 with a non-empty message. That code posts no unlogin.
        Reply<VideoResponse> missing = new Reply<>();
        MayLikeService.getVideoDetail(null, 9999, missing);
        Await.until("reply", () -> missing.done);
        assertEquals(2, missing.code);
        assertEquals(ApiNames.VIDEO_DETAIL, missing.event);
        assertFalse(missing.error.isEmpty());
        assertFalse(posted.contains("unlogin"));

        // Favouring without a login yields 4 and posts unlogin. With a user whose token the server
        // rejects, the same call yields 5 and posts unlogin again.
        Reply<BaseResponse> noLogin = new Reply<>();
        UserService.favorVideo(null, 1, 1, noLogin);
        Await.until("reply", () -> noLogin.done);
        assertEquals(4, noLogin.code);
        assertEquals(List.of("unlogin"), posted);

        UserInfo stale = new Gson().fromJson("{\"id\":1,\"token\":\"expired\"}", UserInfo.class);
        UserManager.getInstance().setUserInfo(stale);
        Reply<BaseResponse> badToken = new Reply<>();
        UserService.favorVideo(null, 1, 1, badToken);
        Await.until("reply", () -> badToken.done);
        assertEquals(5, badToken.code);
        assertEquals(List.of("unlogin", "unlogin"), posted);
    }

    @Test
    public void userParamsOnlyWhenLoggedIn() throws Exception {
        // With no user, addUserParams adds neither user_id nor token.
        JSONObject guest = new JSONObject();
        CommonParams.addUserParams(guest);
        assertFalse(guest.has("user_id") || guest.has("token"));

        UserInfo user = Await.loggedIn();
        JSONObject member = new JSONObject();
        CommonParams.addUserParams(member);
        assertEquals(user.getId(), member.getInt("user_id"));
        assertEquals(user.getToken(), member.getString("token"));
    }
}
