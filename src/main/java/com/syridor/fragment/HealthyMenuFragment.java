/*
 * Shows a paged list of healthy menu items fetched as JSON from the food list API, and opens a
 * detail screen for the tapped item. Each fetch runs mRunnable on a new thread, which reads the
 * page counter yeshu and posts the raw response, with that page, to mHandler. The handler parses
 * the response with Gson and either replaces jieshu and the adapter or appends to them. onRefresh
 * resets yeshu to 1 and onLoadMore advances it, so this shared counter decides what the next
 * thread asks for.
 */
package com.syridor.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.syridor.adapter.HealthyMenuBaseAdapter;
import com.syridor.darinnew.R;
import com.syridor.model.HealthyMenuListModel;
import com.syridor.saschool.GuanyuActivity;
import com.syridor.saschool.HealthyMenuContentActivity;
import com.syridor.util.MyListUtil;
import com.syridor.xlistview.XListView;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Registered as the XListView listener, so pull-down and pull-up gestures call onRefresh and
 * onLoadMore.
 */
public class HealthyMenuFragment extends Fragment implements XListView.IXListViewListener{
	XListView mListView;
	View contextView;
	ImageView imageView2;
	//当前页码
	private int yeshu = 1;
	/**
	 * Last raw response, written by the worker thread and also sent on in the message.
	 */
	String data;
	//取到即将要解析的json字符串
	Runnable mRunnable = new Runnable() {
		public void run() {
			// Runs on a worker thread. For example, after two load-mores yeshu is 3, so this
			// requests page=3&rows=10.
			// The page asked for goes with its answer, so the handler knows to replace or append.
			int page = yeshu;
			data = MyListUtil.getRequest("http://www.tngou.net/api/food/list?id="+id+"&page="+page+"&rows=10");
			Message msg = mHandler.obtainMessage();
			msg.obj = data;
			msg.arg1 = page;
			mHandler.sendMessage(msg);
		}
	};
	// 获取json后在主线程中获取
	Handler mHandler = new Handler() {
		// Runs on the looper of the thread that built the fragment, because the Handler was
		// created with no looper argument.
		public void handleMessage(Message msg) {
			//取到json字符串
			String json = msg.obj.toString();
			// Gson returns null for an empty response, which leads to the network toast and leaves
			// the list as it was.
			Gson gson = new Gson();
			//解析获取的数据并序列化到Model中
			myModel = gson.fromJson(json, HealthyMenuListModel.class);
			//将JSON解析后存入集合中
			if (myModel==null) {
				Toast.makeText(getActivity(), "请检查网络！", Toast.LENGTH_SHORT).show();
				dialog.dismiss();
			}else if (msg.arg1 > 1 && adapter != null) {
				// A later page is appended to the rows shown, and the list stays where it is.
				jieshu.addAll(myModel.getTngou());
				// The adapter is told to redraw after jieshu grows; for example, page 2 adds up to
				// 10 rows after the first 10.
				adapter.notifyDataSetChanged();
				dialog.dismiss();
			}else {
				// Page 1 replaces the rows shown.
				jieshu = myModel.getTngou();
				//将数据绑定到适配器
				adapter = new HealthyMenuBaseAdapter(getActivity(), jieshu);
				// This branch also runs if page 2 arrives while adapter is still null, so that
				// page alone becomes the list.
				mListView.setAdapter(adapter);
				dialog.dismiss();
			}
		}
	};
	/**
	 * Sent as the id query parameter in every request.
	 */
	int id;
	HealthyMenuListModel myModel;
	ArrayList<HealthyMenuListModel.Tngou> jieshu;
	HealthyMenuBaseAdapter adapter;
	/**
	 * Created in onActivityCreated and dismissed in every branch of handleMessage.
	 */
	ProgressDialog dialog;
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflated with no parent, so layout parameters on the layout's root are not applied.
		contextView = inflater.inflate(R.layout.xiaoxi_main,null);
		// The first page loads as soon as the view is made, since yeshu starts at 1.
		Thread mThread = new Thread(mRunnable);
		mThread.start();
		return contextView;
	}
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		//加载进度条
		dialog = ProgressDialog.show(getActivity(),"提示","正在加载...");
		mListView = (XListView) getView().findViewById(R.id.caimenu_list);
		imageView2 = (ImageView) getView().findViewById(R.id.imageView2);
		imageView2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(getActivity(), GuanyuActivity.class);
				startActivity(mIntent);
			}
		});
		//表示可以上拉下拉控件
		mListView.setPullLoadEnable(true);
		// With this fragment as the listener, list gestures reach onRefresh and onLoadMore.
		mListView.setXListViewListener(this);
		// Starts empty; the first page's result then replaces it in handleMessage.
		jieshu = new ArrayList<HealthyMenuListModel.Tngou>();
		//listview点击监听
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Resets to page 1 and starts a reload before the detail screen opens.
				onRefresh();
				Intent mIntent = new Intent(getActivity(), HealthyMenuContentActivity.class);
				// The tapped position is lowered by one to index jieshu, so position 1 reads
				// jieshu.get(0).
				int hid = jieshu.get(arg2-1).getId();
				mIntent.putExtra("hid", hid+"");
				startActivity(mIntent);
			}
		});
	}
	/**
	 * Stops both indicators and sets the time label; callers run it just after starting a thread,
	 * so the indicators stop before the data arrives.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}
	@Override
	public void onRefresh() {
		// Back to page 1, so the answer replaces the list rather than extending it.
		yeshu = 1;
		Thread mThread = new Thread(mRunnable);
		mThread.start();
		onLoad();
	}
	@Override
	public void onLoadMore() {
		// Advance the page; from 1 this requests page 2, whose rows are appended.
		yeshu++;
		Thread mThread = new Thread(mRunnable);
		mThread.start();
		onLoad();
	}

}
