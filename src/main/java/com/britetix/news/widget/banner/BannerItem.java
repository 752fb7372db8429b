/*
 * Holds one banner's data: the image URL BannerView loads, a type using TYPE_LINK or
 * TYPE_ACTIVITY, an action code and a link URL. BannerView reads only getImageUrl and calls
 * handleClick with its fragment when the page is tapped; the body of handleClick here is empty.
 */
package com.britetix.news.widget.banner;

import com.britetix.news.base.BaseFragment;

public class BannerItem {
    public static final int TYPE_LINK = 1;
    public static final int TYPE_ACTIVITY = 2;

    private int type;
    private String imageUrl;
    private int action;
    private String linkUrl;

    public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void handleClick(BaseFragment baseFragment) {
    }
}
