/*
 * Shows the static guanyu layout; the healthy-menu list opens it from its imageView2 click.
 */
package com.syridor.saschool;

import android.app.Activity;
import android.os.Bundle;

import com.syridor.darinnew.R;

/**
 * 关于.
 */
public class GuanyuActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guanyu);
	}
}
