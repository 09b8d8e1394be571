package com.syridor.saschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.syridor.darinnew.R;
import com.syridor.qq.com.QZoneShare;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

public class ContentTest extends AppTestCase {

	/** An article screen, the extra that names its article, its share entry and article 1's title. */
	record Screen(Class<? extends Activity> type, String key, int share, String title, String url) {
	}

	/**
	 * Each row holds the activity class, the extra key it reads, the id of its share view, the
	 * title expected for article 1, and the path segment expected in its share link.
	 * HealthyContentActivity uses lin_fenxiang; the other three use lin_nongye_fenxiang.
	 */
	static final Screen[] SCREENS = {
			new Screen(HealthyContentActivity.class, "listid", R.id.lin_fenxiang, "春季养肝正当时", "info"),
			new Screen(AgriultureContentActivity.class, "listid", R.id.lin_nongye_fenxiang, "水稻育秧技术", "tech"),
			new Screen(HealthyMenuContentActivity.class, "hid", R.id.lin_nongye_fenxiang, "山药排骨汤", "food"),
			new Screen(KnowledgeContentActivity.class, "kid", R.id.lin_nongye_fenxiang, "感冒了要不要吃抗生素", "lore") };

	/** Opens article 1 on screen and waits until it is shown. */
	private static ActivityController<? extends Activity> open(Screen screen) throws InterruptedException {
		// The article id is passed as the String "1", not as an int.
		ActivityController<? extends Activity> article = Robolectric
				.buildActivity(screen.type(), new Intent().putExtra(screen.key(), "1")).setup();
		// txt_biaotis turning non-empty is the sign that the loaded article has been bound.
		waitFor(() -> !text(article.get().getWindow().getDecorView(), R.id.txt_biaotis).isEmpty());
		return article;
	}

	private static PopupWindow popup() {
		// Answers the latest popup shown anywhere in the application, which is the one the last
		// click opened.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void articlesShowTitleBodyWithPicturesAndHeaderAndTheBackIconCloses() throws Exception {
		for (Screen screen : SCREENS) {
			// Clears the picture caches between screens so that each screen loads its pictures
			// again. This is skipped while the loader is not yet initialised.
			if (ImageLoader.getInstance().isInited()) {
				ImageLoader.getInstance().clearMemoryCache();
				ImageLoader.getInstance().clearDiskCache();
			}
			Activity article = open(screen).get();
			assertEquals(screen.title(), text(article.getWindow().getDecorView(), R.id.txt_biaotis));
			CharSequence body = ((TextView) article.findViewById(R.id.txt_content)).getText();
			assertTrue(body.toString().contains("以上内容仅供参考。"));
			// Casts the body to Spanned, so it must be styled text; exactly one ImageSpan is
			// expected.
			ImageSpan[] pictures = ((Spanned) body).getSpans(0, body.length(), ImageSpan.class);
			assertEquals(1, pictures.length);
			// The decoded inline picture must be 24 pixels wide.
			assertEquals(24, ((BitmapDrawable) pictures[0].getDrawable()).getBitmap().getWidth());
			Rect bounds = pictures[0].getDrawable().getBounds();
			assertEquals("a square picture stays square", bounds.width(), bounds.height());
			ImageView header = (ImageView) article.findViewById(R.id.img_agrulture);
			// Only some screens have img_agrulture. Where it exists, its drawable must be a
			// BitmapDrawable with a bitmap.
			if (header != null) {
				assertNotNull(screen.type().getName(), ((BitmapDrawable) header.getDrawable()).getBitmap());
			}
			article.findViewById(R.id.img_back).performClick();
			assertTrue(article.isFinishing());
		}
	}

	@Test
	public void anUnreachableServerShowsTheNetworkHintAndClosesTheScreen() throws Exception {
		// Binds a free port and closes it at once, leaving a port with nothing listening. Pointing
		// http.proxyPort there makes every request fail to connect until the next startApi resets
		// it.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		for (Screen screen : SCREENS) {
			// Reset so the wait below sees this screen's toast and not the previous screen's.
			ShadowToast.reset();
			Activity article = Robolectric.buildActivity(screen.type(), new Intent().putExtra(screen.key(), "1"))
					.setup().get();
			waitFor(() -> "请检查网络！".equals(toast()));
			assertTrue(article.isFinishing());
			// No dialog may still be showing once the screen closes.
			assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
		}
	}

	@Test
	public void theCommentBoxOpensWarnsWhenEmptyThenPostsClearsAndHides() throws Exception {
		for (Screen screen : SCREENS) {
			Activity article = open(screen).get();
			EditText box = (EditText) article.findViewById(R.id.edi_pin);
			// The box starts hidden; the first btn_discuss click only reveals it.
			assertEquals(View.GONE, box.getVisibility());
			article.findViewById(R.id.btn_discuss).performClick();
			assertEquals(View.VISIBLE, box.getVisibility());

			// A second click with the box empty gives a warning toast, and the box stays open.
			article.findViewById(R.id.btn_discuss).performClick();
			assertEquals("请输入评论内容！", toast());
			assertEquals(View.VISIBLE, box.getVisibility());

			box.setText("写得好");
			// A third click with text gives the success toast, clears the text and hides the box
			// again.
			article.findViewById(R.id.btn_discuss).performClick();
			assertEquals("评论成功", toast());
			assertEquals("", box.getText().toString());
			assertEquals(View.GONE, box.getVisibility());
		}
	}

	@Test
	public void likeSaysThirtyTwoLikes() throws Exception {
		for (Screen screen : SCREENS) {
			Activity article = open(screen).get();
			article.findViewById(R.id.btn_dian).performClick();
			assertEquals("32个赞", toast());
		}
	}

	@Test
	public void theShareEntryTogglesThePopupWhoseQZoneEntrySharesTheArticle() throws Exception {
		for (Screen screen : SCREENS) {
			Activity article = open(screen).get();
			// The first click opens the popup and the second closes that same instance. The third
			// click reopens it so its entries can be used.
			article.findViewById(screen.share()).performClick();
			PopupWindow popup = popup();
			assertTrue(popup.isShowing());
			article.findViewById(screen.share()).performClick();
			assertFalse(popup.isShowing());

			article.findViewById(screen.share()).performClick();
			// lin_weixin only shows a toast and leaves the popup open, so the next entry can be
			// clicked in the same popup.
			popup.getContentView().findViewById(R.id.lin_weixin).performClick();
			assertEquals("正在实现", toast());
			popup.getContentView().findViewById(R.id.lin_qq_fenxiang).performClick();
			assertFalse(popup.isShowing());
			// Idling lets the posted share result run before the toast is read.
			shadowOf(Looper.getMainLooper()).idle();
			// Turns escaped "\/" back into "/" before matching. The answer must contain the title,
			// the picture base URL and the screen's path, for example "/info/show/1" for the first
			// screen.
			String answer = toast().replace("\\/", "/");
			assertTrue(answer, answer.startsWith("onComplete: ") && answer.contains(screen.title())
					&& answer.contains("http://tnfs.tngou.net/image/p") && answer.contains("/" + screen.url() + "/show/1"));
		}
	}

	@Test
	public void aQZoneShareWithoutTitleToastsTheError() throws Exception {
		Activity article = open(SCREENS[0]).get();
		// Calls QZoneShare directly with a null title; the same activity is passed as both
		// constructor arguments.
		new QZoneShare(article, article).share(null, "描述", "/p1.png", "http://www.tngou.net/info/show/1");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("onError: 缺少 title", toast());
	}

	@Test
	public void weiboSharesTheDescriptionAndTheAnswerComesBackToOnResponse() throws Exception {
		for (Screen screen : SCREENS) {
			ActivityController<? extends Activity> article = open(screen);
			article.get().findViewById(screen.share()).performClick();
			popup().getContentView().findViewById(R.id.lin_weibo_fenxiang).performClick();
			// The lin_weibo_fenxiang entry must start the same activity class with
			// FLAG_ACTIVITY_SINGLE_TOP. Passing that intent to newIntent delivers it to the
			// running screen.
			Intent answer = started(article.get());
			assertEquals(screen.type().getName(), answer.getComponent().getClassName());
			assertTrue((answer.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
			article.newIntent(answer);
			assertEquals("ok", toast());
		}
	}

	@Test
	public void weiboCancelAtLaunchAndFailureLaterReachTheirToasts() throws Exception {
		for (Screen screen : SCREENS) {
			// ERRCODE 1 is put in the launch intent itself, so the screen must report it during
			// setup.
			Intent cancelled = new Intent().putExtra(screen.key(), "1").putExtra(WeiboShareSDK.ERRCODE, 1);
			ActivityController<? extends Activity> article = Robolectric.buildActivity(screen.type(), cancelled)
					.setup();
			assertEquals("ERR_CANCEL", toast());
			// ERRCODE 2 with an ERRMSG arrives later through newIntent and must produce the
			// message toast.
			article.newIntent(new Intent().putExtra(WeiboShareSDK.ERRCODE, 2).putExtra(WeiboShareSDK.ERRMSG, "网络错误"));
			assertEquals("Error Message: 网络错误", toast());
		}
	}
}
