/*
 * Asks the server whether a build newer than the installed versionCode exists, and keeps the last
 * successful answer in a process-wide singleton. Callers set the manual flag first, since check
 * reads it. When the flag is false and an answer is cached, the callback fires at once on the
 * calling thread, before check returns; otherwise a request goes out and the callback fires from
 * its listener.
 */
package com.britetix.news.help.update;

import com.britetix.news.base.MyApplication;
import com.britetix.news.bean.VersionInfo;
import com.britetix.news.net.UserService;
import com.britetix.news.net.core.ResponseListener;
import com.britetix.news.net.response.VersionResponse;
import com.britetix.news.util.CacheUtils;
import com.britetix.news.util.Logger;

/**
 * 版本检查：向服务器发 QueryUpdate（UserService.queryUpdate，带本机 versionCode），服务器只在
 * 有更新的版本时返回 data（VersionInfo）。结果经 UpdateCallback 在主线程交给界面。
 * 自动检查沿用本进程已得到的结果；手动检查总是重新请求。
 */
public class UpdateCheck {
    private static final String TAG = "UpdateCheck";

    public enum UpdateResult {
        /** 没有新版本 */
        NONE,
        /** 有新版本，VersionInfo 随结果给出 */
        AVAILABLE
    }

    public interface UpdateCallback {
        void onResult(UpdateResult result, VersionInfo info);

        void onCheckFailed();
    }

    private static UpdateCheck instance;
    /**
     * Keeps its last value, so after one manual check later checks also request again until the
     * flag is reset.
     */
    private boolean manual = false;
    /**
     * Null until a request succeeds; a failed request leaves the previous answer in place.
     */
    private UpdateResult lastResult;
    private VersionInfo lastInfo;

    public static synchronized UpdateCheck getInstance() {
        if (instance == null) {
            instance = new UpdateCheck();
        }
        return instance;
    }

    private UpdateCheck() {
    }

    /** true：用户手动检查，不用已有结果 */
    public void setManual(boolean manual) {
        this.manual = manual;
    }

    /**
     * @param from 发起处，只记日志：0 主界面/启动时的自动检查，1 “我的”页的手动检查
     */
    public void check(final UpdateCallback callback, int from) {
        Logger.d(TAG, "check from=" + from + " manual=" + manual);
        if (!manual && lastResult != null) {
            callback.onResult(lastResult, lastInfo);
            return;
        }
        UserService.queryUpdate(this, CacheUtils.getPackageInfo(MyApplication.getInstance()).versionCode, new ResponseListener<VersionResponse>() {
            @Override
            public void onSuccess(VersionResponse response) {
                lastInfo = response.getVersion();
                lastResult = lastInfo == null ? UpdateResult.NONE : UpdateResult.AVAILABLE;
                Logger.d(TAG, "check result=" + lastResult);
                callback.onResult(lastResult, lastInfo);
            }

            @Override
            public void onError(int errorCode, String errorMsg, String event) {
                Logger.d(TAG, "check failed code=" + errorCode + " " + errorMsg);
                callback.onCheckFailed();
            }
        });
    }
}
