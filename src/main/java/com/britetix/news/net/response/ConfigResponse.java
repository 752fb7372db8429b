/*
 * Decodes a settings payload whose fields sit inside a nested data object and exposes them through
 * flat getters on the outer class. Gson fills the inner ConfigData from the JSON keys named in its
 * annotations, and the outer getters only forward to it. When the whole data object is absent,
 * each outer getter returns an empty string. A key missing inside data still yields null.
 */
package com.britetix.news.net.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ConfigResponse extends BaseResponse {

    @Expose
    @SerializedName("data")
    private ConfigData data;

    public String getUpgradeButton() {
        return data != null ? data.getUpgradeButton() : "";
    }

    public String getVisitorLoginIos() {
        return data != null ? data.getVisitorLoginIos() : "";
    }

    public String getVisitorLoginXiaomi() {
        return data != null ? data.getVisitorLoginXiaomi() : "";
    }

    public String getVisitorToken() {
        return data != null ? data.getVisitorToken() : "";
    }

    /**
     * Not static, so each instance is tied to an outer ConfigResponse. Its values are read through
     * the outer class's forwarding getters.
     */
    class ConfigData {
        @Expose
        @SerializedName("check_upgrade_botton")
        private String upgradeButton;

        @Expose
        @SerializedName("visitor_login_ios")
        private String visitorLoginIos;

        @Expose
        @SerializedName("visitor_login_xiaomi")
        private String visitorLoginXiaomi;

        @Expose
        @SerializedName("visitor_token")
        private String visitorToken;

        public String getUpgradeButton() {
            return upgradeButton;
        }

        public void setUpgradeButton(String upgradeButton) {
            this.upgradeButton = upgradeButton;
        }

        public String getVisitorLoginIos() {
            return visitorLoginIos;
        }

        public void setVisitorLoginIos(String visitorLoginIos) {
            this.visitorLoginIos = visitorLoginIos;
        }

        public String getVisitorLoginXiaomi() {
            return visitorLoginXiaomi;
        }

        public void setVisitorLoginXiaomi(String visitorLoginXiaomi) {
            this.visitorLoginXiaomi = visitorLoginXiaomi;
        }

        public String getVisitorToken() {
            return visitorToken;
        }

        public void setVisitorToken(String visitorToken) {
            this.visitorToken = visitorToken;
        }
    }
}
