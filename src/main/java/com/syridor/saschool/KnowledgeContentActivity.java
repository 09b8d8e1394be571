/*
 * Shows one knowledge article, whose id arrives as the "kid" extra, with comment, like and share
 * actions. onCreate binds the views, registers with the Weibo share API, shows a progress dialog
 * and runs mRunnable on a new thread. mRunnable fetches and parses the article, turns its HTML
 * body into a Spanned with inline images, starts a cover image load and posts the model to
 * mHandler. mHandler fills in the title and body on the UI thread and dismisses the dialog. The
 * share rows sit in a popup and read myModel, so they need the fetch to have finished; Weibo share
 * results come back to onResponse.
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
import com.syridor.model.KnowledgeContentModel;
import com.syridor.qq.com.QZoneShare;
import com.syridor.util.MyListUtil;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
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

public class KnowledgeContentActivity extends Activity implements View.OnClickListener,IWeiboHandler.Response {
    EditText edi_pin ;
    /**
     * True while the comment box is hidden: one discuss press shows the box, and the next press
     * submits it.
     */
    Boolean iSxian = true ;
    String listid ;
    TextView txt_biaoti ;
    TextView txt_content ;
    ImageView img_back ;
    Button btn_discuss;
    Button btn_dian;
    /**
     * Raw JSON of the last fetch.
     */
    String shuju ;
    KnowledgeContentModel myModel ;
    /**
     * Set by the image loader's completion callback, which can fire after mHandler has already
     * shown the article.
     */
    Bitmap Image;
    //微博
    IWeiboShareAPI mWeiboShareAPI = null;
    //显示弹出窗 的控件
    private LinearLayout lin_nongye_fenxiang,lin_qq_fenxiang,lin_weibo_fenxiang,lin_weixin;
    //弹出窗
    PopupWindow mpop ;
    /**
     * name and detail are copied from the model by mHandler.
     */
    String name ;
    String detail ;
    View conView ;
    //菜单
    PopupWindow popupWindow ;
  //图片加载框架
    public ImageLoader imgLoader = ImageLoader.getInstance();
    /**
     * Built on the fetch thread before the message is sent, so mHandler finds it ready when it
     * reads it.
     */
    Spanned sp ;
    //获取网络数据
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            shuju = MyListUtil.getRequest("http://www.tngou.net/api/lore/show?id="+listid);
            Gson gson = new Gson();
            myModel = gson.fromJson(shuju, KnowledgeContentModel.class);
            // A failed request answers "", which parses to null: the handler gets no model.
            if (myModel == null) {
                mHandler.sendEmptyMessage(0);
                return;
            }
            //获取网络图片转换为Spanned 
            sp = Html.fromHtml(myModel.getMessage(), new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(String source) {
                    Drawable myDrawable = null;  
                    try (InputStream is = new URL(source).openStream()) {
                        myDrawable = Drawable.createFromStream(is,"src");
                    } catch (MalformedURLException e) {   
                        e.printStackTrace();  
                    } catch (IOException e) {   
                        e.printStackTrace();  
                    }  
                    if (myDrawable != null) {
                        // Drawn five times its intrinsic size, for example 40x30 becomes 200x150.
                        // When the download fails the drawable stays null and no bounds are set.
                        myDrawable.setBounds(0,0,myDrawable.getIntrinsicWidth()*5,myDrawable.getIntrinsicHeight()*5);
                    }
                      return myDrawable;  
                }
            }, null);
            //下载照片
            ImageSize imageSize = new ImageSize(180, 180);//设置图片的大小
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
            // The loader has to be initialized before loadImage; this call repeats on every fetch.
            imgLoader.init(ImageLoaderConfiguration.createDefault(KnowledgeContentActivity.this));
            // The image path from the model is appended to the image base address. loadImage
            // returns at once and the bitmap arrives later in onLoadingComplete.
            ImageLoader.getInstance().loadImage("http://tnfs.tngou.net/image"+myModel.getImg(), imageSize , options, new SimpleImageLoadingListener(){
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    Image = loadedImage;
                }
            });
            Message msg = mHandler.obtainMessage();
            // A normal result carries the model in obj; the failure path sends an empty message,
            // so obj is null and mHandler takes its null branch.
            msg.obj = myModel;
            mHandler.sendMessage(msg);
        }
    }; 
    
    Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
            KnowledgeContentModel contentModel = (KnowledgeContentModel) msg.obj;
            // No model: the hint is shown and the screen, which has nothing to show, closes.
            if (contentModel == null) {
                Toast.makeText(KnowledgeContentActivity.this, "请检查网络！", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
                finish();
                return;
            }
            detail = contentModel.getMessage();
            name = contentModel.getTitle();
            txt_biaoti.setText(name);
            txt_content.setText(sp);
            dialog.dismiss();
        }
        
    };
    ProgressDialog dialog ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kno_mian);
        // The popmenu layout holds the QQ, Weibo and WeChat share rows. They are looked up in this
        // view, while the share toggle row is in the activity layout.
        View conView = LayoutInflater.from(this).inflate(R.layout.popmenu, null);
        txt_biaoti = (TextView) findViewById(R.id.txt_biaotis);
        txt_content = (TextView) findViewById(R.id.txt_content);
        img_back = (ImageView) findViewById(R.id.img_back);
        btn_discuss = (Button) findViewById(R.id.btn_discuss);
        edi_pin = (EditText) findViewById(R.id.edi_pin);
        btn_dian = (Button) findViewById(R.id.btn_dian);
        
        lin_nongye_fenxiang = (LinearLayout) findViewById(R.id.lin_nongye_fenxiang);
        lin_qq_fenxiang = (LinearLayout) conView.findViewById(R.id.lin_qq_fenxiang);
        lin_weibo_fenxiang = (LinearLayout) conView.findViewById(R.id.lin_weibo_fenxiang);
        lin_weixin = (LinearLayout) conView.findViewById(R.id.lin_weixin);
        
        lin_weixin.setOnClickListener(this);
        lin_weibo_fenxiang.setOnClickListener(this);
        lin_qq_fenxiang.setOnClickListener(this);
        lin_nongye_fenxiang.setOnClickListener(this);
        btn_discuss.setOnClickListener(this);
        btn_dian.setOnClickListener(this);
        img_back.setOnClickListener(this);
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        mWeiboShareAPI.registerApp();
        mWeiboShareAPI.getWeiboAppSupportAPI();
        // Passes the starting intent along, so a share result that arrives with it reaches
        // onResponse.
        mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
        
        dialog = ProgressDialog.show(this, "提示", "正在加载...");
        // Read before the thread starts, because mRunnable puts it into the request URL.
        listid = getIntent().getStringExtra("kid");
        dialog.setCanceledOnTouchOutside(false);
        Thread mThread = new Thread(mRunnable);
        mThread.start();
        
        mpop = new PopupWindow(conView , ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mpop.setOutsideTouchable(true);
        // A popup needs a background before an outside touch will dismiss it on older platform
        // versions, so an empty BitmapDrawable is set.
        mpop.setBackgroundDrawable(new BitmapDrawable());
        mpop.setFocusable(true); //设置PopupWindow可获得焦点
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.img_back:
            finish();
            break;
        case R.id.lin_nongye_fenxiang:
            // The same row opens the share popup below itself and closes it again.
            if(mpop.isShowing()){
                mpop.dismiss();
            }else{
                mpop.showAsDropDown(lin_nongye_fenxiang);
            }
            break;
        case R.id.btn_discuss:
            // Read on every press but used only on the submit press.
            String content = edi_pin.getText().toString();
            if(iSxian){
                edi_pin.setVisibility(View.VISIBLE);
                iSxian = false ;
            }else{
                // An empty comment keeps the box open and iSxian false, so the next press tries to
                // submit again.
                if(content.isEmpty()){
                    Toast.makeText(this, "请输入评论内容！", Toast.LENGTH_SHORT).show();
                }else{
                    // Submitting clears and hides the box and shows a toast; this code makes no
                    // request.
                    edi_pin.setText("");
                    Toast.makeText(this, "评论成功", Toast.LENGTH_SHORT).show();
                    edi_pin.setVisibility(View.GONE);
                    iSxian = true ;
                }
            }
            
            break;
        case R.id.btn_dian:
            Toast.makeText(this, "32个赞", Toast.LENGTH_SHORT).show();
            break;
        case R.id.lin_qq_fenxiang:
            Toast.makeText(this, "正在分享...", Toast.LENGTH_SHORT).show();
            //点击分享启动分享的界面 
            QZoneShare Qshare = new QZoneShare(this, this);
            // Title, description, image path and page URL all come from myModel.
            Qshare.share(myModel.getTitle().toString(),myModel.getDescription().toString(), myModel.getImg(),myModel.getUrl().toString());
            mpop.dismiss();
            break;
        case R.id.lin_weixin:
            Toast.makeText(this, "正在实现", Toast.LENGTH_SHORT).show();
            
            break;
        case R.id.lin_weibo_fenxiang:
            Toast.makeText(this, "正在分享...", Toast.LENGTH_SHORT).show();
            WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
            weiboMessage.textObject = getTextObj();
            SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
            // The current time in milliseconds tags each share request.
            request.transaction = String.valueOf(System.currentTimeMillis());
            request.multiMessage = weiboMessage;
            mWeiboShareAPI.sendRequest(this, request);
            mpop.dismiss();
            break;
        }
    }
    /**
     * The Weibo text is the article description only.
     */
    private TextObject getTextObj(){
        TextObject textObject = new TextObject();
        textObject.text =myModel.getDescription();
        return textObject ;
    }
    
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mWeiboShareAPI.handleWeiboResponse(intent, this);
    }

    /**
     * Builds the same request as the Weibo share case, adding the text only when hasText is set,
     * and sends it without an activity.
     */
    private void sendMultiMessage(boolean hasText, boolean hasImage, boolean hasWebpage, boolean hasMusic, boolean hasVideo, boolean hasVoice) {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        if (hasText) {
            weiboMessage.textObject = getTextObj();  //设置分享内容
        }
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;
        mWeiboShareAPI.sendRequest(null, request);
    }

    @Override
    public void onResponse(BaseResponse baseResp) {
        // Error codes other than these three show nothing.
        switch (baseResp.errCode) {
            case WBConstants.ErrorCode.ERR_OK:    //点击分享成功后返回内容 ，
                Toast.makeText(this, "ok", Toast.LENGTH_LONG).show();
                break;
            case WBConstants.ErrorCode.ERR_CANCEL:
                Toast.makeText(this, "ERR_CANCEL", Toast.LENGTH_LONG).show();
                break;
            case WBConstants.ErrorCode.ERR_FAIL:
                Toast.makeText(this,
                        "Error Message: " + baseResp.errMsg, Toast.LENGTH_LONG).show();
                break;
        }
    }
}
