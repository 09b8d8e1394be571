/*
 * Builds one freshly inflated list_conetnt row per HealthyListModel.Tngou, showing a bold title,
 * the description and a timestamp formatted from epoch milliseconds. Pictures load off the main
 * thread: getView starts a RowImage holding that row's path and ImageView, RowImage requests a
 * cached 180 by 180 bitmap from the shared ImageLoader, and the success callback sends view and
 * bitmap to mHandler, which sets the image.
 */
package com.syridor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syridor.darinnew.R;
import com.syridor.model.HealthyListModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MyBaseAdapter extends BaseAdapter {
	Context context;
	ArrayList<HealthyListModel.Tngou> list;
	ImageView img_photo;
	String path;
	TextView txt_list;
	TextView txt_time;
	TextView txt_zhong;
	SimpleDateFormat sDateFormat;
	int id = 0;
	public ImageLoader imgLoader = ImageLoader.getInstance();

	public MyBaseAdapter(Context context,
			ArrayList<HealthyListModel.Tngou> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// With a null list this returns the boxed Integer 0 rather than an item.
		return list == null ? 0 : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// The time string holds epoch milliseconds: "0" formats as 1970-01-01   00:00:00 UTC,
		// shown in the device's zone; non-numeric or null text makes Long.parseLong throw.
		sDateFormat = new SimpleDateFormat("yyyy-MM-dd   HH:mm:ss");
		String time = sDateFormat.format(new Date(Long.parseLong(list
				.get(position).getTime())));
		// A new row per call means no two positions share the ImageView a pending RowImage writes
		// into.
		View view = LayoutInflater.from(context).inflate(R.layout.list_conetnt,
				null);
		img_photo = (ImageView) view.findViewById(R.id.img);
		txt_list = (TextView) view.findViewById(R.id.thetitle);
		txt_time = (TextView) view.findViewById(R.id.txt_time);
		txt_zhong = (TextView) view.findViewById(R.id.zhong);
		txt_zhong.setText(list.get(position).getDescription() + "");
		txt_list.setText(list.get(position).getTitle());
		txt_time.setText(time);
		txt_list.getPaint().setFakeBoldText(true);
		// Has to run before RowImage calls loadImage; repeat init calls are ignored, so the first
		// configuration stays.
		imgLoader.init(ImageLoaderConfiguration.createDefault(context));
		path = list.get(position).getImg();
		// The row's own path and ImageView go with its thread, so its picture lands in this row.
		Thread mThread = new Thread(new RowImage(path, img_photo));
		mThread.start();
		return view;
	}

	// Loads the image at path and passes the bitmap, with the row's ImageView, to mHandler
	class RowImage implements Runnable

	{
		/**
		 * Fixed per row, so later getView calls overwriting the adapter's path and img_photo do
		 * not change where this bitmap lands.
		 */
		final String path;
		final ImageView img_photo;

		RowImage(String path, ImageView img_photo) {
			this.path = path;
			this.img_photo = img_photo;
		}

		@Override
		public void run() {

			ImageSize mImageSize = new ImageSize(180, 180);

			// RGB_565 uses 2 bytes per pixel, so a 180 by 180 bitmap takes 64,800 bytes rather
			// than 129,600.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();

			// Only success is handled, so a failed or cancelled load leaves the row's ImageView as
			// inflated.
			ImageLoader.getInstance().loadImage(
					"http://tnfs.tngou.net/image" + path, mImageSize, options,
					new SimpleImageLoadingListener() {

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
							// The row's ImageView and bitmap ride in message.obj so setImageBitmap
							// runs on mHandler's thread.
							Message message = mHandler.obtainMessage();
							message.obj = new Object[] { img_photo, loadedImage };
							mHandler.sendMessage(message);
						}
					});
		}
	};

	/**
	 * The no-argument constructor ties this Handler to the constructing thread's looper, so
	 * creating the adapter on the main thread puts setImageBitmap there.
	 */
	Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {

			Object[] row = (Object[]) msg.obj;
			((ImageView) row[0]).setImageBitmap((Bitmap) row[1]);

		}

	};

	public static class ViewHolder {
		ImageView img_photo;
		TextView txt_list;
		public TextView txt_time;
		TextView txt_zhong;
	}

}
