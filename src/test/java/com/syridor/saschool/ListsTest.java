package com.syridor.saschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.TextView;

import com.syridor.darinnew.R;
import com.syridor.model.AgricultureListModel;
import com.syridor.xlistview.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileInputStream;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ListsTest extends AppTestCase {

	private static MainActivity mainOnTab(int tab) {
		// Clicks the tab, then idles so the fragment switch is committed before the list is looked
		// up.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(tab).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** The titles of the rows list shows, once it shows rows of a page with the given size. */
	private static List<String> titles(XListView list, int rows) throws InterruptedException {
		// Waits until the adapter count is rows + 2 (for 10 rows, 12) and at least one laid-out
		// data row holds thetitle.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows + 2
				&& list.getChildCount() > 1 && list.getChildAt(1).findViewById(R.id.thetitle) != null);
		List<String> titles = new ArrayList<>();
		// Reads only the children laid out on screen, so fewer titles than rows may come back when
		// the list is taller than the window.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView title = (TextView) list.getChildAt(i).findViewById(R.id.thetitle);
			if (title != null) {
				titles.add(title.getText().toString());
			}
		}
		return titles;
	}

	/** Taps the row at position (the header is 0) and answers the Intent it started. */
	private static Intent tap(MainActivity main, XListView list, int position) {
		// Turns the adapter position into a child index by subtracting the first visible position.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, 0);
		return started(main);
	}

	@Test
	public void healthNewsShowsEachCategoryOnItsOwnPageAndATapOpensTheArticle() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		XListView[] pages = new XListView[3];
		// Health-news pages are child fragments indexed by their "id" argument into a three-slot
		// array; pages 1 and 2 are checked.
		for (Fragment page : main.oneFragment.getChildFragmentManager().getFragments()) {
			pages[page.getArguments().getInt("id")] = (XListView) page.getView();
		}
		assertEquals(Arrays.asList("春季养肝正当时", "每天走路一万步有益吗", "夏季防暑指南"), titles(pages[1], 3));
		assertEquals(Arrays.asList("睡前少看手机", "正确洗手六步法", "办公室护眼小窍门"), titles(pages[2], 3));
		assertEquals("春季气候多变，注意作息规律、饮食清淡。", text(pages[1].getChildAt(1), R.id.zhong));
		// Only the date prefix of the time is pinned.
		assertTrue(text(pages[1].getChildAt(1), R.id.txt_time).startsWith("2015-12-1"));

		// The first row of page 2 must carry id "4".
		Intent open = tap(main, pages[2], 1);
		assertEquals(HealthyContentActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("4", open.getStringExtra("listid"));
	}

	/** Checks the tab's second row and its tap, and answers the time that row showed. */
	private static String checkTab(int tab, int listId, int rows, String title, Class<?> screen, String key)
			throws InterruptedException {
		MainActivity main = mainOnTab(tab);
		XListView list = (XListView) main.findViewById(listId);
		// The header has no thetitle view, so get(1) is the title of the row at position 2.
		assertEquals(title, titles(list, rows).get(1));
		// Child index 2 equals position 2 only while the list is at its top.
		String time = text(list.getChildAt(2), R.id.txt_time);
		Intent open = tap(main, list, 2);
		assertEquals(screen.getName(), open.getComponent().getClassName());
		assertEquals("2", open.getStringExtra(key));
		return time;
	}

	@Test
	public void agricultureListsTenRowsAndATapOpensTheArticle() throws Exception {
		String time = checkTab(R.id.re_haoyou, R.id.nongye_list, 10, "玉米合理密植", AgriultureContentActivity.class,
				"listid");
		assertTrue(time, time.startsWith("2016-03-02"));
	}

	@Test
	public void healthyMenuListsRecipesByNameAndATapOpensTheRecipe() throws Exception {
		checkTab(R.id.re_xiaoxi, R.id.caimenu_list, 4, "清炒西兰花", HealthyMenuContentActivity.class, "hid");
	}

	@Test
	public void knowledgeListsArticlesAndATapOpensTheArticle() throws Exception {
		checkTab(R.id.re_wo, R.id.knowledge_list, 4, "鸡蛋每天吃几个合适", KnowledgeContentActivity.class, "kid");
	}

	@Test
	public void pullingUpAtTheEndLoadsTheNextPageAndPullingDownReloadsTheFirst() throws Exception {
		XListView list = (XListView) mainOnTab(R.id.re_haoyou).findViewById(R.id.nongye_list);
		titles(list, 10);
		// With ten rows at positions 1 to 10, position 11 follows the last data row.
		list.setSelection(11);
		waitFor(() -> list.getLastVisiblePosition() == 11);
		list.setSelection(11);
		// An upward drag of 200 px at the end must load the next page. A count of 14 means 12 data
		// rows plus the two extra rows.
		drag(list, 300, 100);
		waitFor(() -> list.getAdapter().getCount() == 14);
		assertTrue(list.getFirstVisiblePosition() > 0);
		// The first page's first row stays at position 1; the next page's rows follow from
		// position 11, so position 12 is its second row.
		assertEquals("水稻育秧技术", ((AgricultureListModel.Tngou) list.getItemAtPosition(1)).getTitle());
		assertEquals("土壤改良技术", ((AgricultureListModel.Tngou) list.getItemAtPosition(12)).getTitle());

		list.setSelection(0);
		waitFor(() -> list.getFirstVisiblePosition() == 0);
		// A downward drag at the top must reload. titles then waits for a 10-row adapter again,
		// whose first title is the first page's first row.
		drag(list, 100, 300);
		assertEquals("水稻育秧技术", titles(list, 10).get(0));
	}

	@Test
	public void anUnreachableServerShowsTheNetworkHintAndClosesTheDialog() throws Exception {
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		XListView list = (XListView) mainOnTab(R.id.re_haoyou).findViewById(R.id.nongye_list);
		// Waits until the toast is shown and no dialog is showing.
		waitFor(() -> "请检查网络！".equals(toast()) && ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
		// No adapter is set after the failed load.
		assertNull(list.getAdapter());
	}

	@Test
	public void eachRowKeepsItsOwnPicture() throws Exception {
		XListView list = (XListView) mainOnTab(R.id.re_haoyou).findViewById(R.id.nongye_list);
		titles(list, 10);
		List<ImageView> pictures = new ArrayList<>();
		// Starts at child 1 to skip the header.
		for (int i = 1; i < list.getChildCount(); i++) {
			ImageView picture = (ImageView) list.getChildAt(i).findViewById(R.id.img);
			if (picture != null) {
				pictures.add(picture);
			}
		}
		assertTrue(pictures.size() > 2);
		// Pictures arrive asynchronously, so the test waits until every row has a drawable.
		waitFor(() -> pictures.stream().allMatch(p -> p.getDrawable() != null));
		for (int row = 0; row < pictures.size(); row++) {
			int got = ((BitmapDrawable) pictures.get(row).getDrawable()).getBitmap().getPixel(5, 5);
			int want;
			// The picture row at index r is compared with p(r+1).png; for example, the first one
			// found is compared with p1.png. The pixel at (5,5) must be within 8 on each of red,
			// green and blue.
			try (FileInputStream own = new FileInputStream("stubs/api/image/p" + (row + 1) + ".png")) {
				want = BitmapFactory.decodeStream(own).getPixel(5, 5);
			}
			assertTrue("row " + row, Math.abs(Color.red(got) - Color.red(want)) < 9
					&& Math.abs(Color.green(got) - Color.green(want)) < 9
					&& Math.abs(Color.blue(got) - Color.blue(want)) < 9);
		}
	}
}
