/*
 * JUnit rule that starts a MockWebServer before each test, publishes its root URL in the
 * ede.server.url system property and clears RetrofitClient.INSTANCE. It also swaps the RxJava io
 * scheduler and the Android main-thread scheduler for trampoline, and sends computation to the
 * shared TestScheduler. After each test it undoes every one of these steps.
 */
package co.classplus.app;

import app.network.RetrofitClient;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.rules.ExternalResource;

/**
 * Points the app's roots at a MockWebServer and makes the schedulers synchronous: io and the main
 * thread run at once, timers run on {@link #time}.
 */
public class ServerRule extends ExternalResource {

    public final MockWebServer server = new MockWebServer();
    /**
     * Timers scheduled on the computation scheduler run only when a test advances this scheduler.
     */
    public final TestScheduler time = new TestScheduler();

    @Override
    protected void before() throws Throwable {
        server.start();
        System.setProperty("ede.server.url", server.url("/").toString());
        // The field is cleared here and again in after, so no instance left from another test
        // stays in it.
        RetrofitClient.INSTANCE = null;
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> time);
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @Override
    protected void after() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
        System.clearProperty("ede.server.url");
        RetrofitClient.INSTANCE = null;
        // A failed shutdown is ignored, so cleanup never fails a test after its assertions have
        // run.
        try {
            server.shutdown();
        } catch (java.io.IOException ignored) {
        }
    }
}
