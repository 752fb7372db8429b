/*
 * Holds the process name given to init and classifies it. The checks should run after init; before
 * it, the name is null and the process counts as main.
 */
package com.britetix.news.help;

/**
 * 判断当前进程。Android 上本应用的进程名为包名（主进程）或 "包名:后缀"（子进程）。
 * 不是 "包名:后缀" 形式的名字都算主进程：设备上即包名本身；在宿主 JVM 里（如 Robolectric），
 * 名字是 JVM 的命令行，应用只有这一个进程。
 * 子进程中，本应用自己的 ":tool"、":remote"（见 MyApplication.exitApp）照常初始化，
 * 其余子进程（第三方组件开的进程）被忽略。
 */
public class ProcessChecker {
    private static final String PACKAGE_NAME = "com.britetix.news";
    private static final String[] OWN_SUB_PROCESSES = {":tool", ":remote"};
    private static String processName;

    public static void init(String name) {
        processName = name;
    }

    public static boolean isMainProcess() {
        // For example, com.britetix.news:tool is not the main process, while com.britetix.news and
        // a null name both are.
        return processName == null || !processName.startsWith(PACKAGE_NAME + ":");
    }

    public static boolean isIgnoredProcess() {
        if (isMainProcess()) {
            return false;
        }
        // The colon is kept, so com.britetix.news:tool gives ":tool", which matches the form of
        // the OWN_SUB_PROCESSES entries.
        String suffix = processName.substring(PACKAGE_NAME.length());
        for (String own : OWN_SUB_PROCESSES) {
            if (own.equals(suffix)) {
                return false;
            }
        }
        return true;
    }
}
