/*
 * Stand-in for ShareSDK's entry point (cn.sharesdk.framework.ShareSDK, a share/sign-in service no
 * registry serves). It hands out the five platforms the app names; none of them has a client app
 * on this machine, so each of their actions reports an error (see Platform).
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {
    /** Nothing to set up: no platform client or key exists here. */
    public static void initSDK(Context context) {
    }

    /** A new platform for a known name, null for any other name. */
    public static Platform getPlatform(String name) {
        switch (name) {
            case Wechat.NAME: return new Wechat();
            case WechatMoments.NAME: return new WechatMoments();
            case QQ.NAME: return new QQ();
            case QZone.NAME: return new QZone();
            case SinaWeibo.NAME: return new SinaWeibo();
            default: return null;
        }
    }
}
