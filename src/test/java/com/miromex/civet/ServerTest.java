package com.miromex.civet;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.miromex.civet.login.LoginGuard;
import com.miromex.civet.login.LoginSession;
import com.miromex.civet.stubserver.StubData;
import com.miromex.civet.stubserver.StubServer;
import com.miromex.civet.view.ObservableScrollView;
import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * Base of the tests: the stand-in server (started once, re-seeded before each test), the host's
 * part of starting the app (Picasso's provider, external storage), and waiting for answers on the
 * main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    protected static StubServer server;

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = StubServer.start(0);
            System.setProperty("civet.baseUrl", "http://localhost:" + server.port() + "/");
        }
        server.reset();
        LoginGuard.loggedIn = false;
        LoginGuard.myUserId = -1;
        Robolectric.setupContentProvider(PicassoProvider.class);
        // FileProvider takes the external storage's root once a run, so each test keeps it in one place
        ShadowEnvironment.setExternalStorageDirectory(Paths.get("target/external").toAbsolutePath());
    }

    /** Signs in as the server's user, the way the sign-in listeners do. */
    protected static void login(int userId) {
        LoginSession.saveToken(server.tokenFor(userId));
    }

    /**
     * Runs the main looper, its clock going with real time, until the condition holds (answers
     * arrive from OkHttp's threads, animations post delayed work).
     */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    /**
     * Runs the action while the handler answers on the stand-in server's port in its place; the
     * stand-in starts again after it, seeded afresh.
     */
    protected static void answering(HttpHandler handler, Consumer<HttpServer> action) throws IOException {
        int port = server.port();
        server.stop();
        HttpServer other = HttpServer.create(new InetSocketAddress(port), 0);
        other.createContext("/", handler);
        other.start();
        try {
            action.accept(other);
        } finally {
            other.stop(0);
            server = StubServer.start(port);
        }
    }

    /** Answers every call with the status and body. */
    protected static HttpHandler answer(int status, String body) {
        return exchange -> {
            byte[] bytes = body.getBytes("UTF-8");
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        };
    }

    /** Runs the main looper for a while, for answers that change nothing on screen. */
    protected static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() >= end);
    }

    /** A vertical drag on the scroll view, as a finger makes it: four moves, each a scroll event. */
    protected static void drag(ObservableScrollView view) {
        long t = SystemClock.uptimeMillis();
        view.onInterceptTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
        for (int y = 260; y >= 200; y -= 20) {
            MotionEvent move = MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0);
            view.onInterceptTouchEvent(move);
            view.onTouchEvent(move);
        }
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 200, 0));
    }

    /** Adds n pictures by 阿木 titled title, older than the seed's, to the server's data. */
    protected static void addPictures(int n, String title) {
        for (int i = 0; i < n; i++) {
            StubData.Pic pic = new StubData.Pic();
            pic.id = 100 + server.pictures().size();
            pic.userId = 4;
            pic.type = title;
            pic.desc = "";
            pic.file = "pic1.png";
            server.pictures().add(pic);
        }
    }

    /** Adds n unread notices from 阿木 to 林小画 (user 1) to the server's data. */
    protected static void addNotices(int n) {
        for (int i = 0; i < n; i++) {
            StubData.Notice notice = new StubData.Notice();
            notice.id = 100 + i;
            notice.toUserId = 1;
            notice.userId = 4;
            notice.type = "system";
            notice.content = "消息" + i;
            server.notifications().add(notice);
        }
    }
}
