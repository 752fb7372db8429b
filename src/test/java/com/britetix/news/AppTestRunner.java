/*
 * Runs tests against a separate stub server process and resets process-wide state between tests.
 * The constructor starts the server once per JVM and publishes its address in the news.server.url
 * system property. That property is also the guard, so later runner instances, or a run that sets
 * it beforehand, start nothing. beforeTest then clears the listed static fields and FileProvider's
 * cache inside each test's sandbox.
 */
package com.britetix.news;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.Sandbox;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Robolectric with the app as its manifest declares it, talking to the backend stand-in
 * (stubs/server), which is started once per test JVM on a free port before any app starts.
 */
public class AppTestRunner extends RobolectricTestRunner {

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        startServer();
    }

    /**
     * The singletons a process keeps: the event bus (which the screens of earlier tests, never
     * destroyed, would still hear), the tabs, the video page and the update check's result.
     */
    private static final String[][] SINGLETONS = {
            {"org.greenrobot.eventbus.EventBus", "defaultInstance"},
            {"com.britetix.news.ui.events.EventTabFragment", "instance"},
            {"com.britetix.news.ui.home.HomeDiscoveryFragment", "instance"},
            {"com.britetix.news.ui.d.MineTabFragment", "instance"},
            {"com.britetix.news.video.VideoInfoFragment", "instance"},
            {"com.britetix.news.help.update.UpdateCheck", "instance"},
    };

    /** Each test starts the app as a new process would: Robolectric keeps static fields between tests. */
    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        // super runs first so the sandbox is ready. The loader below is the sandbox's, which holds
        // the copies of the app classes the test actually runs against.
        super.beforeTest(sandbox, method, bootstrappedMethod);
        ClassLoader loader = bootstrappedMethod.getDeclaringClass().getClassLoader();
        for (String[] singleton : SINGLETONS) {
            Field field = loader.loadClass(singleton[0]).getDeclaredField(singleton[1]);
            field.setAccessible(true);
            // Each field is set to null, as in a freshly loaded class.
            field.set(null, null);
        }
        // FileProvider keeps each authority's folders, and each test has new ones.
        Field roots = loader.loadClass("android.support.v4.content.FileProvider").getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    private static synchronized void startServer() throws InitializationError {
        // A set property means a server address is already known. synchronized keeps two runners
        // from both starting a server.
        if (System.getProperty("news.server.url") != null) {
            return;
        }
        File jar = new File("stubs/server/target/news-server.jar");
        try {
            // The port is read back from the server's output rather than chosen here. stderr is
            // merged into stdout so one reader sees every line.
            final Process server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                    "-Dnews.port=0", "-jar", jar.getPath()).redirectErrorStream(true).start();
            // The server is destroyed when the test JVM shuts down.
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
            final BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
            Pattern listening = Pattern.compile("listening on (127\\.0\\.0\\.1:\\d+)");
            for (String line = out.readLine(); line != null; line = out.readLine()) {
                Matcher m = listening.matcher(line);
                if (m.find()) {
                    System.setProperty("news.server.url", "http://" + m.group(1));
                    // Output after the address line is read and discarded, so the server never
                    // blocks on a full pipe. The thread is a daemon, so it does not keep the JVM
                    // alive.
                    Thread drain = new Thread(() -> {
                        try {
                            while (out.readLine() != null) {
                            }
                        } catch (Exception ignored) {
                        }
                    });
                    drain.setDaemon(true);
                    drain.start();
                    return;
                }
            }
            // Reached when the output ends without the address line, for example when the jar is
            // missing or the server exits.
            throw new InitializationError("stub server did not start: build it first (" + jar + ")");
        } catch (java.io.IOException e) {
            throw new InitializationError(e);
        }
    }
}
