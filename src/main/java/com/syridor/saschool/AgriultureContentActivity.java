/*
 * Shows one agriculture news article, fetched by the "listid" extra of the launching intent, and
 * offers ways to share it. onCreate wires the views, registers with the Weibo SDK, shows a
 * progress dialog and starts mRunnable on a new thread. That thread downloads the JSON, parses it
 * with Gson, renders the HTML body with inline images and loads the header image, then posts the
 * model to mHandler. mHandler fills the views on the main thread and closes the dialog. A popup
 * offers QQ Zone, Weibo and WeChat entries, while the comment and like buttons act locally with
 * toasts.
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
import com.syridor.model.AgricultureContentModel;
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

/**
 * 农业新闻进入的activity.
 */
public class AgriultureContentActivity extends Activity implements
		View.OnClickListener, IWeiboHandler.Response {

	PopupWindow popupWindow;
	private View conView;
	private TextView txt_biaoti, txt_content;
	private ImageView img_back, img_agrulture;
	private Button btn_discuss, btn_dian;
	private LinearLayout lin_nongye_fenxiang, lin_qq_fenxiang,
			lin_weibo_fenxiang, lin_weixin;
	private String listid, shuju, name;
	private AgricultureContentModel myModel;
	private PopupWindow mpop;
	private Bitmap Image;
	private EditText edi_pin;
	/**
	 * True while the comment box is hidden. The first press of btn_discuss reveals the box, and a
	 * later press with text clears and hides it again.
	 */
	private Boolean iSxian = true;
	private Spanned sp;
	private ProgressDialog dialog;
	String detail;
	public ImageLoader imgLoader = ImageLoader.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.agriulture_content);
		// The popup layout is inflated into this local rather than the conView field, and the
		// three share entries are looked up on it, not on the activity layout.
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
		btn_discuss.setOnClickListener(this);
		btn_dian.setOnClickListener(this);
		img_back.setOnClickListener(this);
		lin_nongye_fenxiang.setOnClickListener(this);
		// 微博分享.
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
		mWeiboShareAPI.registerApp(); // 将应用注册到微博客户端
		mWeiboShareAPI.getWeiboAppSupportAPI(); // 获取微博客户端相关信息，如是否安装、支持 SDK 的版本
		// Delivers any Weibo result carried by the starting intent to onResponse.
		mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
		// 弹出一个进度条.
		dialog = ProgressDialog.show(this, "提示", "正在加载...");
		// 取得点击出listview的id.
		listid = getIntent().getStringExtra("listid");
		// The dialog is shown before the worker starts, and mHandler dismisses it on both the
		// success and the failure path.
		dialog.setCanceledOnTouchOutside(false);
		Thread mThread = new Thread(mRunnable);
		mThread.start();
		// 分享弹出菜单.
		mpop = new PopupWindow(conView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mpop.setOutsideTouchable(true);
		// A background drawable is set so the outside-touchable, focusable popup closes when the
		// user taps outside it.
		mpop.setBackgroundDrawable(new BitmapDrawable());
		mpop.setFocusable(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.lin_nongye_fenxiang:
			// The share entry toggles the popup, anchoring it below itself.
			if (mpop.isShowing()) {
				mpop.dismiss();
			} else {
				mpop.showAsDropDown(lin_nongye_fenxiang);
			}
			break;
		case R.id.btn_discuss:
			String content = edi_pin.getText().toString();
			if (iSxian) {
				edi_pin.setVisibility(View.VISIBLE);
				iSxian = false;
			} else {
				// Example: the first press shows the box; typing "good" and pressing again clears
				// it, toasts success and hides it; pressing with an empty box keeps it open and
				// shows a hint.
				if (!content.isEmpty()) {
					edi_pin.setText("");
					Toast.makeText(AgriultureContentActivity.this, "评论成功",
							Toast.LENGTH_SHORT).show();
					edi_pin.setVisibility(View.GONE);
					iSxian = true;
				} else {
					Toast.makeText(AgriultureContentActivity.this, "请输入评论内容！",
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.btn_dian:
			// The like count is fixed text; no request is made.
			Toast.makeText(AgriultureContentActivity.this, "32个赞",
					Toast.LENGTH_SHORT).show();
			break;
		case R.id.lin_qq_fenxiang:
			Toast.makeText(AgriultureContentActivity.this, "正在分享...",
					Toast.LENGTH_SHORT).show();
			// qq空间.
			QZoneShare Qshare = new QZoneShare(this, this);
			// myModel is the field set by the worker thread; the image path passed here is
			// relative, and QZoneShare adds the host.
			Qshare.share(myModel.getTitle().toString(), myModel
					.getDescription().toString(), myModel.getImg(),myModel.getUrl().toString());
			mpop.dismiss();
			break;
		case R.id.lin_weixin:
			Toast.makeText(AgriultureContentActivity.this, "正在实现",
					Toast.LENGTH_SHORT).show();
			break;
		case R.id.lin_weibo_fenxiang:
			Toast.makeText(AgriultureContentActivity.this, "正在分享...",
					Toast.LENGTH_SHORT).show();
			// 分享成为微博的信息.
			WeiboMultiMessage weiboMessage = new WeiboMultiMessage(); // 初始化微博的分享消息
			weiboMessage.textObject = getTextObj(); // 设置文本
			SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
			// The current time in milliseconds serves as the transaction id that marks this
			// request.
			request.transaction = String.valueOf(System.currentTimeMillis());
			request.multiMessage = weiboMessage;
			// The Weibo client's answer comes back through handleWeiboResponse in onCreate or
			// onNewIntent, both of which call onResponse.
			mWeiboShareAPI.sendRequest(this, request);
			mpop.dismiss();
			break;
		}
	}

	IWeiboShareAPI mWeiboShareAPI;

	private TextObject getTextObj() {
		TextObject textObject = new TextObject();
		// Only the description is sent as Weibo text; the title and link are not included.
		textObject.text = myModel.getDescription();
		return textObject;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		mWeiboShareAPI.handleWeiboResponse(intent, this); // 当 Activity
															// 被重新初始化时（该
															// Activity
															// 处于后台时，可能会由于内存不足被杀掉），需要调用
															// {@link
															// IWeiboShareAPI#handleWeiboResponse}
															// ，来接收微博客户端返回的数据。

	}

	private void sendMultiMessage(boolean hasText, boolean hasImage,
			boolean hasWebpage, boolean hasMusic, boolean hasVideo,
			boolean hasVoice) {
		// 初始化微博的分享消息
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		if (hasText) {
			weiboMessage.textObject = getTextObj();
		}
		// 初始化从第三方到微博的消息请求
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// 用transaction唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;

		// 发送请求消息到微博，唤起微博分享界面
		mWeiboShareAPI.sendRequest(null, request);
	}

	@Override
	public void onResponse(BaseResponse baseResult) {
		// Codes other than these three produce no toast.
		switch (baseResult.errCode) {
		case WBConstants.ErrorCode.ERR_OK: // 成功
			Toast.makeText(AgriultureContentActivity.this, "ok",
					Toast.LENGTH_LONG).show();
			break;
		case WBConstants.ErrorCode.ERR_CANCEL: // 取消
			Toast.makeText(this, "ERR_CANCEL", Toast.LENGTH_LONG).show();
			break;
		case WBConstants.ErrorCode.ERR_FAIL: // 失败
			Toast.makeText(this, "Error Message: " + baseResult.errMsg,
					Toast.LENGTH_LONG).show();
			break;
		}
	}



	// 线程.
	Runnable mRunnable = new Runnable() {

		@Override
		public void run() {
			// The raw response is kept in shuju and parsed directly into the model.
			shuju = MyListUtil
					.getRequest("http://www.tngou.net/api/tech/show?id="
							+ listid);
			Gson gson = new Gson();
			myModel = gson.fromJson(shuju, AgricultureContentModel.class);
			// A failed request answers "", which parses to null: the handler gets no model.
			if (myModel == null) {
				// An empty message carries a null obj, which mHandler treats as the failure case.
				mHandler.sendEmptyMessage(0);
				return;
			}
			// html中含有图片
			// fromHtml calls the ImageGetter synchronously for every img tag, downloading each
			// image here, which is another reason this runs on the worker thread.
			sp = Html.fromHtml(myModel.getMessage(), new Html.ImageGetter() {

				@Override
				public Drawable getDrawable(String source) {
					Drawable myDrawable = null;
					try {
						URL url = new URL(source);
						InputStream is = url.openStream();
						myDrawable = Drawable.createFromStream(is, "src");
						is.close();
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					// Each loaded image is drawn at three times its intrinsic size, so a 100x60
					// picture takes 300x180.
					if (myDrawable != null) {
						myDrawable.setBounds(
								0,
								0,
								myDrawable.getIntrinsicWidth() * 3,
								myDrawable.getIntrinsicHeight() * 3);
					}
					return myDrawable;
				}
			}, null);
			// 获得图片.
			ImageSize myImgSize = new ImageSize(180, 180);
			// RGB_565 uses two bytes per pixel instead of four, and the result is cached in memory
			// and on disk.
			DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
			// 初始化图片加载器.
			imgLoader.init(ImageLoaderConfiguration
					.createDefault(AgriultureContentActivity.this));
			// loadImageSync returns once the download ends, so Image is set before the model is
			// handed on.
			Image = ImageLoader.getInstance().loadImageSync(
					"http://tnfs.tngou.net/image" + myModel.getImg(),
					myImgSize, imageOptions);
			// sp and Image are written on this thread before sendMessage, and the handler reads
			// them only after the message arrives.
			Message msg = mHandler.obtainMessage();
			msg.obj = myModel;
			mHandler.sendMessage(msg);
		}
	};

	// 主线程.
	Handler mHandler = new Handler() {

		// The Handler was created with no looper argument while the activity was constructed, so
		// this runs on that thread. The local myModel shadows the field and holds the model from
		// the message.
		public void handleMessage(Message msg) {
			// 内容，名称.
			AgricultureContentModel myModel = (AgricultureContentModel) msg.obj;
			// No model: the hint is shown and the screen, which has nothing to show, closes.
			if (myModel == null) {
				Toast.makeText(AgriultureContentActivity.this, "请检查网络！", Toast.LENGTH_SHORT).show();
				dialog.dismiss();
				finish();
				return;
			}
			// name becomes the title; the body shown comes from sp, which the worker built, while
			// detail keeps the raw HTML.
			detail = myModel.getMessage();
			name = myModel.getTitle();
			// 显示控件
			txt_biaoti.setText(name);
			txt_content.setText(sp);
			// 获得图片.
			img_agrulture.setImageBitmap(Image);
			dialog.dismiss();
		}
	};
}
