package com.dorribex.game.impl.ui;

import android.app.Activity;
import android.os.Bundle;

/**
 * 游戏帮助页面
 */
public class GuideActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResources().getIdentifier("dgc_game_guide", "layout", getPackageName()));
	}
}
