/*
 * Covers the main screen's tabs, its fragments kept across tab switches and across a recreate, the
 * back press that exits only when repeated within two seconds, and the about icon on three tabs.
 * An exit is detected by installing a SecurityManager that turns System.exit into an exception, so
 * the test JVM keeps running.
 */
package com.syridor.saschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.syridor.darinnew.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

public class MainActivityTest extends AppTestCase {

	private static int icon(MainActivity main, int id) {
		// Answers the resource id the view's background was created from, read through the shadow
		// drawable.
		return shadowOf(main.findViewById(id).getBackground()).getCreatedFromResId();
	}

	/**
	 * Asserts the background of each of the four tab buttons, in the order faxian, haoyou, xiaoxi,
	 * wo.
	 */
	private static void assertIcons(MainActivity main, int faxian, int haoyou, int xiaoxi, int wo) {
		assertEquals(faxian, icon(main, R.id.btn_faxian));
		assertEquals(haoyou, icon(main, R.id.btn_haoyou));
		assertEquals(xiaoxi, icon(main, R.id.btn_xiaoxi));
		assertEquals(wo, icon(main, R.id.btn_wo));
	}

	@Test
	public void tabsSwitchPagesThatAreCreatedOnceAndKept() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Tab one is shown at setup without any click.
		assertTrue(main.oneFragment.isVisible());

		main.findViewById(R.id.re_haoyou).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.twoFragment.isVisible());
		assertTrue(main.oneFragment.isHidden());
		assertIcons(main, R.drawable.x_1, R.drawable.n_1, R.drawable.s_1, R.drawable.z_1);

		main.findViewById(R.id.re_xiaoxi).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.threeFragment.isVisible());
		assertIcons(main, R.drawable.x_1, R.drawable.n, R.drawable.s, R.drawable.z_1);

		main.findViewById(R.id.re_wo).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.fourFragment.isVisible());
		assertIcons(main, R.drawable.x_1, R.drawable.n, R.drawable.s_1, R.drawable.z);

		// Keeps a reference so that after switching away and back the same fragment instance must
		// be reused.
		Object two = main.twoFragment;
		main.findViewById(R.id.re_faxian).performClick();
		// Two clicks before a single idle; the state must match the last click.
		main.findViewById(R.id.re_haoyou).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(two, main.twoFragment);
		assertTrue(main.twoFragment.isVisible());
		assertTrue(main.fourFragment.isHidden());
	}

	@Test
	public void aRecreatedMainScreenTakesBackItsPagesAndShowsOnlyOne() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		controller.get().findViewById(R.id.re_haoyou).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// After recreate, the screen must show tab one with tab two hidden, and exactly one
		// fragment held by the manager may be visible.
		MainActivity main = controller.recreate().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.oneFragment.isVisible());
		assertTrue(main.twoFragment.isHidden());
		assertEquals(1, main.getSupportFragmentManager().getFragments().stream()
				.filter(page -> page != null && page.isVisible()).count());
	}

	/** Presses back; true when the app then called System.exit(0), which is caught here. */
	private static boolean pressBackExits(MainActivity main) {
		// checkPermission is overridden as empty, so every other permission check passes and only
		// exit is refused.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				// The message "exit " plus the status lets the catch check that the status was 0.
				throw new SecurityException("exit " + status);
			}
		});
		try {
			assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK,
					new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
			return false;
		} catch (SecurityException exit) {
			assertEquals("exit 0", exit.getMessage());
			return true;
		} finally {
			// Cleared in finally, so the manager is removed whether or not the press exited.
			System.setSecurityManager(null);
		}
	}

	@Test
	public void aSecondBackPressWithinTwoSecondsExits() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertFalse(pressBackExits(main));
		assertEquals("再按一次退出程序", toast());
		assertFalse(main.isFinishing());
		assertTrue(pressBackExits(main));
		assertTrue(main.isFinishing());
	}

	@Test
	public void aBackPressAfterTwoSecondsShowsTheHintAgain() throws InterruptedException {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertFalse(pressBackExits(main));
		// Sleeps 2100 ms of real time, just past the two-second window named in the test.
		Thread.sleep(2100);
		// Reset so the assertion below sees the toast from the second press.
		ShadowToast.reset();
		assertFalse(pressBackExits(main));
		assertEquals("再按一次退出程序", toast());
		assertFalse(main.isFinishing());
	}

	@Test
	public void theAboutIconOfTheOtherTabsOpensTheAboutScreen() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		for (int tab : new int[] { R.id.re_haoyou, R.id.re_xiaoxi, R.id.re_wo }) {
			main.findViewById(tab).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// Picks the fragment that belongs to the tab just clicked.
			View page = tab == R.id.re_haoyou ? main.twoFragment.getView()
					: tab == R.id.re_xiaoxi ? main.threeFragment.getView() : main.fourFragment.getView();
			page.findViewById(R.id.imageView2).performClick();
			Intent about = started(main);
			assertEquals(GuanyuActivity.class.getName(), about.getComponent().getClassName());
			// Launches the about screen with the started intent; its content view must hold
			// exactly one child.
			GuanyuActivity screen = Robolectric.buildActivity(GuanyuActivity.class, about).setup().get();
			assertEquals(1, ((ViewGroup) screen.findViewById(android.R.id.content)).getChildCount());
		}
	}
}
