/*
 * Shows a three-page swipeable introduction and then opens MainActivity. A boolean under "isfrist"
 * in private preferences records that the user finished it, and when that flag is already set,
 * onCreate starts MainActivity and finishes this activity.
 */
package com.syridor.guide;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.syridor.adapter.MyPageradapter;
import com.syridor.darinnew.R;
import com.syridor.saschool.MainActivity;

import java.util.ArrayList;

/**
 * 引导页.
 */
public class GuideActivity extends FragmentActivity{

	ViewPager mViewPager;
	SharedPreferences mPreferences;
	ArrayList<View> img;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 全屏显示.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 实例化存储类.
		mPreferences = getSharedPreferences("welcome", Context.MODE_PRIVATE);
		// 通过存储标记判断是否已经启动过,如果是就跳转.
		boolean isf = mPreferences.getBoolean("isfrist", false);
		// Only the button on the last page writes the flag, so a user who leaves the intro without
		// pressing it sees it again on the next launch.
		if(isf){
			Intent intent = new Intent(GuideActivity.this,MainActivity.class);
			startActivity(intent);
			finish();
		}
		setContentView(R.layout.activity_main);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		img = new ArrayList<View>();
		// Each page is inflated with no parent and added to the list in order for the adapter.
		View view = LayoutInflater.from(this).inflate(R.layout.guideone_fragment, null);
		img.add(view);
		view = LayoutInflater.from(this).inflate(R.layout.giudetwo_fragment, null);
		img.add(view);
		view = LayoutInflater.from(this).inflate(R.layout.guidethree_fragment, null);
		img.add(view);
		// At this point view holds the third page, so the confirm button is looked up there.
		Button btn = (Button) view.findViewById(R.id.btn_ok);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 标记第一次已加载.
				mPreferences.edit().putBoolean("isfrist", true).commit();
				Intent intent = new Intent(GuideActivity.this,MainActivity.class);
				startActivity(intent);
				finish();
			}
		});
	
		mViewPager.setAdapter(new MyPageradapter(img));
	}
}
