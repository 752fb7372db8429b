/*
 * Installs a process-wide handler for uncaught exceptions that writes a crash report and then
 * passes the crash on. init records the previous default handler and puts this singleton in its
 * place. uncaughtException prints the innermost cause's stack trace and cuts it at the first
 * non-ASCII character. It writes the result through saveCrashLog, under a header with the time,
 * app version, device model, Android release and, when UserManager has user info, the user id and
 * nickname. Finally it calls the recorded handler with the original throwable.
 */
package com.britetix.news.base;

import android.content.Context;
import android.os.Build;
import android.util.StringBuilderPrinter;

import com.britetix.news.bean.UserInfo;
import com.britetix.news.util.WeChatLog;
import com.britetix.news.util.CacheUtils;
import com.britetix.news.help.UserManager;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Description: 自定义全局处理异常类
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    public static final String TAG = "CrashHandler";
    private Thread.UncaughtExceptionHandler defaultHandler;//系统默认的UncaughtException处理类
    private static CrashHandler INSTANCE = new CrashHandler();//CrashHandler实例
    private Context context;//程序的Context对象

    /**
     * 保证只有一个CrashHandler实例
     */
    private CrashHandler() {
    }

    /**
     * 获取CrashHandler实例 ,单例模式
     */
    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    /**
     * 初始化
     * 注册Context对象, 获取系统默认的UncaughtException处理器, 设置该CrashHandler为程序的默认处理器
     */
    public void init(Context ctx) {
        context = ctx;
        // Call this once: a second call would record this instance as the previous handler, so
        // uncaughtException would call back into itself.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * 当UncaughtException发生时会转入该重写的方法来处理
     */
    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // Any failure while building or saving the log is printed and swallowed, so the crash
        // still reaches the previous handler.
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            PrintStream printStream = new PrintStream(out);
            Throwable t = throwable;
            // Walks to the innermost cause, so only that stack trace is logged; the previous
            // handler still gets the original throwable.
            while (t.getCause() != null) {
                t = t.getCause();
            }
            t.printStackTrace(printStream);
            String crashLog = out.toString();
            crashLog = truncateAtNonAscii(crashLog);
            saveCrashLog(crashLog);
            out.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        //交给系统默认的异常处理器来处理错误
        defaultHandler.uncaughtException(thread, throwable);
    }

    public static void saveCrashLog(String crashLog) {
        try {
            // 2560 is only an initial capacity; a longer report grows the buffer.
            StringBuilder buffer = new StringBuilder(2560);
            StringBuilderPrinter printer = new StringBuilderPrinter(buffer);
            printer.println("############################"
                    + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(new Date()) + "############################");
            printer.println("#client.version=" + CacheUtils.getPackageInfo(MyApplication.getInstance()).versionName);
            printer.println("#client.model=" + Build.MODEL);
            printer.println("#client.android.version=" + Build.VERSION.RELEASE);
            UserInfo userInfo = UserManager.getInstance().getUserInfo();
            if(userInfo != null){
                printer.println("#client.user.id=" + userInfo.getId());
                printer.println("#client.user.nickname=" + userInfo.getNickName());
            }
            printer.println(crashLog);
            // println adds its own line break, so each report ends with blank lines after the
            // stack trace.
            printer.println("\n");
            WeChatLog.write(buffer.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 在第一个非 ASCII 字符处截断
    private static String truncateAtNonAscii(String in) {
        // A null input gives null back.
        if (in == null) {
            return null;
        }
        char[] chars = in.toCharArray();

        if (chars == null) {
            return null;
        }
        boolean truncated = false;
        int count = 0;
        for (count = 0; count < chars.length; count++) {
            if (chars[count] > 127) {
                chars[count] = '\0';
                truncated = true;
                break;
            }
        }
        if (truncated) {
            return new String(chars, 0, count);
        }
        return in;
    }
}
