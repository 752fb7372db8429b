/*
 * Event names for the socket requests the service classes make. Each constant is passed as the api
 * argument of NetClient.request, which emits it through SocketManager together with the JSON body.
 * NetClient also hands the name back as the event text of onError when a reply cannot be parsed or
 * is not a BaseResponse.
 */
package com.britetix.news.net.core;

/**
 * Only the string values go out with requests: renaming a constant changes nothing that is sent,
 * while editing a value changes the event emitted.
 */
public class ApiNames {

    /**
     * 访客登陆
     */
    public static final String VISITOR_LOGIN = "VisitorLogin";

    /**
     * 检查版本更新
     */
    public static final String QUERY_UPDATE = "QueryUpdate";

    /**
     * 获取app配置
     */
    public static final String APP_CONFIGS = "AppConfigs";

    /**
     * 提交反馈
     */
    public static final String FEEDBACK = "Feedback";

    /**
     * 设置视频状态
     */
    public static final String SET_STAT = "SetStat";

    /**
     * 收藏视频
     */
    public static final String FAVOR_VIDEO = "FavorVideo";

    /**
     * 获取收藏列表
     */
    public static final String LIST_FAVOR_VIDEOS = "ListFavorVideos";

    /**
     * 微信登录
     */
    public static final String WECHAT_LOGIN = "WechatLogin";

    /**
     * 更新用户信息
     */
    public static final String SET_USERINFO = "SetUserinfo";

    /**
     * 发现列表
     */
    public static final String RANDOM_VIDEOS = "RandomVideos";

    /**
     * 导航列表
     */
    public static final String LIST_COLUMNS = "ListColumns";

    /**
     * 热搜关键词
     */
    public static final String HOT_SEARCH_KW = "HotSearchKW";

    /**
     * 搜索列表
     */
    public static final String SEARCH_VIDEOS = "SearchVideos";

    /**
     * 猜你喜欢
     */
    public static final String MAY_LIKE_VIDEOS = "MayLikeVideos";

    /**
     * 视频详情
     */
    public static final String VIDEO_DETAIL = "VideoDetail";

    /**
     * 获取评论列表
     */
    public static final String ARCHIVE_COMMENTS = "ArchiveComments";

    /**
     * 发表评论
     */
    public static final String COMMENT_ARCHIVE = "CommentArchive";

    /**
     * 点赞
     */
    public static final String PRAISE_COMMENT = "PraiseComment";

    /**
     * 专题视频列表
     */
    public static final String LIST_EVENT_VIDEOS = "ListEventVideos";

    /**
     * 专题列表
     */
    public static final String LIST_EVENTS = "ListEvents";
}
