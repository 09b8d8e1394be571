/*
 * Hands a fixed list of views to a ViewPager as its pages, using each view itself as the page's
 * key.
 */
package com.syridor.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pages the guide's views in the order of the list.
 */
public class MyPageradapter extends PagerAdapter {
	ArrayList<View> list;

	public MyPageradapter(ArrayList<View> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The view must have no parent yet; destroyItem detaches it before the pager can add it
		// again.
		container.addView(list.get(position));
		return list.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
