/*
 * Builds a swipeable pager with one page per entry in the find_titles array, each a new
 * ItemFragment told its category through the "id" argument.
 */
package com.syridor.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syridor.darinnew.R;
import com.syridor.saschool.ItemFragment;

/**
 * Health news: one swipeable page per category, each an ItemFragment for category id page + 1.
 */
public class FindFragment extends Fragment {
	String[] titles;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View contextView = inflater.inflate(R.layout.find_fragment, container, false);
		titles = getResources().getStringArray(R.array.find_titles);
		ViewPager mViewPager = (ViewPager) contextView.findViewById(R.id.find_pager);
		// The child fragment manager makes the page fragments belong to this fragment.
		mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				ItemFragment fragment = new ItemFragment();
				Bundle args = new Bundle();
				// For example, the third tab, at position 2, asks for id 3.
				args.putInt("id", position + 1);
				fragment.setArguments(args);
				return fragment;
			}

			@Override
			public int getCount() {
				// titles is filled before setAdapter, so the count is ready when the pager first
				// asks.
				return titles.length;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return titles[position];
			}
		});
		return contextView;
	}
}
