package com.syridor.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView whose header row shows the last refresh time, so the first item sits at position 1.
 * Pulling down at the top calls onRefresh; pulling up at the end, while pull-load is enabled and
 * its footer shows, calls onLoadMore.
 */
public class XListView extends ListView {

	/** How far a pull must go, in pixels, before it counts. */
	private static final int PULL_DISTANCE = 60;

	private TextView mHeaderView;
	private TextView mFooterView;
	private IXListViewListener mListViewListener;
	private boolean mEnablePullLoad;
	private String mRefreshTime = "";
	private float mDownY = -1;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeaderView = newRow(context);
		mFooterView = newRow(context);
		addHeaderView(mHeaderView, null, false);
		stopRefresh();
		stopLoadMore();
	}

	private TextView newRow(Context context) {
		TextView row = new TextView(context);
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
		row.setPadding(padding, padding, padding, padding);
		row.setGravity(Gravity.CENTER);
		row.setTextColor(0xFF757575);
		return row;
	}

	/** Shows the footer and lets a pull up at the end load more, or hides it and stops that. */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable && getFooterViewsCount() == 0) {
			addFooterView(mFooterView, null, false);
		} else if (!enable) {
			removeFooterView(mFooterView);
		}
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	public void stopRefresh() {
		mHeaderView.setText("下拉刷新\n最近更新：" + mRefreshTime);
	}

	public void stopLoadMore() {
		mFooterView.setText("上拉加载更多");
	}

	public void setRefreshTime(String time) {
		mRefreshTime = time;
		stopRefresh();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			float pulled = mDownY == -1 ? 0 : ev.getRawY() - mDownY;
			mDownY = -1;
			if (mListViewListener == null) {
				break;
			}
			if (pulled > PULL_DISTANCE && getFirstVisiblePosition() == 0) {
				mHeaderView.setText("正在刷新...");
				mListViewListener.onRefresh();
			} else if (pulled < -PULL_DISTANCE && mEnablePullLoad
					&& getLastVisiblePosition() == getCount() - 1) {
				mFooterView.setText("正在加载...");
				mListViewListener.onLoadMore();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	/** Told when the list is pulled down at its top or up at its end. */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
