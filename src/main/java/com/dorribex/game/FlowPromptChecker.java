/*
 * Shows a data-usage prompt until the user agrees not to see it again. A check call loads the
 * prompt text from an asset and reads the stored agree flag. If the flag is unset, it posts
 * ShowPromptTask to the UI thread to build the dialog; if set, it calls the confirm listener with
 * a null view. In the dialog, agree (AgreeClickListener) calls the confirm listener with the
 * checkbox and stores the flag only when the box is ticked, while exit kills the process. context
 * must be set before readAssetText runs, which both check methods do first.
 */
package com.dorribex.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.s1.lib.config.UrlConfig;
import com.s1.lib.util.DisplayHelper;
import com.s1.lib.util.PrefsHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 流量提醒检查器
 */
public final class FlowPromptChecker {

	final private static String TAG = "FlowPromptChecker";

	final private static String AGREE_FLAG_KEY = "flow_prompt_agree_flag";

	/**
	 * Dialog body text, reloaded from the asset on every check call.
	 */
	String promptContent;

	/**
	 * Receives the checkbox after agree is clicked, or null when the flag shows the user already
	 * agreed.
	 */
	View.OnClickListener confirmListener;

	/**
	 * Replaced each time the content is built; AgreeClickListener reads its checked state to
	 * decide whether to persist the flag.
	 */
	CheckBox checkBox;

	/**
	 * Application context, used only to open assets.
	 */
	private Context context;

	public FlowPromptChecker() {
	}

	final void showPromptDialog(Context activity) {

		AlertDialog.Builder builder = new AlertDialog.Builder(activity)
				.setTitle("系统提示")
				.setIcon(android.R.drawable.ic_dialog_info);
		
		LinearLayout content =  new LinearLayout(activity);
		content.setOrientation(LinearLayout.VERTICAL);
		
		TextView text = new TextView(activity);
		final float scale = DisplayHelper.getDensity(activity);
		// The cast applies before the multiply, so density is truncated first: at density 1.5 the
		// padding is 1 * 5 = 5 px, not 7.
		text.setPadding((int) scale * 5, 0, (int) scale * 5, 0);
		text.setText(promptContent);
		content.addView(text);
 
		checkBox = new CheckBox(activity);
		checkBox.setText("不再显示提醒");
		checkBox.setOnCheckedChangeListener(new CheckChangeListener(this));
		content.addView(checkBox);

		// Because the dialog is not cancelable, only the two buttons close it: agree dismisses it,
		// exit kills the process.
		builder.setView(content)
				.setPositiveButton("退出", new ExitClickListener(this))
				.setNegativeButton("同意", new AgreeClickListener(this))
				.setCancelable(false).show();
	}

	/**
	 * Builds the same text-plus-checkbox layout as showPromptDialog and also overwrites the shared
	 * checkBox field.
	 */
	private View createContentView(Context activity) {

		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);

		TextView text = new TextView(activity);
		final float scale = DisplayHelper.getDensity(activity);
		text.setPadding((int) scale * 5, 0, (int) scale * 5, 0);
		text.setText(promptContent);
		root.addView(text);

		checkBox = new CheckBox(activity);
		checkBox.setText("不再显示提醒");
		checkBox.setOnCheckedChangeListener(new CheckChangeListener(this));
		root.addView(checkBox);

		return root;
	}

	/**
	 * This form neither initialises PrefsHelper nor sets confirmListener, so it relies on both
	 * being set beforehand.
	 */
	private void check(Activity activity) {
		context = activity.getApplicationContext();

		promptContent = readAssetText("skynet/flow_prompt_content.dat");
		boolean agreeFlag = PrefsHelper.getBoolean(AGREE_FLAG_KEY);

		String temp = null;

		temp = "flow_prompt_agree_flag: " + agreeFlag;
		if (UrlConfig.debugEnabled && temp != null) {
			Log.d(TAG, temp.toString());
		}

		temp = "flow_prompt_content.dat: " + promptContent;
		if (UrlConfig.debugEnabled && temp != null) {
			Log.d(TAG, temp.toString());
		}

		// An unagreed user needs the dialog, which must be built on the UI thread, hence
		// runOnUiThread instead of a direct call.
		if (agreeFlag == false) {
			if (activity != null) {
				activity.runOnUiThread(new ShowPromptTask(this, activity));
			}
		} else {
			if (confirmListener != null) {
				confirmListener.onClick(null);
			}
		}
	}

	/**
	 * Same flow as check(Activity), but it first initialises PrefsHelper with the activity and
	 * stores the listener.
	 */
	private void check(Activity activity, View.OnClickListener listener) {

		PrefsHelper.init(activity);
		
		confirmListener = listener;
		context = activity.getApplicationContext();
		
		promptContent = readAssetText("skynet/flow_prompt_content.dat");
		boolean agreeFlag = PrefsHelper.getBoolean(AGREE_FLAG_KEY);

		String temp = null;

		temp = "flow_prompt_agree_flag: " + agreeFlag;
		if (UrlConfig.debugEnabled && temp != null) {
			Log.d(TAG, temp.toString());
		}

		temp = "flow_prompt_content.dat: " + promptContent;
		if (UrlConfig.debugEnabled && temp != null) {
			Log.d(TAG, temp.toString());
		}

		if (agreeFlag == false) {
			if (activity != null) {
				activity.runOnUiThread(new ShowPromptTask(this, activity));
			}
		} else {
			if (confirmListener != null) {
				confirmListener.onClick(null);
			}
		}
	}

	/**
	 * Reads the whole asset in 1 KB chunks and decodes it with the platform default charset. An
	 * empty name or any IOException gives "", so a missing asset shows an empty prompt.
	 */
	private String readAssetText(String fileName) {

		if (TextUtils.isEmpty(fileName)) {
			return "";
		}

		InputStream is = null;
		ByteArrayOutputStream bos = null;
		try {
			is = context.getAssets().open(fileName);

			int len;
			byte[] buf = new byte[1024];
			len = is.read(buf);
			bos = new ByteArrayOutputStream(1024);
			while (len > 0) {
				bos.write(buf, 0, len);
				len = is.read(buf);
			}
			String text = bos.toString();
			return text;

		} catch (IOException e) {
			return "";
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
				}
			}
		}
	}
	
}
