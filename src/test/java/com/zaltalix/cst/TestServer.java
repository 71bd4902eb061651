/*
 * Shared Robolectric test support around CstServer, which the static initializer starts once and
 * whose URL it keeps. await is how the tests wait on the app's network. On first use it swaps the
 * HTTP client's thread pool, reached by reflection inside NetManger, for a single-thread pool that
 * counts requests. It then idles the main looper until nothing is pending. signIn, offline, next,
 * type and text build on this to move through screens as a user would.
 */
package com.zaltalix.cst;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zaltalix.cst.model.params.RegisterLawerUser;
import com.zaltalix.cst.net.NetManger;
import com.zaltalix.cst.register.activity.LoginActivity;

import org.apache.http.Header;
import org.apache.http.conn.params.ConnRoutePNames;
import org.robolectric.Robolectric;

import com.zaltalix.cst.server.CstServer;

import java.lang.reflect.Field;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * The server replacement for tests, and the steps through screens that the job tests share. The
 * server is started once (per Robolectric sandbox) on a free loopback port. server() points
 * cst.server.url at this sandbox's server, so each test class calls it in @BeforeClass, before
 * the app builds NetManger, which reads the setting once.
 */
public final class TestServer {
    private static final CstServer SERVER = new CstServer();
    private static final String URL;

    static {
        try {
            // Port 0 lets the system pick a free port, and start returns the URL the server
            // answers at. A failure aborts class loading, so every test that uses TestServer
            // fails.
            URL = SERVER.start(0);
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private TestServer() {
    }

    public static CstServer server() {
        System.setProperty("cst.server.url", URL);
        // The server is returned so tests can read its stored records and sent codes.
        return SERVER;
    }

    /** Requests that the app's HTTP client has taken and whose answers are not yet posted. */
    private static final AtomicInteger IN_FLIGHT = new AtomicInteger();
    /** The client's own pool, left to finish the requests taken before the first await. */
    private static ExecutorService earlier;

    /**
     * The app's HTTP client's pool, counting its requests in IN_FLIGHT. It runs them one at a
     * time: the client keeps one HttpContext for all its requests, so two at once can take each
     * other's connection ("Connection has been shut down") and fail at random.
     */
    private static final class CountingPool extends ThreadPoolExecutor {
        CountingPool() {
            // One core thread, one maximum thread and an unbounded queue: requests wait in order
            // and each runs alone.
            super(1, 1, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        }

        @Override
        public void execute(Runnable request) {
            // A request is counted when it is handed in, before it queues, so even a queued
            // request keeps await waiting. The finally uncounts it even if it throws.
            IN_FLIGHT.incrementAndGet();
            super.execute(() -> {
                try {
                    request.run();
                } finally {
                    IN_FLIGHT.decrementAndGet();
                }
            });
        }
    }

    /**
     * Runs the main looper, where the HTTP client delivers its answers, until cond holds and every
     * answer the client has taken is delivered, so that no late answer (a list's earlier reload)
     * overwrites what the test then reads; fails after thirty seconds (a slow, busy machine).
     */
    public static void await(BooleanSupplier cond) {
        AsyncHttpClient client = client();
        // Only the first call swaps the pool; later calls find a CountingPool already in place.
        // shutdown lets the old pool finish the requests it already took but accept no more.
        if (!(client.getThreadPool() instanceof CountingPool)) {
            earlier = client.getThreadPool();
            earlier.shutdown();
            client.setThreadPool(new CountingPool());
        }
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            // Answers are posted to the main looper, so idling it delivers those already finished.
            shadowOf(Looper.getMainLooper()).idle();
            if (IN_FLIGHT.get() == 0 && earlier.isTerminated()) {
                // The looper is idled once more after the pool looks quiet, because delivering one
                // answer can start a new request. The second IN_FLIGHT check catches that request
                // before cond is tested.
                shadowOf(Looper.getMainLooper()).idle();
                if (IN_FLIGHT.get() == 0 && cond.getAsBoolean()) {
                    return;
                }
            }
            // The deadline is 30000 ms after the call. Sleeping 10 ms per round gives the pool's
            // thread time to work.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no answer from the server in time");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static AsyncHttpClient client() {
        try {
            // Reads the private httpClient field of the NetManger singleton, so the pool swap and
            // the offline settings apply to the client the app itself uses.
            Field field = NetManger.class.getDeclaredField("httpClient");
            field.setAccessible(true);
            return (AsyncHttpClient) field.get(NetManger.getNetManger());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Takes the network down (true: the app's requests go to a closed port and fail at once, with
     * no retry) or brings it back, with the client's usual retries.
     */
    public static void offline(boolean down) {
        AsyncHttpClient client = client();
        if (down) {
            // Zero retries with zero sleep make a failure final. The proxy at loopback port 1
            // sends every connection to the closed port.
            client.setMaxRetriesAndTimeout(0, 0);
            client.setProxy("127.0.0.1", 1);
        } else {
            client.setMaxRetriesAndTimeout(AsyncHttpClient.DEFAULT_MAX_RETRIES, AsyncHttpClient.DEFAULT_RETRY_SLEEP_TIME_MILLIS);
            // Removing the proxy parameter from the underlying HttpClient's params undoes
            // setProxy.
            client.getHttpClient().getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
        }
    }

    /**
     * Makes an account on the server (register with the SMS code) and logs it in through the
     * login screen, as a user would; returns the screen once it has started MainActivity.
     */
    public static LoginActivity signIn(String mobile, String password) {
        final AtomicBoolean done = new AtomicBoolean();
        // One handler serves both requests. Success sets done, and a failure throws while the main
        // looper delivers it, which surfaces inside await.
        TextHttpResponseHandler handler = new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int status, Header[] headers, String body) {
                done.set(true);
            }

            @Override
            public void onFailure(int status, Header[] headers, String body, Throwable error) {
                throw new AssertionError(body, error);
            }
        };
        NetManger.getNetManger().sendCode(mobile, handler);
        await(done::get);
        // done is reset so the second await waits for the registration's answer, not the code's.
        done.set(false);
        NetManger.getNetManger().registerForLawer(
                new RegisterLawerUser(password, mobile, SERVER.lastCode(mobile)), handler);
        await(done::get);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.user_name_et, mobile);
        type(login, R.id.password_et, password);
        login.findViewById(R.id.login_btn).performClick();
        // The login screen finishes once the login answer is handled, which marks that
        // MainActivity was started.
        await(login::isFinishing);
        return login;
    }

    /** The screen that from started last, built up to resumed; it must be of this type. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails the test when the screen started last is of another class.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The texts of these views, joined by spaces. */
    public static String text(Activity a, int... ids) {
        StringBuilder sb = new StringBuilder();
        for (int id : ids) {
            // A space goes before every text except when nothing is written yet. For example, "a"
            // and "b" give "a b", while an empty first text leaves no leading space.
            sb.append(sb.length() > 0 ? " " : "").append(((TextView) a.findViewById(id)).getText());
        }
        return sb.toString();
    }
}
