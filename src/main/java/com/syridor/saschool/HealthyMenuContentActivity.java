/*
 * Shows one recipe: onCreate reads the "hid" extra and starts a thread that fetches the recipe's
 * JSON, parses it with Gson, renders its HTML message with enlarged inline images and loads a
 * cover picture synchronously through Universal Image Loader. When the thread finishes it posts
 * the model to mHandler on the main thread, which sets the name, body and cover and closes the
 * loading dialog, or shows a network hint and closes the screen when no model was parsed. Clicks
 * reveal and hide a comment box, toggle a share popup inflated from its own layout, and share to
 * QQ or Weibo from the model's fields. Weibo results return through onResponse.
 */
package com.syridor.saschool;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.syridor.darinnew.R;
import com.syridor.model.HealthyMenuContentModel;
import com.syridor.qq.com.QZoneShare;
import com.syridor.util.MyListUtil;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.constant.WBConstants;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class HealthyMenuContentActivity extends Activity implements
		View.OnClickListener, IWeiboHandler.Response {
	ImageView img_back;
	ImageView img_agrulture;
	TextView txt_biaoti;
	TextView txt_content;
	String shuju;
	ProgressDialog dialog;
	PopupWindow mpop;
	View conView;
	/**
	 * Cover bitmap decoded on the loader thread and set into img_agrulture by mHandler; it stays
	 * null if the download fails.
	 */
	Bitmap Image;
	/**
	 * True while the comment box is hidden; the first btn_discuss click reveals the box and clears
	 * this flag, and a successful send sets it back.
	 */
	Boolean iSxian = true;
	HealthyMenuContentModel myModel;
	Button btn_discuss, btn_dian;
	EditText edi_pin;
	private LinearLayout lin_weixin, lin_qq_fenxiang, lin_weibo_fenxiang,
			lin_nongye_fenxiang;
	PopupWindow popupWindow;
	/**
	 * Rendered recipe body, assigned on the loader thread before the message is posted, so
	 * mHandler reads the finished value.
	 */
	Spanned sp;
	String name, detail, hid;
	/**
	 * The shared loader instance; loading goes through ImageLoader.getInstance(), which yields
	 * this same singleton.
	 */
	public ImageLoader imgLoader = ImageLoader.getInstance();
	ImageView imageView2;
	/** 微博分享 */
	IWeiboShareAPI mWeiboShareAPI;

	Runnable mRunnable = new Runnable() {
		public void run() {
			// A blocking call on the loader thread; hid is joined into the query by string
			// concatenation, so a missing extra becomes the text "null".
			shuju = MyListUtil
					.getRequest("http://www.tngou.net/api/food/show?id=" + hid);
			Gson gson = new Gson();
			myModel = gson.fromJson(shuju, HealthyMenuContentModel.class);
			// A failed request answers "", which parses to null: the handler gets no model.
			if (myModel == null) {
				mHandler.sendEmptyMessage(0);
				return;
			}

			// fromHtml calls the getter synchronously on this thread, once for each img tag, so
			// every inline picture is downloaded before fromHtml returns.
			sp = Html.fromHtml(myModel.getMessage(), new Html.ImageGetter() {
				@Override
				public Drawable getDrawable(String source) {
					Drawable myDrawable = null;
					// try-with-resources closes the stream whether decoding succeeds or throws; a
					// bad URL or a network error leaves myDrawable null.
					try (InputStream is = new URL(source).openStream()) {
						myDrawable = Drawable.createFromStream(is, "src");
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					if (myDrawable == null) {
						// Returning here keeps setBounds from running on an image that could not
						// be decoded.
						return null;
					}
					// Each inline image is drawn at seven times its intrinsic size in both
					// directions; a 40x30 image gets bounds of 280x210, with no cap at the screen
					// width.
					myDrawable.setBounds(0, 0,
							myDrawable.getIntrinsicWidth() * 7,
							myDrawable.getIntrinsicHeight() * 7);
					return myDrawable;
				}

			}, null);
			// 设置加载图片指定大小
			ImageSize imageSize = new ImageSize(180, 180);
			// RGB_565 stores two bytes per pixel instead of four, and both caches let a later load
			// of the same address skip the download.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(true)// 设置图片暂存于内存
					.cacheOnDisk(true)// 设置图片暂存于本地
					.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片格式
					.build();// 设置完成一个DisplayImageOptions 对象
			// The loader needs a configuration before loadImageSync is called, so it is set up
			// here on every run of the thread.
			imgLoader.init(ImageLoaderConfiguration.createDefault(HealthyMenuContentActivity.this));
			// The model's img value is appended directly after "image" with no separator, so it
			// must begin with its own slash. loadImageSync returns once the download ends, so
			// Image holds the picture (or null if it failed) before the handler shows it.
			Image = ImageLoader.getInstance().loadImageSync(
					"http://tnfs.tngou.net/image" + myModel.getImg(),
					imageSize, options);

			// The model travels in obj, which lets handleMessage tell this success message from
			// the empty one sent on failure, whose obj is null.
			Message msg = mHandler.obtainMessage();
			msg.obj = myModel;
			mHandler.sendMessage(msg);
		}

	};
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			HealthyMenuContentModel contentModel = (HealthyMenuContentModel) msg.obj;
			// No model: the hint is shown and the screen, which has nothing to show, closes.
			if (contentModel == null) {
				Toast.makeText(HealthyMenuContentActivity.this, "请检查网络！", Toast.LENGTH_SHORT).show();
				dialog.dismiss();
				finish();
				return;
			}
			detail = contentModel.getMessage();
			// The "" concatenation below shows a null name as the text "null" rather than passing
			// null to setText.
			name = contentModel.getName();
			txt_biaoti.setText(name + "");
			txt_content.setText(sp);
			img_agrulture.setImageBitmap(Image);
			dialog.dismiss();

		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.agriulture_content);

		// The popup's share rows live in this separately inflated view, so they are looked up on
		// conView rather than through the activity's findViewById.
		View conView = LayoutInflater.from(this).inflate(R.layout.popmenu, null);
		
		txt_biaoti = (TextView) findViewById(R.id.txt_biaotis);
		img_agrulture = (ImageView) findViewById(R.id.img_agrulture);
		txt_content = (TextView) findViewById(R.id.txt_content);
		img_back = (ImageView) findViewById(R.id.img_back);
		btn_discuss = (Button) findViewById(R.id.btn_discuss);
		edi_pin = (EditText) findViewById(R.id.edi_pin);
		btn_dian = (Button) findViewById(R.id.btn_dian);
		lin_nongye_fenxiang = (LinearLayout) findViewById(R.id.lin_nongye_fenxiang);
		lin_qq_fenxiang = (LinearLayout) conView
				.findViewById(R.id.lin_qq_fenxiang);
		lin_weibo_fenxiang = (LinearLayout) conView
				.findViewById(R.id.lin_weibo_fenxiang);
		lin_weixin = (LinearLayout) conView.findViewById(R.id.lin_weixin);
		lin_weixin.setOnClickListener(this);
		lin_weibo_fenxiang.setOnClickListener(this);
		lin_qq_fenxiang.setOnClickListener(this);
		lin_nongye_fenxiang.setOnClickListener(this);
		btn_discuss.setOnClickListener(this);
		btn_dian.setOnClickListener(this);
		img_back.setOnClickListener(this);

		/*
		 * 微博分享
		 */
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");

		// Registers the app key with the Weibo SDK before any share request or response is handled
		// below.
		mWeiboShareAPI.registerApp();

		mWeiboShareAPI.getWeiboAppSupportAPI();

		// 接收微博客户端返回的数据
		mWeiboShareAPI.handleWeiboResponse(getIntent(), this);

		dialog = ProgressDialog.show(HealthyMenuContentActivity.this, "提示",
				"正在加载...");
		// Read before the thread starts two lines below, because the runnable builds its request
		// from this id.
		hid = getIntent().getStringExtra("hid");
		// The loading dialog ignores outside touches; only mHandler dismisses it, on success or on
		// failure.
		dialog.setCanceledOnTouchOutside(false);
		Thread mThread = new Thread(mRunnable);
		mThread.start();
		// Focusable, with a background and outside touches allowed, so a tap outside or the back
		// key closes it.
		mpop = new PopupWindow(conView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mpop.setOutsideTouchable(true);
		mpop.setBackgroundDrawable(new BitmapDrawable());
		mpop.setFocusable(true);

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;

		// Toggles the share popup: a second tap on the same row closes it.
		case R.id.lin_nongye_fenxiang:
			if (mpop.isShowing()) {
				mpop.dismiss();
			} else {
				mpop.showAsDropDown(lin_nongye_fenxiang);
			}
			break;

		case R.id.btn_discuss:
			String content = edi_pin.getText().toString();
			// The first click only reveals the box; later clicks reject empty text, or clear the
			// box, hide it and reset the flag so the next click reveals it again.
			if (iSxian) {
				edi_pin.setVisibility(View.VISIBLE);
				iSxian = false;
			} else if (content.isEmpty()) {
				Toast.makeText(HealthyMenuContentActivity.this, "请输入评论内容！",
						Toast.LENGTH_SHORT).show();
			} else {
				edi_pin.setText("");
				Toast.makeText(HealthyMenuContentActivity.this, "评论成功",
						Toast.LENGTH_SHORT).show();
				edi_pin.setVisibility(View.GONE);
				iSxian = true;
			}
			break;

		// 点赞
		case R.id.btn_dian:
			Toast.makeText(HealthyMenuContentActivity.this, "32个赞",
					Toast.LENGTH_SHORT).show();
			break;

		// qq分享
		case R.id.lin_qq_fenxiang:
			Toast.makeText(this, "正在分享...", Toast.LENGTH_SHORT).show();
			QZoneShare Qshare = new QZoneShare(this, this);
			// Name, description, image path and link are read from myModel as parsed by the loader
			// thread.
			Qshare.share(myModel.getName().toString(), myModel
					.getDescription().toString(), myModel.getImg(),
					myModel.getUrl().toString());
			mpop.dismiss();
			break;

		// 微信分享
		case R.id.lin_weixin:
			Toast.makeText(this, "正在实现", Toast.LENGTH_SHORT).show();
			break;

		// 微博分享
		case R.id.lin_weibo_fenxiang:
			Toast.makeText(HealthyMenuContentActivity.this, "正在分享...",
					Toast.LENGTH_SHORT).show();
			WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

			weiboMessage.textObject = getTextObj();

			SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
			// 用transaction唯一标识一个请求
			request.transaction = String.valueOf(System.currentTimeMillis());
			request.multiMessage = weiboMessage;

			// Hands the message to the Weibo client; its result returns later through onNewIntent
			// and onResponse.
			mWeiboShareAPI.sendRequest(this, request);

			mpop.dismiss();

			break;

		default:

			break;

		}

	}

	/**
	 * Wraps the model's description as the text body of a Weibo message.
	 */
	private TextObject getTextObj() {
		TextObject textObject = new TextObject();
		textObject.text = myModel.getDescription();
		return textObject;
	}

	// 微博分享
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The Weibo client returns to this activity with a new intent; passing it on lets the SDK
		// call onResponse with the result.
		mWeiboShareAPI.handleWeiboResponse(intent, this);// 接收微博客户端返回的数据

	}

	/**
	 * Builds the same request as the Weibo click, attaching text only when hasText is true; no
	 * other flag is read here.
	 */
	private void sendMultiMessage(boolean hasText, boolean hasImage,
			boolean hasWebpage, boolean hasMusic, boolean hasVideo,
			boolean hasVoice) {

		WeiboMultiMessage weiboMessage = new WeiboMultiMessage(); // 初始化微博的分享消息
		if (hasText) {
			weiboMessage.textObject = getTextObj();
		}

		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;

		// 发送请求消息到微博，唤起微博分享界面
		mWeiboShareAPI.sendRequest(null, request);
	}

	@Override
	public void onResponse(BaseResponse baseResp) {
		// Codes other than these three show nothing.
		switch (baseResp.errCode) {
		case WBConstants.ErrorCode.ERR_OK: // 成功
			Toast.makeText(this, "ok", Toast.LENGTH_LONG).show();
			break;
		case WBConstants.ErrorCode.ERR_CANCEL: // 取消
			Toast.makeText(this, "ERR_CANCEL", Toast.LENGTH_LONG).show();
			break;
		case WBConstants.ErrorCode.ERR_FAIL: // 失败
			Toast.makeText(this,
					"Error Message: " + baseResp.errMsg, Toast.LENGTH_LONG)
					.show();
			break;
		}

	}

}
