package com.dorribex.game.impl.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

/**
 * 意见反馈页面: 联系方式与反馈内容, 提交后通过 GamePlugin.postFeedback 发送
 */
public class FeedbackActivity extends Activity {

	EditText contact;
	EditText content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResources().getIdentifier("dgc_game_feedback", "layout", getPackageName()));

		contact = (EditText) findViewById(id("dgc_feedback_contact"));
		content = (EditText) findViewById(id("dgc_feedback_content"));
		findViewById(id("dgc_feedback_submit")).setOnClickListener(new FeedbackSubmitListener(this));
	}

	final void showMessage(String name) {
		Toast.makeText(this, getResources().getIdentifier(name, "string", getPackageName()), Toast.LENGTH_SHORT)
				.show();
	}

	private int id(String name) {
		return getResources().getIdentifier(name, "id", getPackageName());
	}
}
