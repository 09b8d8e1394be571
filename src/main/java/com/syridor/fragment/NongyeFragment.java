/*
 * Shows a paged list of technology items from the tech list API, and opens a detail screen when a
 * row is tapped. mRunnable runs on a fresh thread for each load, builds the URL from the current
 * page in yeshu and posts the response and page number to mHandler. The handler turns the JSON
 * into AgricultureListModel and either rebuilds the adapter from page 1 or appends a later page to
 * jieshu. onRefresh and onLoadMore, called through the XListView listener, set yeshu to 1 or
 * increment it before starting each fetch.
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

import com.syridor.adapter.AgricultureBaseAdapter;
import com.syridor.darinnew.R;
import com.syridor.model.AgricultureListModel;
import com.syridor.saschool.AgriultureContentActivity;
import com.syridor.saschool.GuanyuActivity;
import com.syridor.util.MyListUtil;
import com.syridor.xlistview.XListView;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Implements the XListView listener so the list's pull gestures drive paging.
 */
public class NongyeFragment extends Fragment implements XListView.IXListViewListener{
	XListView mListView;
	View contextView;
	//当前页码
	private int yeshu = 1;
	/**
	 * Most recent response, stored by the worker thread before it is posted.
	 */
	String data;
	ImageView imageView2;
	//取到即将要解析的json字符串
	Runnable mRunnable = new Runnable() {
		public void run() {
			//获取url
			// The page asked for goes with its answer, so the handler knows to replace or append.
			int page = yeshu;
			data = MyListUtil.getRequest("http://www.tngou.net/api/tech/list?id="+id+"&page="+page+"&rows=10");
			Message msg = mHandler.obtainMessage();
			msg.obj = data;
			msg.arg1 = page;
			mHandler.sendMessage(msg);
		}
	};
	// 获取json后在主线程中获取
	Handler mHandler = new Handler() {
		// Processes each page result on the thread whose looper the Handler took when the fragment
		// was built.
		public void handleMessage(Message msg) {
			//取到json字符串
			String json = msg.obj.toString();
			// A null parse result, as from an empty response, goes to the network toast.
			Gson gson = new Gson();
			//解析获取的数据并序列化到Model中
			myModel = gson.fromJson(json, AgricultureListModel.class);
			//将JSON解析后存入集合中
			if (myModel==null) {
				Toast.makeText(getActivity(), "请检查网络！", Toast.LENGTH_SHORT).show();
				dialog.dismiss();
			}else if (msg.arg1 > 1 && adapter != null) {
				// A later page is appended to the rows shown, and the list stays where it is.
				jieshu.addAll(myModel.getTngou());
				// After appending, a redraw shows the new rows below the old ones; page 2 extends
				// 10 rows to as many as 20.
				adapter.notifyDataSetChanged();
				dialog.dismiss();
			}else {
				// Page 1 replaces the rows shown.
				jieshu = myModel.getTngou();
				//将数据绑定到适配器
				adapter = new AgricultureBaseAdapter(getActivity(), jieshu);
				// A later page arriving before any adapter exists also lands here and replaces the
				// list.
				mListView.setAdapter(adapter);
				dialog.dismiss();
			}
		}
	};
	/**
	 * Sent in the id query parameter of each request.
	 */
	int id;
	AgricultureListModel myModel;
	ArrayList<AgricultureListModel.Tngou> jieshu;
	AgricultureBaseAdapter adapter;
	/**
	 * Dismissed by handleMessage whichever branch it takes.
	 */
	ProgressDialog dialog;
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflated against the container without attaching it, so the root's layout parameters
		// come from that container.
		contextView = inflater.inflate(R.layout.nongye_fragment,container,false);
		Thread mThread = new Thread(mRunnable);
		// The first page starts loading as soon as the view exists.
		mThread.start();
		return contextView;
	}
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		//加载进度条
		dialog = ProgressDialog.show(getActivity(),"提示","正在加载...");
		mListView = (XListView) getView().findViewById(R.id.nongye_list);
		//表示可以上拉下拉控件
		mListView.setPullLoadEnable(true);
		// Pull-down now calls onRefresh and pull-up calls onLoadMore on this fragment.
		mListView.setXListViewListener(this);
		imageView2 = (ImageView) getView().findViewById(R.id.imageView2);
		imageView2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(getActivity(), GuanyuActivity.class);
				startActivity(mIntent);
			}
		});
		//listview点击监听
		jieshu = new ArrayList<AgricultureListModel.Tngou>();
		// Each tap reloads page 1 and then opens the detail screen for the tapped row.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				onRefresh();
				Intent mIntent = new Intent(getActivity(), AgriultureContentActivity.class);
				// Subtracting one maps list position 1 to jieshu index 0.
				int listid = jieshu.get(arg2-1).getId();
				// The id goes to the detail screen as a string extra under listid.
				mIntent.putExtra("listid", listid+"");
				startActivity(mIntent);
			}
		});
	}
	/**
	 * Called right after a thread starts, so the indicators stop before the result is handled.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}
	@Override
	public void onRefresh() {
		// Reset so the answer replaces the list rather than extending it.
		yeshu = 1;
		Thread mThread = new Thread(mRunnable);
		mThread.start();
		onLoad();
	}
	@Override
	public void onLoadMore() {
		// Advance one page; page 2 and later are appended in handleMessage.
		yeshu++;
		Thread mThread = new Thread(mRunnable);
		mThread.start();
		onLoad();
	}

}
