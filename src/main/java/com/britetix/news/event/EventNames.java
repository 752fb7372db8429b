/*
 * String tags for event messages. Handlers compare a message's tag against these constants with
 * equals, as BaseActivity does with unlogin, so every value must stay unique and must match
 * exactly what senders post. Changing a value silently breaks the match between a sender and its
 * handlers without any compile error.
 */
package com.britetix.news.event;

public class EventNames {

        public static final String loginSuccess = "login_success";
        public static final String unlogin = "unlogin";

    //播放器点击
    public static final String videoPlayerClick="video_palyer_click";
    //播放完成
    public static final String videoAutoComplete="video_auto_complete";
    //播放器返回按钮
    public static final String playerBackClick="player_back_click";
    //评论点赞
    public static final String praiseComment="praise_comment";
    //回复评论
    public static final String replyUser="reply_user";
    //跳转到视频播放页面
    public static final String goVideoInfo="go_video_info";
    //移除我的收藏
    public static final String removeMyCollect="remove_my_collect";
    //发现页分享
    public static final String discoveryShare="discovery_share";
    //显示分享领取收益弹框
    public static final String showShareGiftDialog="show_share_gift_dialog";
    //显示底部导航
    public static final String showHomeBottom="show_home_bottom";
    //刷新登录状态
    public static final String refreshLoginStatus="refresh_login_status";
    //显示用户协议
    public static final String showUserAgreement="show_user_agreement";

    //用户认证
    public static final String msgAuthResult="msg_auth_result";
}
