package com.syridor.saschool;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.api.ApiServer;

/** Runs the app under Robolectric against the API stand-in from stubs/, reached as the app's proxy. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestCase {
	/**
	 * Set by startApi before each test; subclasses may use it.
	 */
	protected ApiServer api;

	@Before
	public void startApi() throws Exception {
		// Also rewrites http.proxyHost and http.proxyPort. A test that changes http.proxyPort
		// afterwards therefore affects only itself, because the next startApi resets it.
		api = ApiServer.startAsProxy();
	}

	@After
	public void stopApi() {
		api.stop();
	}

	/** Runs the main looper, a frame at a time, while worker threads answer, until done holds. */
	protected static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Runs at most 10000 rounds. Each round moves the looper clock 1 ms, so delayed
		// main-thread posts fire, and sleeps 1 ms of real time, so worker threads can answer.
		for (int i = 0; i < 10000 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
			Thread.sleep(1);
		}
		// Checks done one more time, so a condition met in the last round still passes.
		assertTrue("timed out", done.getAsBoolean());
	}

	protected static String text(View root, int id) {
		// Throws ClassCastException when id is not a TextView, and NullPointerException when it is
		// absent.
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String toast() {
		// Null when no toast has been shown since the last ShadowToast.reset.
		return ShadowToast.getTextOfLatestToast();
	}

	protected static Intent started(Activity activity) {
		// Consumes the recorded start, so a second call answers the next start, or null.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** A finger moved on view from fromY to toY. */
	protected static void drag(View view, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		// Sends four events at x=50 that share down time t and are 20 ms apart: down at fromY, a
		// move halfway, a move to toY, then up. For example, fromY 300 and toY 100 give y values
		// 300, 200, 100, 100, which is an upward finger.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50, (fromY + toY) / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 50, toY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 50, toY, 0));
	}
}
