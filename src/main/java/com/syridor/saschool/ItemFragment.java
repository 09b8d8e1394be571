/*
 * Shows one category's health list, fetched ten rows per page into a pull-to-refresh list.
 * onCreateView reads the "id" argument and starts mRunnable on a new thread. mRunnable fetches
 * page yeshu and posts the raw JSON with that page number to mHandler. mHandler parses it on the
 * UI thread, and then either replaces the rows and adapter or appends to them. onRefresh sets
 * yeshu back to 1 and onLoadMore raises it, and each starts a new fetch thread. Tapping a row
 * opens HealthyContentActivity with that row's id.
 */
package com.syridor.saschool;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.syridor.adapter.MyBaseAdapter;
import com.syridor.darinnew.R;
import com.syridor.model.HealthyListModel;
import com.syridor.util.MyListUtil;
import com.syridor.xlistview.XListView;
import com.google.gson.Gson;

import java.util.ArrayList;

public class ItemFragment extends Fragment implements XListView.IXListViewListener {
 
    
    XListView mListView;
    
    /**
     * Rows shown. mHandler replaces this list on a first page and grows it on later ones; the
     * adapter is always built on this same list object.
     */
    ArrayList<HealthyListModel.Tngou> jieshu ;
    MyBaseAdapter adapter ;
    
    String data ;
    int id;
    /**
     * Page number read by mRunnable; onRefresh resets it to 1 and onLoadMore adds one.
     */
    private int yeshu = 1;
    
    ProgressDialog dialog ;
    HealthyListModel myModel ;
    View contextView ;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        contextView = inflater.inflate(R.layout.fragment_item, null);
        // Read before the request starts, whose URL carries it.
        id = this.getArguments().getInt("id");
        Thread mThread = new Thread(mRunnable);
        mThread.start();
        return contextView;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // Each of mHandler's three branches dismisses this dialog.
        dialog = ProgressDialog.show(getActivity(), "提示", "正在加载...");
        mListView = (XListView) getView().findViewById(R.id.listview01);
        // Turns on the bottom load-more pull, which ends in onLoadMore; the listener set next also
        // gets onRefresh.
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);
        jieshu = new ArrayList<HealthyListModel.Tngou>();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                    long arg3) {
                onRefresh();
                Intent mIntent = new Intent(getActivity(), HealthyContentActivity.class);
                // Click positions run one ahead of jieshu, so position 1 maps to jieshu index 0.
                int listid = jieshu.get(arg2-1).getId();
                // The id travels as a string, for example 42 becomes "42".
                mIntent.putExtra("listid", listid+"");
                startActivity(mIntent);
            }
        });
       
    }
    
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
              // Runs off the UI thread, so the result is handed to mHandler instead of touching
              // views here.
              // The page asked for goes with its answer, so the handler knows to replace or append.
              int page = yeshu;
              // For example, with id 3 and page 2, this asks for rows 11 to 20 of category 3.
              data = MyListUtil.getRequest("http://www.tngou.net/api/info/list?id="+id+"&page="+page+"&rows=10");
              Message msg = mHandler.obtainMessage();
              msg.obj=data ;
              msg.arg1 = page;
              mHandler.sendMessage(msg);
        }
    };
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            String json = msg.obj.toString();
            Gson gson = new Gson();
             // Gson returns null for an empty body, which the next branch treats as a network
             // failure.
             myModel = gson.fromJson(json, HealthyListModel.class);
             if(myModel == null){
                 Toast.makeText(getActivity(), "请检查网络！", Toast.LENGTH_SHORT).show();
                 dialog.dismiss();
             }else if (msg.arg1 > 1 && adapter != null) {
              // A later page is appended to the rows shown, and the list stays where it is.
              jieshu.addAll(myModel.getTngou());
              adapter.notifyDataSetChanged();
              dialog.dismiss();
             }else{
              // New list and new adapter: the adapter now holds the list that later pages are
              // added to.
              jieshu = myModel.getTngou(); 
              adapter = new MyBaseAdapter(getActivity(), jieshu);
              mListView.setAdapter(adapter);
              dialog.dismiss();
             }
        }
    };
    
    /**
     * Runs right after the fetch thread starts, so the header and footer indicators close before
     * the page arrives.
     */
    private void onLoad(){
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime("刚刚");
    }
    @Override
    public void onRefresh() {
        yeshu = 1;
        Thread mThread = new Thread(mRunnable);
        mThread.start();
        onLoad();
    }
    @Override
    public void onLoadMore() {
        // For example, 1 becomes 2, and the answer for page 2 is appended.
        yeshu++ ;
        Thread mThread = new Thread(mRunnable);
        mThread.start();
        onLoad();
    }

}
