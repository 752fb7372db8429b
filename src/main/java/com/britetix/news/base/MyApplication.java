/*
 * Application object for every process of the app. On start it reads the current process name from
 * /proc/self/cmdline and returns at once in processes the checker ignores; otherwise it publishes
 * itself as the static instance. Only the main process sets up analytics, images, services, the
 * socket connection and the update check, and only it creates the activity list. Every other
 * non-ignored process still creates the storage directory and sets up the crash handler and the
 * database. Activities add and remove themselves from the list, and the finish, exit and
 * top-activity helpers walk it.
 */
package com.britetix.news.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.Handler;
import android.os.Process;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import com.activeandroid.ActiveAndroid;
import com.android.volley.RequestQueue;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.britetix.news.analytics.Analytics;
import com.britetix.news.help.ProcessChecker;
import com.britetix.news.help.UserManager;
import com.britetix.news.help.update.UpdateManager;
import com.britetix.news.net.socket.SocketManager;
import com.britetix.news.util.CacheUtils;
import com.britetix.news.help.image.ImageUtil;
import com.britetix.news.util.Initializer;
import com.britetix.news.util.Logger;
import com.britetix.news.util.ResourceUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class MyApplication extends MultiDexApplication {
    private static final String logTag = "MyApplication";
    public static RequestQueue requestQueue;
    public static MyApplication instance;
    /**
     * Kept in creation order. initServices creates it only in the main process, so elsewhere it
     * stays null and add and remove do nothing.
     */
    private ArrayList<Activity> activityStack;
    public final static String storageRoot = CacheUtils.getStoragePath();
    /**
     * Computed once at class load from CacheUtils' storage path, so it stays fixed for the life of
     * the process.
     */
    public final static String appRootDir = storageRoot + File.separator + "FreshNews" + File.separator;
    public static int screenWidth = 0;

    public static int screenHeight = 0;
    /** 错误日志文件路径 */
    public final static String errorLogPath = appRootDir + "/error.log";
    public boolean initialized = false;

    private static Handler mainHandler;
    private static Thread mainThread;
    private static int mainThreadId;



    @Override
    public void onCreate() {
        super.onCreate();

        // Passes the process name in before the checks below query it.
        ProcessChecker.init(getCurrentProcessName());
        if (ProcessChecker.isIgnoredProcess()) {
            // Ignored processes return before instance is set, so getInstance returns null in
            // them.
            return;
        }
        instance = this;

        if (ProcessChecker.isMainProcess()) {
            initAnalytics();
            initFresco();
            initServices();
            ResourceUtil.init(getApplicationContext());
            ImageUtil.init(getApplicationContext());
            // new Handler() binds to the calling thread's looper. Application.onCreate runs on the
            // main thread, so this handler and the thread id refer to the main thread.
            mainHandler = new Handler();
            mainThreadId = Process.myTid();
            initNetwork();
            UpdateManager.getInstance().checkUpdate(false);

        }

        // mkdir creates only the last directory of the path, so it works only if the storage root
        // already exists.
        File root = new File(appRootDir);
        if (!root.isDirectory()) {
            root.mkdir();
        }
        Logger.d("js671", appRootDir);

        CrashHandler.getInstance().init(this);
        ActiveAndroid.initialize(this);
    }

    private void initNetwork() {
        SocketManager.getInstance().connect();
    }

    private void initServices() {
        Initializer.init(this);
        activityStack = new ArrayList<Activity>();
    }

    public void initFresco() {
        Fresco.initialize(this);
    }

    private void initAnalytics() {
        Analytics.init(this);
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public void finishActivitiesExcept(Activity exclude) {
        // With a null exclude nothing happens at all. Otherwise every other listed activity is
        // finished first, the excluded one last, and then the socket is disconnected.
        if (exclude != null) {
            for (Activity activity : activityStack) {
                if (activity != exclude) {
                    activity.finish();
                }
            }
            exclude.finish();
            SocketManager.getInstance().disconnect();
        }
    }

    public void finishAllActivities() {
        for (Activity activity : activityStack) {
            activity.finish();
        }
    }

    public void exitApp(Activity exclude) {
        // After finishing the activities, it kills at most the two sibling processes named ":tool"
        // and ":remote", then this process.
        finishActivitiesExcept(exclude);
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> appProcessInfos = am.getRunningAppProcesses();
        int current = Process.myPid();

        String toolProcess = getPackageName() + ":tool";
        String remoteProcess = getPackageName() + ":remote";
        ArrayList<String> processNames = new ArrayList<String>(2);
        processNames.add(toolProcess);
        processNames.add(remoteProcess);

        for (RunningAppProcessInfo info : appProcessInfos) {
            if (info != null) {
                if (info.pid != current) {
                    for (String name : processNames) {
                        if (TextUtils.equals(name, info.processName)) {
                            Process.killProcess(info.pid);
                            // The break right after the removal stops the for-each before it moves
                            // on over the changed list. Once both names have been found, the outer
                            // scan stops too.
                            processNames.remove(name);
                            break;
                        }
                    }
                    if (processNames.isEmpty()) {
                        break;
                    }
                }
            }
        }

        // Killing itself comes last, so the sibling processes are signalled first.
        Process.killProcess(current);
    }

    public void addActivity(Activity a) {
        if (activityStack != null) {
            activityStack.add(a);
        }
    }

    public void removeActivity(Activity a) {
        if (activityStack != null) {
            activityStack.remove(a);
        }
    }

    /**
     * 获取最上层Activity
     */
    public Activity getTopActivity() {
        // The last entry is the most recently created activity that has not yet been destroyed.
        if (activityStack != null && !activityStack.isEmpty()) {
            return activityStack.get(activityStack.size() - 1);
        }
        return null;
    }

    public List<Activity> getActivities() {
        // Returns the live list itself, not a copy, so callers see later changes and can change
        // it.
        return activityStack;
    }

    public void logout(Activity exclude) {
        UserManager.getInstance().logout();
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static int getMainThreadId() {
        return mainThreadId;
    }

    /**
     * @return 当前进程名字
     */
    public String getCurrentProcessName() {
        // cmdline holds NUL-separated arguments. readLine stops at a line break, and trim removes
        // the trailing NUL characters because it strips every character up to U+0020. An empty
        // line, a read error or a missing file all fall back to the manifest process name.
        File file = new File("/proc/self/cmdline");
        if (file.exists() && !file.isDirectory()) {
            BufferedReader br = null;
            try {
                br = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
                String name = br.readLine();
                if (!TextUtils.isEmpty(name)) {
                    return name.trim();
                }else{
                    return getApplicationInfo().processName;
                }
            } catch (Exception e) {
                Logger.e(logTag, e.getMessage());
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (Exception e) {
                        Logger.e(logTag, e.getMessage());
                    }
                }
            }
        }
        return getApplicationInfo().processName;
    }

}
