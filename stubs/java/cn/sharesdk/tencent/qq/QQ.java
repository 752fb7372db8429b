/*
 * Stand-in for ShareSDK's QQ platform (cn.sharesdk.tencent.qq.QQ, a share/sign-in service no
 * registry serves): its name; the behaviour is Platform's (no client app installed here).
 */
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {
    public static final String NAME = "QQ";

    public QQ() {
        super(NAME);
    }
}
