/*
 * Base class for the Robolectric tests. The shop server is started once per test class, and its
 * URL is published as a system property. Before each test the device gets Wi-Fi, a database and
 * counted AsyncTasks. Tests drive the app with launch and open, which build each activity from the
 * intent the previous one started. They wait with click, later and settle, which pump the main
 * looper and wait for counted tasks so that assertions see the finished state. After each test the
 * static login, database and payment state is reset so tests don't carry it into one another.
 */
package com.kc.ihaigo;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.kc.ihaigo.common.Config;
import com.kc.ihaigo.dao.DBUtils;
import com.kc.ihaigo.dao.DataBaseUtil;
import com.kc.ihaigo.dao.Settings;
import com.kc.ihaigo.ui.ContaierActivity;
import com.kc.ihaigo.ui.screens.SplashScreen;

import shop.ShopServer;

/** The app on a device on Wi-Fi, against the stand-in shop server. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	/**
	 * Shared by every test of a class; subclasses read what it has recorded, such as carts,
	 * favourites, comments and corrections.
	 */
	protected static ShopServer server;
	/** Background tasks handed to AsyncTask and not yet finished. */
	private static final AtomicInteger tasks = new AtomicInteger();

	@BeforeClass
	public static void startServer() {
		// The URL is published as the shop.server system property before any activity is built.
		server = ShopServer.start(0);
		System.setProperty("shop.server", server.url());
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** A device on Wi-Fi, whose app has put its database in place at an earlier start. */
	@Before
	public void device() {
		// AsyncTask's own serial executor, counting its tasks until each has run.
		ShadowPausedAsyncTask.overrideExecutor(r -> {
			// The count goes up before the task is queued, so settle never sees zero between
			// hand-off and start. The finally lowers it even when the task throws.
			tasks.incrementAndGet();
			AsyncTask.SERIAL_EXECUTOR.execute(() -> {
				try {
					r.run();
				} finally {
					tasks.decrementAndGet();
				}
			});
		});
		// The instance is dropped; only its construction is wanted, and it happens before any
		// screen touches the database.
		new DataBaseUtil(app());
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	@After
	public void resetApp() {
		// Static fields outlive a test, so without this reset a login or payment from one test
		// would leak into the next.
		DBUtils.close();
		Config.USERID = null;
		Config.PHONE_NUMBER = null;
		PayTask.setPaid(false);
	}

	protected static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper and waits for the background tasks until the app is quiet. */
	protected static void settle() {
		// Each round idles the looper, gives background threads 20 ms, then counts the round as
		// quiet if the looper is idle and no task is pending. Four quiet rounds in a row end the
		// loop, and any busy round resets the count. For example, busy, quiet, quiet, busy, then
		// four quiet ends after eight rounds. The cap of 1000 rounds, about 20 s of sleeping, ends
		// it without failing if the app never goes quiet.
		int quiet = 0;
		for (int i = 0; i < 1000 && quiet < 4; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			sleep(20);
			boolean idle = shadowOf(Looper.getMainLooper()).isIdle() && tasks.get() == 0;
			quiet = idle ? quiet + 1 : 0;
		}
	}

	/** Runs the app until done holds. */
	protected static void settle(BooleanSupplier done) {
		// Polls done up to 400 times at 25 ms, about 10 s. It does not fail when done never holds;
		// it settles fully either way, and the caller's assertions decide.
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			sleep(25);
		}
		settle();
	}

	/** Lets the device's clock run on (animations, timers). */
	protected static void later(long millis) {
		// idleFor moves the paused looper's clock forward and runs the messages that fall due in
		// that span; settle then finishes the work they started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		settle();
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// Wrapped so that callers need not declare the checked exception.
			throw new RuntimeException(e);
		}
	}

	/** Starts the app from its launcher until the main screen shows. */
	protected static ContaierActivity launch() {
		// setup runs the activity through create, start and resume. The 3000 ms advance lets the
		// splash screen's timed steps run, and open then fails unless ContaierActivity was started
		// next.
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		settle();
		later(3000);
		return (ContaierActivity) open(splash, ContaierActivity.class);
	}

	/** The activity that from started last, built and shown, when it is of type cls. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T open(Activity from, Class<T> cls) {
		Intent next = shadowOf(from).getNextStartedActivity();
		// getNextStartedActivity takes the intent off the queue, so a second open from the same
		// activity sees the activity started after it.
		if (next == null || !next.getComponent().getClassName().equals(cls.getName())) {
			throw new AssertionError("expected " + cls.getSimpleName() + " to start, got " + next);
		}
		// The activity is built from the started intent itself, so its extras arrive as the app
		// sent them.
		T a = Robolectric.buildActivity(cls, next).setup().get();
		settle();
		return a;
	}

	/** Logs the seeded user (13800138000, id 1) in as the app's login does. */
	protected static void logIn() {
		// Only stored state changes here: no request goes to the server, which holds the seeded
		// records under user id 1.
		Config.setUserId(app(), "1");
		Settings.setBoolean(true, app(), "is_login");
	}

	protected static void click(Activity a, int id) {
		View v = a.findViewById(id);
		// A missing id gives null and a NullPointerException here. performClick runs the listener
		// at once, and settle then waits for whatever the listener started.
		v.performClick();
		settle();
	}

	protected static String toast() {
		// This is the latest toast of the test, so if a click shows none, it may still be the text
		// of an earlier toast.
		return ShadowToast.getTextOfLatestToast();
	}
}
