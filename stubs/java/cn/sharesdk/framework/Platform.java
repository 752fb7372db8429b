/*
 * Stand-in for ShareSDK's cn.sharesdk.framework.Platform (a share/sign-in service no registry
 * serves). No platform client app is installed here, so no account is ever authorised and every
 * action (user info, share) reports onError to the listener, on the calling thread.
 */
package cn.sharesdk.framework;

public class Platform {
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final String name;
    private PlatformActionListener listener;

    protected Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isAuthValid() {
        return false;
    }

    /** No account is ever held here, so there is nothing to remove. */
    public void removeAccount(boolean removeCookie) {
    }

    /** Single sign-on would go through a client app; there is none here either way. */
    public void SSOSetting(boolean disable) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * ShareSDK's `showUser` fetches the account's profile and reports it through `onComplete`.
     * This stub contacts nothing and always takes the error path, which is silently dropped when
     * no listener is set.
     */
    public void showUser(String account) {
        fail(ACTION_USER_INFOR);
    }

    public void share(ShareParams params) {
        fail(ACTION_SHARE);
    }

    private void fail(int action) {
        if (listener != null) {
            listener.onError(this, action, new IllegalStateException(name + " client is not installed"));
        }
    }

    /** What a share sends: a web page with a title, text, link and image. */
    public static class ShareParams {
        private String title, text, url, imageUrl;
        private int shareType;

        public void setTitle(String title) { this.title = title; }
        public void setText(String text) { this.text = text; }
        public void setUrl(String url) { this.url = url; }
        public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
        public void setShareType(int shareType) { this.shareType = shareType; }
    }
}
