/*
 * Shows one article: onCreate reads the "listid" extra, measures the screen width and starts a
 * background thread that fetches the article's JSON, parses it with Gson and renders its HTML
 * message into a Spanned, downloading each embedded image. The thread then posts the model to
 * mHandler on the main thread, which fills the title and body and closes the loading dialog, or
 * shows a network hint and closes the screen when no model was parsed. Clicks drive a comment box
 * that is revealed and hidden in turn, a share popup inflated from its own layout, and sharing to
 * QQ or Weibo from the loaded model's fields. Weibo results come back through onResponse, from
 * both the launching intent and onNewIntent.
 */
package com.syridor.saschool;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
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
import com.syridor.model.HealthyContentModel;
import com.syridor.qq.com.QZoneShare;
import com.syridor.util.MyListUtil;
import com.google.gson.Gson;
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

public class HealthyContentActivity extends Activity implements View.OnClickListener, IWeiboHandler.Response {
	private ImageView img_back;
	private TextView txt_biaoti;
	private TextView txt_content;
	private String shuju;
	private ProgressDialog dialog;
	private PopupWindow mpop;
	View conView;
	/**
	 * True while the comment box is hidden; the first btn_discuss click reveals the box and clears
	 * this flag, and a successful send sets it back.
	 */
	private Boolean iSxian = true;
	/**
	 * Screen width in pixels, set in onCreate before the loader thread starts; the image getter
	 * scales every inline picture to this width.
	 */
	private int width;
	private int height;
	/**
	 * Written by the loader thread and read by the share handlers and getTextObj, so these use
	 * whatever the last load produced.
	 */
	private HealthyContentModel myModel;
	private Button btn_discuss, btn_dian;
	private EditText edi_pin;
	private LinearLayout lin_weixin, lin_qq_fenxiang, lin_weibo_fenxiang,
			lin_fenxiang;
	PopupWindow popupWindow;
	/**
	 * Rendered article body, built on the loader thread and assigned before the message is posted,
	 * so mHandler reads the finished value.
	 */
	private Spanned sp;
	private String name, listid;
	String detail;
	/** 微博分享 */
	IWeiboShareAPI mWeiboShareAPI;

	/**
	 * Runs on the thread started in onCreate, because the request and every image download inside
	 * Html.fromHtml block on the network. It reads listid and width, which onCreate sets before
	 * starting the thread.
	 */
	Runnable mRunnable = new Runnable() {
		public void run() {
			// A blocking call on this thread; listid is joined into the query by string
			// concatenation, so a missing extra becomes the text "null".
			shuju = MyListUtil.getRequest("http://www.tngou.net/api/info/show?id="+listid);
			Gson gson = new Gson();
			myModel = gson.fromJson(shuju, HealthyContentModel.class);
			// A failed request answers "", which parses to null: the handler gets no model.
			if (myModel == null) {
				mHandler.sendEmptyMessage(0);
				return;
			}

			// fromHtml calls the getter synchronously on this thread, once for each img tag, so
			// every picture has been downloaded before fromHtml returns.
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
						// Returning here keeps setBounds from dividing by the width of an image
						// that could not be decoded.
						return null;
					}
					// The image fills the screen's width and keeps its shape. On a 1080x1920
					// screen, a 200x100 image gets bounds of 1080x540.
					myDrawable.setBounds(0, 0, width, myDrawable.getIntrinsicHeight()
							* width / myDrawable.getIntrinsicWidth());
					return myDrawable;
				}

			}, null);
			// The model travels in obj, which lets handleMessage tell this success message from
			// the empty one sent on failure, whose obj is null.
			Message msg = mHandler.obtainMessage();
			msg.obj = myModel;
			mHandler.sendMessage(msg);

		}
	};
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			HealthyContentModel contentModel = (HealthyContentModel) msg.obj;
			// No model: the hint is shown and the screen, which has nothing to show, closes.
			if (contentModel == null) {
				Toast.makeText(HealthyContentActivity.this, "请检查网络！", Toast.LENGTH_SHORT).show();
				dialog.dismiss();
				finish();
				return;
			}
			// Kept in fields: detail holds the raw HTML and name the title shown in txt_biaoti.
			detail = contentModel.getMessage();
			name = contentModel.getTitle();

			txt_biaoti.setText(name);
			txt_content.setText(sp);
			dialog.dismiss();

		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baseadapter_main);
		// The popup's share rows live in this separately inflated view, so they are looked up on
		// conView rather than through the activity's findViewById.
		View conView = LayoutInflater.from(this).inflate(R.layout.popmenu, null);
	
		txt_biaoti = (TextView) findViewById(R.id.txt_biaotis);
		txt_content = (TextView) findViewById(R.id.txt_content);
		img_back = (ImageView) findViewById(R.id.img_back);
		btn_discuss = (Button) findViewById(R.id.btn_discuss);
		edi_pin = (EditText) findViewById(R.id.edi_pin);
		btn_dian = (Button) findViewById(R.id.btn_dian);
		lin_fenxiang = (LinearLayout) findViewById(R.id.lin_fenxiang);
		lin_qq_fenxiang = (LinearLayout) conView
				.findViewById(R.id.lin_qq_fenxiang);
		lin_weibo_fenxiang = (LinearLayout) conView
				.findViewById(R.id.lin_weibo_fenxiang);
		lin_weixin = (LinearLayout) conView.findViewById(R.id.lin_weixin);
		lin_weixin.setOnClickListener(this);
		btn_discuss.setOnClickListener(this);
		lin_weibo_fenxiang.setOnClickListener(this);
		btn_dian.setOnClickListener(this);
		lin_qq_fenxiang.setOnClickListener(this);
		lin_fenxiang.setOnClickListener(this);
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

		// Must be filled before the thread starts, because the image getter reads width.
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels; // 屏幕宽度（像素）
		height = metric.heightPixels; // 屏幕高度（像素）
		dialog = ProgressDialog.show(this, "提示", "正在加载...");
		// Read before the thread starts two lines below, because the runnable builds its request
		// from this id.
		listid = getIntent().getStringExtra("listid");
		// The loading dialog ignores outside touches; only mHandler dismisses it, on success or on
		// failure.
		dialog.setCanceledOnTouchOutside(false);
		Thread mThread = new Thread(mRunnable);
		mThread.start();
		// Focusable, with a background and outside touches allowed, so a tap outside or the back
		// key closes it; lin_fenxiang toggles it open and shut.
		mpop = new PopupWindow(conView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mpop.setOutsideTouchable(true);
		mpop.setBackgroundDrawable(new BitmapDrawable());
		mpop.setFocusable(true);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 退出
		case R.id.img_back:
			finish();
			break;

		// 添加评论
		case R.id.btn_discuss:
			String content = edi_pin.getText().toString();
			// The first click only reveals the box; later clicks reject empty text, or clear the
			// box, hide it and reset the flag so the next click reveals it again.
			if (iSxian) {
				edi_pin.setVisibility(View.VISIBLE);
				iSxian = false;
			} else if (content.isEmpty()) {
				Toast.makeText(HealthyContentActivity.this, "请输入评论内容！",
						Toast.LENGTH_SHORT).show();
			} else {
				edi_pin.setText("");
				Toast.makeText(HealthyContentActivity.this, "评论成功",
						Toast.LENGTH_SHORT).show();
				edi_pin.setVisibility(View.GONE);
				iSxian = true;
			}
			break;

		// 点赞
		case R.id.btn_dian:
			Toast.makeText(HealthyContentActivity.this, "32个赞",
					Toast.LENGTH_SHORT).show();
			break;

		case R.id.lin_fenxiang:
			if (mpop.isShowing()) {
				mpop.dismiss();
			} else {
				mpop.showAsDropDown(lin_fenxiang);
			}
			break;

		// qq分享
		case R.id.lin_qq_fenxiang:
			Toast.makeText(HealthyContentActivity.this, "正在分享...",
					Toast.LENGTH_SHORT).show();
			QZoneShare Qshare = new QZoneShare(this, this);
			// Title, description, image and link all come from myModel as parsed by the loader
			// thread.
			Qshare.share(myModel.getTitle().toString(), myModel
					.getDescription().toString(), myModel.getImg(), myModel
					.getUrl());
			mpop.dismiss();
			break;

		// 微信分享
		case R.id.lin_weixin:
			Toast.makeText(this, "正在实现", Toast.LENGTH_SHORT).show();
			break;

		// 微博分享
		case R.id.lin_weibo_fenxiang:
			Toast.makeText(HealthyContentActivity.this, "正在分享...",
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

	/** 微博相关的分享 */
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
