/*
 * Shows a paged list of knowledge articles loaded from the lore list API, and opens the detail
 * screen for a tapped row. A new thread running mRunnable fetches the page held in yeshu and posts
 * the response, tagged with that page, to mHandler. The handler parses it into KnowledgeListModel:
 * page 1 replaces jieshu and builds a new KnowledgeAdapter, while later pages are appended. Pull
 * gestures on the XListView call onRefresh, which sets yeshu to 1, or onLoadMore, which increments
 * it, before each new fetch.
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

import com.syridor.adapter.KnowledgeAdapter;
import com.syridor.darinnew.R;
import com.syridor.model.KnowledgeListModel;
import com.syridor.saschool.GuanyuActivity;
import com.syridor.saschool.KnowledgeContentActivity;
import com.syridor.util.MyListUtil;
import com.syridor.xlistview.XListView;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Acts as its own XListView listener, wired up in onActivityCreated.
 */
public class KnowledgeFragment extends Fragment implements XListView.IXListViewListener{
	XListView mListView;
	View contextView;
	//当前页码
	private int yeshu = 1;
	/**
	 * Holds the most recent response text set by the worker thread.
	 */
	String data;
	ImageView imageView2;
	//取到即将要解析的json字符串
	Runnable mRunnable = new Runnable() {
		public void run() {
			// Runs off the main thread. The current yeshu goes into the URL, so yeshu 2 requests
			// page=2&rows=10.
			// The page asked for goes with its answer, so the handler knows to replace or append.
			int page = yeshu;
			data = MyListUtil.getRequest("http://www.tngou.net/api/lore/list?id="+id+"&page="+page+"&rows=10");
			Message msg = mHandler.obtainMessage();
			msg.obj = data;
			msg.arg1 = page;
			mHandler.sendMessage(msg);
		}
	};
	// 获取json后在主线程中获取
	Handler mHandler = new Handler() {
		// Handles each fetched page on the Handler's looper thread, where the list view and dialog
		// are updated.
		public void handleMessage(Message msg) {
			//取到json字符串
			String json = msg.obj.toString();
			// An empty response parses to null here, which shows the network toast.
			Gson gson = new Gson();
			//解析获取的数据并序列化到Model中
			myModel = gson.fromJson(json, KnowledgeListModel.class);
			//将JSON解析后存入集合中
			if (myModel==null) {
				Toast.makeText(getActivity(), "请检查网络！", Toast.LENGTH_SHORT).show();
				dialog.dismiss();
			}else if (msg.arg1 > 1 && adapter != null) {
				// A later page is appended to the rows shown, and the list stays where it is.
				jieshu.addAll(myModel.getTngou());
				// Redraws after the appended page, keeping the scroll position; for example, 10
				// rows become 20.
				adapter.notifyDataSetChanged();
				dialog.dismiss();
			}else {
				// Page 1 replaces the rows shown.
				jieshu = myModel.getTngou();
				//将数据绑定到适配器
				adapter = new KnowledgeAdapter(getActivity(), jieshu);
				// If a later page comes back before any adapter exists, it is shown on its own
				// through this branch.
				mListView.setAdapter(adapter);
				dialog.dismiss();
			}
		}
	};
	/**
	 * Put into each request URL as the id parameter.
	 */
	int id;
	KnowledgeListModel myModel;
	ArrayList<KnowledgeListModel.Tngou> jieshu;
	KnowledgeAdapter adapter;
	/**
	 * Shown while loading and dismissed once any page result is handled.
	 */
	ProgressDialog dialog;
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflated without a parent, so the root's layout parameters are ignored.
		contextView = inflater.inflate(R.layout.me_fragment,null);
		Thread mThread = new Thread(mRunnable);
		// Starts loading page 1 right away, in parallel with the rest of view setup.
		mThread.start();
		return contextView;
	}
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		//加载进度条
		dialog = ProgressDialog.show(getActivity(), "提示", "正在加载...");
		mListView = (XListView) getView().findViewById(R.id.knowledge_list);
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
		// Lets pull-down and pull-up on the list call onRefresh and onLoadMore.
		mListView.setXListViewListener(this);
		// Empty until the first page result replaces it.
		jieshu = new ArrayList<KnowledgeListModel.Tngou>();
		//listview点击监听
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Starts a fresh page 1 load before leaving for the detail screen.
				onRefresh();
				Intent mIntent = new Intent(getActivity(), KnowledgeContentActivity.class);
				// Position minus one gives the jieshu index: tapping position 3 opens
				// jieshu.get(2).
				int kid = jieshu.get(arg2-1).getId();
				// Passed as a string extra under the key kid.
				mIntent.putExtra("kid", kid+"");
				startActivity(mIntent);
			}
		});
	}
	/**
	 * Ends both the refresh and load-more animations and sets the time label, without waiting for
	 * the thread to finish.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}
	@Override
	public void onRefresh() {
		// Page 1 answers replace the list in handleMessage.
		yeshu = 1;
		Thread mThread = new Thread(mRunnable);
		mThread.start();
		onLoad();
	}
	@Override
	public void onLoadMore() {
		// Each call moves one page further; yeshu 2 becomes 3 and asks for page=3.
		yeshu++;
		Thread mThread = new Thread(mRunnable);
		mThread.start();
		onLoad();
	}

}
