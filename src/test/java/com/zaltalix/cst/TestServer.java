package com.zaltalix.cst;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zaltalix.cst.server.CstServer;

import java.util.function.BooleanSupplier;

/**
 * The server replacement for tests: started once (per Robolectric sandbox) on a free loopback
 * port, with cst.server.url pointing NetManger at it. Touch it (e.g. TestServer.server() in a
 * static initializer or @BeforeClass) before the app builds NetManger, which reads the setting once.
 */
public final class TestServer {
    private static final CstServer SERVER = new CstServer();

    static {
        try {
            System.setProperty("cst.server.url", SERVER.start(0));
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private TestServer() {
    }

    public static CstServer server() {
        return SERVER;
    }

    /**
     * Runs the main looper, where the HTTP client delivers its answers, until cond holds; fails
     * after ten seconds.
     */
    public static void await(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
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
}
