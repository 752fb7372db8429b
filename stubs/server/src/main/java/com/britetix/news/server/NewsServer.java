/*
 * Backend stand-in for the app's real server. A Socket.IO server (websocket) on 127.0.0.1 that
 * answers each call named in the app's ApiNames by emitting the same event back with one JSON
 * object {code, error, event, ...}: code 0 on success. Replies are worked out from data.json and
 * from what clients sent (users, favourites, comments, praise, feedback, stats), kept in memory.
 * The same port serves files/ at /files/* for video and update downloads.
 * Setting: news.port (default 8000, 0 = a free port). data.json and files/ are read from the
 * folder that holds target/, where this jar is.
 */
package com.britetix.news.server;

import io.socket.engineio.server.EngineIoServer;
import io.socket.engineio.server.JettyWebSocketHandler;
import io.socket.socketio.server.SocketIoServer;
import io.socket.socketio.server.SocketIoSocket;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.ToLongFunction;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.DefaultServlet;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.websocket.servlet.WebSocketServlet;
import org.eclipse.jetty.websocket.servlet.WebSocketServletFactory;
import org.json.JSONArray;
import org.json.JSONObject;

public final class NewsServer {

    /** A call that fails: its code and error text go into the reply. */
    static final class Failure extends RuntimeException {
        final int code;

        Failure(int code, String error) {
            super(error);
            this.code = code;
        }
    }

    static final int BAD_REQUEST = 1, NOT_FOUND = 2, LOGIN_REFUSED = 3, NOT_LOGGED_IN = 4, TOKEN_INVALID = 5, SERVER_ERROR = 99;

    static final class User {
        int id;
        String token, nickname, avatar = "", signature = "";
        int gender = -1;
        /** video id -> favour time, oldest first */
        final LinkedHashMap<Integer, Integer> favors = new LinkedHashMap<>();
    }

    static final class Comment {
        int id, videoId, praise;
        long time;
        User user;
        String content;
        Comment root; // set on replies: the comment they stand under
        final List<Comment> replies = new ArrayList<>();
    }

    private final JSONObject data;
    private final String baseUrl;
    private final Map<Integer, JSONObject> videos = new LinkedHashMap<>();
    private final Map<Integer, JSONObject> events = new LinkedHashMap<>();
    private final Map<Integer, JSONObject> columns = new LinkedHashMap<>();
    private final LinkedHashMap<String, Integer> keywords = new LinkedHashMap<>();
    private final Map<Integer, User> users = new HashMap<>();
    private final Map<String, User> wechatUsers = new HashMap<>();
    /** comments and replies share one id sequence, so a reply can be answered like a comment */
    private final Map<Integer, Comment> comments = new HashMap<>();
    private final List<Comment> commentList = new ArrayList<>();
    /** socket id -> ids of the comments that client praised */
    private final Map<String, Set<Integer>> praised = new HashMap<>();
    private int nextUserId = 1, nextCommentId = 1;

    NewsServer(JSONObject data, String baseUrl) {
        this.data = data;
        this.baseUrl = baseUrl;
        index(data.getJSONArray("videos"), videos);
        index(data.getJSONArray("events"), events);
        index(data.getJSONArray("columns"), columns);
        for (Object o : data.getJSONArray("hot_keywords")) {
            keywords.put(((JSONObject) o).getString("kw"), ((JSONObject) o).getInt("count"));
        }
    }

    private static void index(JSONArray array, Map<Integer, JSONObject> into) {
        for (Object o : array) {
            into.put(((JSONObject) o).getInt("id"), (JSONObject) o);
        }
    }

    /** Answers one call; never throws. */
    synchronized JSONObject handle(String event, JSONObject req, String client) {
        JSONObject reply = new JSONObject();
        try {
            switch (event) {
                case "AppConfigs":
                    reply.put("data", new JSONObject(data.getJSONObject("configs").toMap()));
                    break;
                case "QueryUpdate": {
                    int current = intArg(req, "flag");
                    JSONObject latest = data.getJSONObject("latest_version");
                    if (latest.getInt("version") > current) {
                        reply.put("data", new JSONObject().put("version", latest.getInt("version"))
                                .put("description", latest.getString("description"))
                                .put("url", baseUrl + latest.getString("apk"))
                                .put("force", current < latest.getInt("min_version")));
                    }
                    break;
                }
                case "VisitorLogin": {
                    String token = data.getJSONObject("configs").getString("visitor_token");
                    if (!token.equals(req.optString("token"))) {
                        throw new Failure(LOGIN_REFUSED, "visitor token not valid");
                    }
                    reply.put("user", userJson(login(newUser("游客"))));
                    break;
                }
                case "WechatLogin": {
                    // The authorisation code names the WeChat account: the same code is the same user.
                    String code = req.optString("code").trim();
                    if (code.isEmpty()) {
                        throw new Failure(LOGIN_REFUSED, "wechat code missing");
                    }
                    User user = wechatUsers.computeIfAbsent(code, c -> newUser("微信用户"));
                    reply.put("user", userJson(login(user)));
                    break;
                }
                case "SetUserinfo": {
                    User user = needUser(req);
                    if (req.has("gender")) {
                        int gender = intArg(req, "gender");
                        if (gender != 0 && gender != 1) {
                            throw new Failure(BAD_REQUEST, "gender must be 0 or 1");
                        }
                        user.gender = gender;
                    }
                    String nickname = req.optString("nickname").trim();
                    if (!nickname.isEmpty()) {
                        user.nickname = nickname;
                    }
                    user.signature = req.optString("signature", user.signature);
                    user.avatar = req.optString("avatar", user.avatar);
                    break;
                }
                case "Feedback": {
                    String value = req.optString("value").trim();
                    if (value.isEmpty()) {
                        throw new Failure(BAD_REQUEST, "feedback is empty");
                    }
                    User user = optUser(req);
                    log("feedback from user " + (user == null ? 0 : user.id) + " (" + req.optString("phone") + ", "
                            + req.optString("os_version") + "): " + value);
                    break;
                }
                case "SetStat": {
                    JSONObject video = video(intArg(req, "video_id"));
                    int which = intArg(req, "which");
                    if (which != 1 && which != 2) {
                        throw new Failure(BAD_REQUEST, "which must be 1 (view) or 2 (download)");
                    }
                    String key = which == 1 ? "views" : "downs";
                    video.put(key, video.getLong(key) + 1);
                    break;
                }
                case "FavorVideo": {
                    User user = needUser(req);
                    int id = video(intArg(req, "video_id")).getInt("id");
                    int flag = intArg(req, "if_favor");
                    if (flag != 0 && flag != 1) {
                        throw new Failure(BAD_REQUEST, "if_favor must be 0 or 1");
                    }
                    user.favors.remove(id);
                    if (flag == 1) {
                        user.favors.put(id, now());
                    }
                    break;
                }
                case "ListFavorVideos": {
                    User user = needUser(req);
                    List<Integer> ids = new ArrayList<>(user.favors.keySet());
                    Collections.reverse(ids);
                    reply.put("items", videoList(page(ids, req), user));
                    break;
                }
                case "ListColumns": {
                    int columnId = intArg(req, "column_id");
                    if (columnId == 0) {
                        JSONArray navs = new JSONArray();
                        for (JSONObject c : page(new ArrayList<>(columns.values()), req)) {
                            navs.put(new JSONObject(c, "id", "name", "focus"));
                        }
                        reply.put("navs", navs);
                        break;
                    }
                    JSONObject column = columns.get(columnId);
                    if (column == null) {
                        throw new Failure(NOT_FOUND, "column " + columnId + " not found");
                    }
                    User user = optUser(req);
                    // The column's events come first, then its videos in the column's order (focus).
                    List<JSONObject> rows = new ArrayList<>();
                    for (Object id : column.getJSONArray("events")) {
                        rows.add(eventJson(events.get((Integer) id), user));
                    }
                    List<Integer> ids = ids(column.getJSONArray("videos"));
                    ids.sort(order(column.getInt("focus")));
                    for (int id : ids) {
                        rows.add(videoJson(videos.get(id), user));
                    }
                    reply.put("items", new JSONArray(page(rows, req)));
                    break;
                }
                case "RandomVideos": {
                    List<Integer> ids = page(new ArrayList<>(videos.keySet()), req);
                    Collections.shuffle(ids);
                    reply.put("items", videoList(ids, optUser(req)));
                    break;
                }
                case "HotSearchKW": {
                    List<String> words = new ArrayList<>(keywords.keySet());
                    words.sort(Comparator.comparing(keywords::get, Comparator.reverseOrder()));
                    reply.put("items", new JSONArray(words.subList(0, Math.min(words.size(), Math.max(0, req.optInt("limit", 20))))));
                    break;
                }
                case "SearchVideos": {
                    String kw = req.optString("kw").trim();
                    if (kw.isEmpty()) {
                        throw new Failure(BAD_REQUEST, "keyword is empty");
                    }
                    List<Integer> ids = new ArrayList<>();
                    for (JSONObject v : videos.values()) {
                        if (v.getString("title").toLowerCase().contains(kw.toLowerCase())) {
                            ids.add(v.getInt("id"));
                        }
                    }
                    ids.sort(order(1));
                    // A search that finds something counts once (on its first page) towards the hot keywords.
                    if (!ids.isEmpty() && req.optInt("start") == 0) {
                        keywords.merge(kw, 1, Integer::sum);
                    }
                    reply.put("items", videoList(page(ids, req), optUser(req)));
                    break;
                }
                case "MayLikeVideos": {
                    int id = video(intArg(req, "video_id")).getInt("id");
                    // Other videos, those sharing most columns and events with this one first, then the hottest.
                    Map<Integer, Integer> shared = new HashMap<>();
                    List<JSONObject> groups = new ArrayList<>(columns.values());
                    groups.addAll(events.values());
                    for (JSONObject group : groups) {
                        List<Integer> members = ids(group.getJSONArray("videos"));
                        if (members.contains(id)) {
                            members.forEach(m -> shared.merge(m, 1, Integer::sum));
                        }
                    }
                    List<Integer> ids = new ArrayList<>(videos.keySet());
                    ids.remove(Integer.valueOf(id));
                    ids.sort(Comparator.comparing((Integer v) -> shared.getOrDefault(v, 0)).reversed().thenComparing(order(0)));
                    reply.put("items", videoList(page(ids, req), optUser(req)));
                    break;
                }
                case "VideoDetail":
                    reply.put("video", videoJson(video(intArg(req, "video_id")), optUser(req)));
                    break;
                case "ListEvents": {
                    User user = optUser(req);
                    JSONArray items = new JSONArray();
                    for (JSONObject e : page(new ArrayList<>(events.values()), req)) {
                        items.put(eventJson(e, user));
                    }
                    reply.put("items", items);
                    break;
                }
                case "ListEventVideos": {
                    JSONObject e = events.get(intArg(req, "event_id"));
                    if (e == null) {
                        throw new Failure(NOT_FOUND, "event " + req.opt("event_id") + " not found");
                    }
                    reply.put("items", videoList(page(ids(e.getJSONArray("videos")), req), optUser(req)));
                    break;
                }
                case "ArchiveComments": {
                    int videoId = video(intArg(req, "archive_id")).getInt("id");
                    List<Comment> list = new ArrayList<>();
                    for (Comment c : commentList) {
                        if (c.videoId == videoId) {
                            list.add(0, c); // newest first
                        }
                    }
                    Set<Integer> mine = praised.getOrDefault(client, Collections.emptySet());
                    JSONArray items = new JSONArray();
                    for (Comment c : page(list, req)) {
                        JSONArray replies = new JSONArray();
                        for (Comment r : c.replies) {
                            replies.put(replyJson(r));
                        }
                        items.put(replyJson(c).put("avatar", c.user.avatar).put("create_time", c.time)
                                .put("praise_count", c.praise).put("is_praised", mine.contains(c.id)).put("replys", replies));
                    }
                    reply.put("total_count", list.size()).put("items", items);
                    break;
                }
                case "CommentArchive": {
                    User user = needUser(req);
                    int videoId = video(intArg(req, "archive_id")).getInt("id");
                    int target = intArg(req, "comment_id");
                    String content = req.optString("content").trim();
                    if (content.isEmpty()) {
                        throw new Failure(BAD_REQUEST, "comment is empty");
                    }
                    Comment c = new Comment();
                    if (target != 0) {
                        // A reply, also one to a reply, stands under the comment the thread started with.
                        Comment parent = comments.get(target);
                        if (parent == null || parent.videoId != videoId) {
                            throw new Failure(NOT_FOUND, "comment " + target + " not found");
                        }
                        c.root = parent.root != null ? parent.root : parent;
                        c.root.replies.add(c);
                    } else {
                        commentList.add(c);
                    }
                    c.id = nextCommentId++;
                    c.videoId = videoId;
                    c.user = user;
                    c.content = content;
                    c.time = now();
                    comments.put(c.id, c);
                    reply.put("data", replyJson(c));
                    break;
                }
                case "PraiseComment": {
                    Comment c = comments.get(intArg(req, "comment_id"));
                    if (c == null || c.root != null) {
                        throw new Failure(NOT_FOUND, "comment " + req.opt("comment_id") + " not found");
                    }
                    int flag = intArg(req, "flag");
                    Set<Integer> mine = praised.computeIfAbsent(client, k -> new HashSet<>());
                    if (flag == 1) {
                        c.praise += mine.add(c.id) ? 1 : 0;
                    } else if (flag == 2) {
                        c.praise -= mine.remove(c.id) ? 1 : 0;
                    } else {
                        throw new Failure(BAD_REQUEST, "flag must be 1 (like) or 2 (unlike)");
                    }
                    break;
                }
                default:
                    throw new Failure(BAD_REQUEST, "unknown call " + event);
            }
            reply.put("code", 0);
        } catch (Failure f) {
            reply = new JSONObject().put("code", f.code).put("error", f.getMessage());
        } catch (RuntimeException e) {
            log("failed on " + event + ": " + e);
            reply = new JSONObject().put("code", SERVER_ERROR).put("error", "server error");
        }
        return reply.put("event", event);
    }

    synchronized void forget(String client) {
        praised.remove(client);
    }

    private User newUser(String namePrefix) {
        User user = new User();
        user.id = nextUserId++;
        user.nickname = namePrefix + user.id;
        users.put(user.id, user);
        return user;
    }

    /** A new token for each login; the one before stops working. */
    private static User login(User user) {
        user.token = UUID.randomUUID().toString().replace("-", "");
        return user;
    }

    /** The user named by user_id and token, or null (a guest) when they are missing or do not match. */
    private User optUser(JSONObject req) {
        User user = users.get(req.optInt("user_id", -1));
        return user != null && user.token.equals(req.optString("token", null)) ? user : null;
    }

    private User needUser(JSONObject req) {
        if (!req.has("user_id") || req.optString("token").isEmpty()) {
            throw new Failure(NOT_LOGGED_IN, "not logged in");
        }
        User user = optUser(req);
        if (user == null) {
            throw new Failure(TOKEN_INVALID, "login expired, please log in again");
        }
        return user;
    }

    private JSONObject video(int id) {
        JSONObject video = videos.get(id);
        if (video == null) {
            throw new Failure(NOT_FOUND, "video " + id + " not found");
        }
        return video;
    }

    /** 0 hottest, 1 newest, 2 composite (downloads + shares + views / 2) first; ties by id. */
    private Comparator<Integer> order(int focus) {
        ToLongFunction<JSONObject> score = focus == 1 ? v -> v.getLong("publish_time")
                : focus == 2 ? v -> v.getLong("downs") + v.getLong("wechat_shares") + v.getLong("views") / 2
                : v -> v.getLong("hots");
        return Comparator.comparingLong((Integer id) -> -score.applyAsLong(videos.get(id))).thenComparing(id -> id);
    }

    private static <T> List<T> page(List<T> all, JSONObject req) {
        int start = req.optInt("start", 0), limit = req.optInt("limit", 20);
        if (start < 0 || limit <= 0) {
            throw new Failure(BAD_REQUEST, "start must be >= 0 and limit > 0");
        }
        return new ArrayList<>(all.subList(Math.min(start, all.size()), (int) Math.min((long) start + limit, all.size())));
    }

    private static int intArg(JSONObject req, String key) {
        try {
            return req.getInt(key);
        } catch (RuntimeException e) {
            throw new Failure(BAD_REQUEST, key + " missing or not a number");
        }
    }

    private static List<Integer> ids(JSONArray array) {
        List<Integer> ids = new ArrayList<>();
        for (Object o : array) {
            ids.add((Integer) o);
        }
        return ids;
    }

    private JSONArray videoList(List<Integer> ids, User user) {
        JSONArray items = new JSONArray();
        for (int id : ids) {
            items.put(videoJson(videos.get(id), user));
        }
        return items;
    }

    private JSONObject videoJson(JSONObject v, User user) {
        String url = baseUrl + v.getString("file");
        return new JSONObject(v, "id", "title", "describe", "duration", "publish_time", "views", "downs", "wechat_shares", "hots")
                .put("type", 0).put("cover", baseUrl + v.getString("cover")).put("play_url", url).put("download_url", url)
                .put("favor_time", user == null ? 0 : user.favors.getOrDefault(v.getInt("id"), 0));
    }

    /** An event row carries the first three of its videos, the ones its row shows. */
    private JSONObject eventJson(JSONObject e, User user) {
        List<Integer> ids = ids(e.getJSONArray("videos"));
        return new JSONObject(e, "id", "title", "describe").put("type", 1).put("cover", baseUrl + e.getString("cover"))
                .put("videos", videoList(ids.subList(0, Math.min(3, ids.size())), user));
    }

    private static JSONObject userJson(User u) {
        return new JSONObject().put("id", u.id).put("token", u.token).put("nickname", u.nickname)
                .put("avatar", u.avatar).put("gender", u.gender).put("signature", u.signature);
    }

    private static JSONObject replyJson(Comment c) {
        return new JSONObject().put("id", c.id).put("nickname", c.user.nickname).put("content", c.content);
    }

    private static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    static void log(String s) {
        System.out.println("[news-server] " + s);
        System.out.flush();
    }

    /** /socket.io/*: websocket upgrades go to Jetty's websocket factory, anything else (polling) to engine.io. */
    static final class EngineIoServlet extends WebSocketServlet {
        private final transient EngineIoServer engineIo;

        EngineIoServlet(EngineIoServer engineIo) {
            this.engineIo = engineIo;
        }

        @Override
        public void configure(WebSocketServletFactory factory) {
            factory.setCreator((req, resp) -> new JettyWebSocketHandler(engineIo));
        }

        @Override
        protected void service(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
            if ("websocket".equalsIgnoreCase(req.getHeader("Upgrade"))) {
                super.service(req, resp);
            } else {
                engineIo.handleRequest(req, resp);
            }
        }
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.getInteger("news.port", 8000);
        Path dir = Paths.get(NewsServer.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParent().getParent();

        Server jetty = new Server();
        ServerConnector connector = new ServerConnector(jetty);
        connector.setHost("127.0.0.1");
        connector.setPort(port);
        jetty.addConnector(connector);
        connector.open(); // binds now, so the file URLs can name the real port before the first client comes
        String baseUrl = "http://127.0.0.1:" + connector.getLocalPort() + "/";
        NewsServer server = new NewsServer(new JSONObject(Files.readString(dir.resolve("data.json"), StandardCharsets.UTF_8)), baseUrl);

        EngineIoServer engineIo = new EngineIoServer();
        SocketIoServer socketIo = new SocketIoServer(engineIo);
        socketIo.namespace("/").on("connection", connArgs -> {
            SocketIoSocket socket = (SocketIoSocket) connArgs[0];
            String client = socket.getId();
            log("connect " + client);
            socket.on("disconnect", a -> {
                log("disconnect " + client);
                server.forget(client);
            });
            socket.registerAllEventListener((event, eventArgs) -> {
                JSONObject req = eventArgs.length > 0 && eventArgs[0] instanceof JSONObject ? (JSONObject) eventArgs[0] : new JSONObject();
                log("recv " + client + " " + event + " " + req);
                JSONObject reply = server.handle(event, req, client);
                log("send " + client + " " + event + " " + reply);
                socket.send(event, reply);
            });
        });

        ServletContextHandler context = new ServletContextHandler(ServletContextHandler.NO_SESSIONS);
        context.setContextPath("/");
        context.addServlet(new ServletHolder(new EngineIoServlet(engineIo)), "/socket.io/*");
        ServletHolder files = new ServletHolder("files", DefaultServlet.class);
        files.setInitParameter("resourceBase", dir.resolve("files").toString());
        files.setInitParameter("pathInfoOnly", "true");
        files.setInitParameter("dirAllowed", "false");
        context.addServlet(files, "/files/*");
        jetty.setHandler(context);
        // No graceful stop: its websocket close frames go unanswered by these clients, which then
        // believe they are still connected; a plain exit closes the connections at once.
        jetty.setStopAtShutdown(false);
        jetty.start();
        log("listening on 127.0.0.1:" + connector.getLocalPort() + " data=" + dir.resolve("data.json"));
        jetty.join();
    }
}
