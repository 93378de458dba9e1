package com.dorribex.game.impl.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.s1.lib.util.DeviceUtil;

/**
 * 关于页面: 游戏名称与版本
 */
public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResources().getIdentifier("dgc_game_about", "layout", getPackageName()));

		TextView version = (TextView) findViewById(getResources().getIdentifier("dgc_about_version", "id",
				getPackageName()));
		version.setText(getString(getResources().getIdentifier("dgc_about_version_format", "string",
				getPackageName()), DeviceUtil.getVersionName(this)));
	}
}
