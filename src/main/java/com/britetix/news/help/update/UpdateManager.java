/*
 * Entry point for update checks: it skips automatic checks once the user has ignored updates, then
 * sets UpdateCheck's manual flag and runs a check whose results here are only logged. The ignore
 * flag lives in Initializer storage, so it survives restarts, and it reads false in a process
 * where Initializer was never set up.
 */
package com.britetix.news.help.update;

import com.britetix.news.bean.VersionInfo;
import com.britetix.news.util.Initializer;
import com.britetix.news.util.Logger;

/**
 * 启动时的版本检查，以及“忽略更新”标记（保存在 Initializer 里，之后的启动跳过自动检查）。
 * 检查结果留在 UpdateCheck 里，MainActivity 的自动检查从那里取得，再弹出更新对话框。
 */
public class UpdateManager {
    private static final String TAG = "UpdateManager";
    private static final String KEY_UPDATE_IGNORED = "update_ignored";
    private static UpdateManager instance;

    public static synchronized UpdateManager getInstance() {
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }

    private UpdateManager() {
    }

    /** 自动检查（manual 为 false）在更新被忽略后不做 */
    public void checkUpdate(boolean manual) {
        if (!manual && isUpdateIgnored()) {
            return;
        }
        // Must come before check, which reads the flag to choose between the cached answer and a
        // fresh request.
        UpdateCheck.getInstance().setManual(manual);
        UpdateCheck.getInstance().check(new UpdateCheck.UpdateCallback() {
            @Override
            public void onResult(UpdateCheck.UpdateResult result, VersionInfo info) {
                Logger.d(TAG, "checkUpdate result=" + result);
            }

            @Override
            public void onCheckFailed() {
                Logger.d(TAG, "checkUpdate failed");
            }
        }, manual ? 1 : 0);
    }

    public boolean isUpdateIgnored() {
        return Initializer.getBoolean(KEY_UPDATE_IGNORED, false);
    }

    public void setUpdateIgnored(boolean ignored) {
        Initializer.put(KEY_UPDATE_IGNORED, ignored);
    }
}
