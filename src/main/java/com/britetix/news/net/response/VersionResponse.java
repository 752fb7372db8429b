/*
 * Holds the VersionInfo that Gson reads from the data key, exposed under the name version; it
 * stays null when the key is missing.
 */
package com.britetix.news.net.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.britetix.news.bean.VersionInfo;

public class VersionResponse extends BaseResponse {

    @Expose
    @SerializedName("data")
    private VersionInfo version;


    public VersionInfo getVersion() {
        return version;
    }

    public void setVersion(VersionInfo version) {
        this.version = version;
    }
}
