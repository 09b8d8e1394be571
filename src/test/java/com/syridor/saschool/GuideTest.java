/*
 * Covers the guide screen's first-launch flag, "isfrist" in the "welcome" preferences. A first
 * launch shows three pages, and the last page's button sets the flag and opens MainActivity. A
 * launch with the flag already set goes straight to MainActivity. Destroying the guide without
 * using its button leaves the flag unset.
 */
package com.syridor.saschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.syridor.darinnew.R;
import com.syridor.guide.GuideActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class GuideTest extends AppTestCase {

	/**
	 * Uses the same preferences file name and mode the app must use for the flag.
	 */
	private static SharedPreferences welcome() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("welcome", Context.MODE_PRIVATE);
	}

	@Test
	public void firstLaunchSwipesThreePagesAndTheLastButtonOpensTheMainScreen() {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
		assertEquals(3, pager.getAdapter().getCount());
		assertFalse(guide.isFinishing());

		// Jumps to the last page, then idles so the pager settles before btn_ok is clicked.
		pager.setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		guide.findViewById(R.id.btn_ok).performClick();

		assertTrue(welcome().getBoolean("isfrist", false));
		assertEquals(MainActivity.class.getName(), started(guide).getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}

	@Test
	public void aLaterLaunchGoesStraightToTheMainScreen() {
		// commit, not apply, so the write is finished before the activity reads the flag.
		welcome().edit().putBoolean("isfrist", true).commit();
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		assertEquals(MainActivity.class.getName(), started(guide).getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}

	@Test
	public void leavingTheGuideWithoutItsButtonShowsItAgain() {
		// Runs a full lifecycle to destroy without btn_ok; the second launch must still show the
		// guide and start nothing.
		Robolectric.buildActivity(GuideActivity.class).setup().pause().stop().destroy();
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		assertFalse(guide.isFinishing());
		assertEquals(null, started(guide));
	}
}
