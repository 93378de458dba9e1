/*
 * Builds a modal 300 by 200 dip share popup entirely in code, with no layout files, and routes
 * each button tap to a small listener class. The constructor sets up the window, then nests the
 * views. A background RelativeLayout holds a title bar (id 1) with a close button. Below it sits a
 * vertical LinearLayout containing a RelativeLayout row of two icon-and-label columns, followed by
 * a reward notice. The wechat and moments listeners read the package-private plugin and payload
 * fields to send the share, while CloseListener only dismisses. RelativeLayout rules link sibling
 * views through the numeric ids 1 and 11, so those ids must stay in step wherever they are set and
 * referenced.
 */
package com.dorribex.weixin;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.s1.lib.internal.ResourceManager2;
import com.s1.lib.plugin.PluginResultHandler2;
import com.s1.lib.util.DeviceUtil;
import com.s1.lib.util.DrawableUtil;

public final class ShareDialog extends Dialog {
	private Activity activity;
	private ResourceManager2 resources;
	/**
	 * Package-private so that WechatShareListener and MomentsShareListener can call
	 * sendSnsWeixinMessage on it after dismissing the dialog.
	 */
	WeixinPlugin plugin;
	/**
	 * Stored only to be handed, unchanged, to sendSnsWeixinMessage by the two share listeners;
	 * this class never reads it otherwise.
	 */
	PluginResultHandler2 payload;
	/**
	 * Root of the view tree. The constructor and buildShareContent replace it, while
	 * buildShareButtons and buildTitleBar add children to whatever it currently holds, so it must
	 * be non-null before those two run.
	 */
	private RelativeLayout sContentView;

	public ShareDialog(WeixinPlugin plugin, Activity activity,
			ResourceManager2 resources, PluginResultHandler2 payload) {
		// Uses the activity as context and the platform panel style; the background drawable and
		// views built below supply everything that is visible.
		super(activity, android.R.style.Theme_Panel);
		this.activity = activity;
		this.resources = resources;
		this.plugin = plugin;
		this.payload = payload;
		// With outside taps ignored here and the back key consumed in onKeyDown, the dialog closes
		// through the dismiss calls made by its button listeners or by other callers of dismiss.
		setCanceledOnTouchOutside(false);
		Window window = getWindow();
		// Lets the window resize when a soft keyboard opens instead of being covered by it.
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		WindowManager.LayoutParams lp = window.getAttributes();
		// Alpha 1.0 keeps the dialog itself fully opaque, while dimAmount 0.6 darkens what lies
		// behind it by 60 percent; that dim only takes effect because FLAG_DIM_BEHIND is added two
		// lines down.
		lp.alpha = 1.0F;
		lp.dimAmount = 0.6F;
		window.setAttributes(lp);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		
		//设置content
		sContentView = new RelativeLayout(this.activity);
		//300dip * 200dip
		sContentView.setBackgroundDrawable(this.resources.getDrawable("share_backgrand.png"));
		// Fixes the content box at 300 by 200 dip, passed through DeviceUtil.dipToPx; every size
		// and margin below has to fit inside this box.
		setContentView(sContentView, new LayoutParams(DeviceUtil.dipToPx(
				getContext(), 300.0F), DeviceUtil.dipToPx(getContext(),
				200.0F)));

		//设置title
		RelativeLayout title = new RelativeLayout(this.activity);
		// The share area's BELOW rule points at id 1. RelativeLayout resolves such ids only among
		// siblings, so title and share_content must both stay direct children of sContentView.
		title.setId(1);
		{
			ImageView share_title = new ImageView(getContext());
			share_title.setImageDrawable(this.resources.getDrawable("share_title.png"));
			// The 74 by 28 dip title image is centered in the bar and pushed down by a 15 dip top
			// margin.
			RelativeLayout.LayoutParams lp_tl = new RelativeLayout.LayoutParams(
					DeviceUtil.dipToPx(getContext(), 74), DeviceUtil.dipToPx(
							getContext(), 28));
			lp_tl.addRule(RelativeLayout.CENTER_IN_PARENT);
			lp_tl.topMargin = DeviceUtil.dipToPx(getContext(), 15);
			title.addView(share_title, lp_tl);
			
			// LayerDrawable draws its array in order, so the press background sits beneath the
			// close icon; the bare icon and this layered version together go to
			// DrawableUtil.newSelector to make the button background.
			Drawable[] dgcCloseDrawable = new Drawable[]{resources.getDrawable("dgc_close_press_bg.png"), resources.getDrawable("share_close.png")};
			LayerDrawable dgcCLoseLD = new LayerDrawable(dgcCloseDrawable);
			StateListDrawable dgcClose = DrawableUtil.newSelector(resources.getDrawable("share_close.png"), dgcCLoseLD);
			Button closeWindow = new Button(getContext());
			closeWindow.setBackgroundDrawable(dgcClose);
			closeWindow.setText("关闭");
			// Removes the default button padding, which would otherwise take room out of the 32 by
			// 32 dip square that holds the label.
			closeWindow.setPadding(0, 0, 0, 0);
			// CloseListener dismisses the dialog and reports an event; it never calls the plugin,
			// so closing sends nothing.
			closeWindow.setOnClickListener(new CloseListener(this));
			RelativeLayout.LayoutParams lp_cl = new RelativeLayout.LayoutParams(
					DeviceUtil.dipToPx(getContext(), 32), DeviceUtil.dipToPx(
							getContext(), 32));
			// Pins the close button to the bar's right edge, 8 dip in, beside the centered title
			// image.
			lp_cl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			lp_cl.rightMargin = DeviceUtil.dipToPx(getContext(), 8);
			title.addView(closeWindow, lp_cl);
		}
		// The title bar spans the full content width, sits at the top with an 8 dip margin and
		// takes its height from its children.
		RelativeLayout.LayoutParams lp_tl = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lp_tl.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lp_tl.topMargin = DeviceUtil.dipToPx(getContext(), 8);
		sContentView.addView(title, lp_tl);
		//end

		//设置微信,朋友圈
		LinearLayout share_content = new LinearLayout(this.activity);
		share_content.setOrientation(LinearLayout.VERTICAL);//设置为垂直布局
		{
			// This row (id 2) holds both share columns side by side; it fills share_content's
			// width so the moments column can be placed relative to the wechat column.
			RelativeLayout wechat_wechatmoments_layout = new RelativeLayout(getContext());
			wechat_wechatmoments_layout.setId(2);
			share_content.addView(wechat_wechatmoments_layout, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			// The columns span about 213.3 dip: the wechat column is 66.666664 dip wide because
			// its label is wider than the 60 dip button, and the moments column starts 80 dip to
			// its right and is just as wide. Adding the 13.333333 dip margins on each side gives
			// about 240 dip, within the 300 dip box.
			lp_tl = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			//水平居中,放在title下面
			lp_tl.leftMargin = DeviceUtil.dipToPx(getContext(), 13.333333f);
			lp_tl.rightMargin = DeviceUtil.dipToPx(getContext(), 13.333333f);
			lp_tl.topMargin = DeviceUtil.dipToPx(getContext(), 13.333333f);
			// Uses title.getId() so the rule follows the id set above, whereas buildShareContent
			// and buildShareButtons write the literal 1.
			lp_tl.addRule(RelativeLayout.BELOW, title.getId());
			lp_tl.addRule(RelativeLayout.CENTER_HORIZONTAL);
			// Attaching share_content before it is filled works because the children added to it
			// afterwards join the same tree.
			sContentView.addView(share_content,lp_tl);
			
			//设置微信按钮
			LinearLayout wechat_layout = new LinearLayout(getContext());
			// Id 11 anchors the moments column's RIGHT_OF rule, which resolves only while both
			// columns remain children of the same row.
			wechat_layout.setId(11);
			wechat_layout.setOrientation(LinearLayout.VERTICAL);
			{
				//微信图片按钮
				Drawable[] dgcCloseDrawable = new Drawable[]{resources.getDrawable("dgc_close_press_bg.png"), resources.getDrawable("logo_wechat.png")};
				LayerDrawable dgcCLoseLD = new LayerDrawable(dgcCloseDrawable);
				StateListDrawable dgcClose = DrawableUtil.newSelector(resources.getDrawable("logo_wechat.png"), dgcCLoseLD);
				Button wechat_button = new Button(getContext());
				wechat_button.setGravity(Gravity.CENTER_HORIZONTAL);
				wechat_button.setBackgroundDrawable(dgcClose);
				// WechatShareListener dismisses the dialog, reports its event and passes payload
				// to the plugin with the argument 2.
				wechat_button.setOnClickListener(new WechatShareListener(this));
				RelativeLayout.LayoutParams lp_wcbt = new RelativeLayout.LayoutParams(
						DeviceUtil.dipToPx(getContext(), 60), DeviceUtil.dipToPx(
								getContext(), 60));
				lp_wcbt.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				wechat_layout.addView(wechat_button,lp_wcbt);
				//微信文字
				TextView wechat_txt = new TextView(getContext());
				wechat_txt.setText("微信");
				wechat_txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				// Alpha ff makes the text fully opaque; the same color is used for the other label
				// and for the reward notice.
				wechat_txt.setTextColor(Color.parseColor("#ff5b3521"));
				LinearLayout.LayoutParams wcTxlp = new LinearLayout
						.LayoutParams(DeviceUtil.dipToPx(getContext(), 66.666664f), LayoutParams.WRAP_CONTENT);
				// The 66.666664 dip label is the widest item in the column, so it sets the column
				// width; centering keeps the text in the middle of that width.
				wechat_txt.setGravity(Gravity.CENTER_HORIZONTAL);
				wcTxlp.topMargin = DeviceUtil.dipToPx(getContext(), 6.6666665f);
				wechat_layout.addView(wechat_txt, wcTxlp);
			}
			// With no placement rules, the wechat column sits at the row's top-left corner, and
			// the moments column is positioned from it.
			wechat_wechatmoments_layout.addView(wechat_layout,new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			
			//微信朋友圈
			LinearLayout wechatmoments_layout = new LinearLayout(getContext());
			wechatmoments_layout.setOrientation(LinearLayout.VERTICAL);
			RelativeLayout.LayoutParams lp_wcmt = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// Measured from the wechat column's right edge, this 80 dip margin is the gap between
			// the two columns.
			lp_wcmt.leftMargin = DeviceUtil.dipToPx(getContext(), 80);
			// Refers to the id 11 set on wechat_layout; changing one without the other loses the
			// horizontal placement.
			lp_wcmt.addRule(RelativeLayout.RIGHT_OF, wechat_layout.getId());
			{
				//朋友圈图片按钮
				Drawable[] dgcCloseDrawable = new Drawable[]{resources.getDrawable("dgc_close_press_bg.png"), resources.getDrawable("logo_wechatmoments.png")};
				LayerDrawable dgcCLoseLD = new LayerDrawable(dgcCloseDrawable);
				StateListDrawable dgcClose = DrawableUtil.newSelector(resources.getDrawable("logo_wechatmoments.png"), dgcCLoseLD);
				Button wechatmoments_button = new Button(getContext());
				wechatmoments_button.setGravity(Gravity.CENTER_HORIZONTAL);
				wechatmoments_button.setBackgroundDrawable(dgcClose);
				// MomentsShareListener works like the wechat listener but reports a different
				// event and passes the argument 1 to sendSnsWeixinMessage.
				wechatmoments_button.setOnClickListener(new MomentsShareListener(this));
				RelativeLayout.LayoutParams lp_wcmtbt = new RelativeLayout.LayoutParams(
						DeviceUtil.dipToPx(getContext(), 60), DeviceUtil.dipToPx(
								getContext(), 60));
				wechatmoments_layout.addView(wechatmoments_button,lp_wcmtbt);
				//朋友圈文字
				TextView wechatmoments_txt = new TextView(getContext());
				wechatmoments_txt.setText("朋友圈");
				wechatmoments_txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				wechatmoments_txt.setTextColor(Color.parseColor("#ff5b3521"));
				LinearLayout.LayoutParams wcTxlp = new LinearLayout
						.LayoutParams(DeviceUtil.dipToPx(getContext(), 66.666664f), LayoutParams.WRAP_CONTENT);
				wechatmoments_txt.setGravity(Gravity.CENTER_HORIZONTAL);
				wcTxlp.topMargin = DeviceUtil.dipToPx(getContext(), 6.6666665f);
				wechatmoments_layout.addView(wechatmoments_txt,wcTxlp);
			}
			wechat_wechatmoments_layout.addView(wechatmoments_layout,lp_wcmt);
		}
		//end
		
		//分享提示
		TextView share_alert = new TextView(this.activity);
		// The amount and daily count in this text are fixed wording; nothing in this class counts
		// shares or grants rewards.
		share_alert.setText("分享成功奖励2000金币(每天3次)");
		share_alert.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		share_alert.setTextColor(Color.parseColor("#ff5b3521"));
		share_alert.setGravity(Gravity.CENTER_HORIZONTAL);
		LinearLayout.LayoutParams sa_lp = new 
				LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// Because the notice is added to the vertical share_content after the row, it appears
		// under both buttons, 13.333333 dip lower.
		sa_lp.topMargin = DeviceUtil.dipToPx(getContext(), 13.333333f);
		share_content.addView(share_alert,sa_lp);
		//end
	}

	/**
	 * Repeats the constructor's window setup: no cancel on outside taps, resize for the keyboard,
	 * full opacity and a 0.6 dim behind the dialog. Running it again writes the same values, so
	 * repeating it changes nothing.
	 */
	private void configureWindow() {
		setCanceledOnTouchOutside(false);
		Window window = getWindow();
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.alpha = 1.0F;
		lp.dimAmount = 0.6F;
		window.setAttributes(lp);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}

	/**
	 * Only marks show as final; the behavior is Dialog's own.
	 */
	@Override
	public final void show() {
		super.show();
	}

	/**
	 * All three click listeners call this first, so the dialog is gone before event reporting and
	 * sharing run.
	 */
	@Override
	public final void dismiss() {
		super.dismiss();
	}

	/**
	 * Returning true for the back key consumes it, so Dialog's default handling, which would
	 * cancel the dialog, never runs; every other key goes to Dialog as usual.
	 */
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// 屏蔽返回键
		return keyCode == KeyEvent.KEYCODE_BACK ? true : super.onKeyDown(keyCode, event);
	}

	/**
	 * Builds the same tree as the constructor in one flat sequence: a new sContentView with the
	 * background and 300 by 200 dip size, the title bar with id 1, the share row with ids 2 and
	 * 11, and the reward notice. setContentView replaces whatever content the dialog held before.
	 * Unlike the constructor's close button, the one built here has no text.
	 */
	private void buildShareContent() {
		sContentView = new RelativeLayout(activity);
		sContentView.setBackgroundDrawable(resources.getDrawable("share_backgrand.png"));
		setContentView(sContentView, new LayoutParams(DeviceUtil.dipToPx(
				getContext(), 300.0F), DeviceUtil.dipToPx(getContext(),
				200.0F)));

		//标题
		RelativeLayout title = new RelativeLayout(activity);
		title.setId(1);
		ImageView share_title = new ImageView(getContext());
		share_title.setImageDrawable(resources.getDrawable("share_title.png"));
		RelativeLayout.LayoutParams lp_tl = new RelativeLayout.LayoutParams(
				DeviceUtil.dipToPx(getContext(), 74), DeviceUtil.dipToPx(
						getContext(), 28));
		lp_tl.addRule(RelativeLayout.CENTER_IN_PARENT);
		lp_tl.topMargin = DeviceUtil.dipToPx(getContext(), 15);
		title.addView(share_title, lp_tl);

		// Same layering as elsewhere: the press background below the close icon, passed to
		// newSelector together with the bare icon.
		Drawable[] closeDrawables = new Drawable[]{resources.getDrawable("dgc_close_press_bg.png"), resources.getDrawable("share_close.png")};
		LayerDrawable closeLayerDrawable = new LayerDrawable(closeDrawables);
		StateListDrawable closeDrawable = DrawableUtil.newSelector(resources.getDrawable("share_close.png"), closeLayerDrawable);
		Button btnClose = new Button(getContext());
		btnClose.setBackgroundDrawable(closeDrawable);
		btnClose.setOnClickListener(new CloseListener(this));
		RelativeLayout.LayoutParams lp_cl = new RelativeLayout.LayoutParams(
				DeviceUtil.dipToPx(getContext(), 32), DeviceUtil.dipToPx(
						getContext(), 32));
		lp_cl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp_cl.rightMargin = DeviceUtil.dipToPx(getContext(), 8);
		title.addView(btnClose, lp_cl);

		RelativeLayout.LayoutParams lp_title = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lp_title.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lp_title.topMargin = DeviceUtil.dipToPx(getContext(), 8);
		sContentView.addView(title, lp_title);

		//微信,朋友圈
		LinearLayout share_content = new LinearLayout(activity);
		share_content.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout wechat_wechatmoments_layout = new RelativeLayout(getContext());
		wechat_wechatmoments_layout.setId(2);
		share_content.addView(wechat_wechatmoments_layout, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		RelativeLayout.LayoutParams lp_sc = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_sc.leftMargin = DeviceUtil.dipToPx(getContext(), 13.333333f);
		lp_sc.rightMargin = DeviceUtil.dipToPx(getContext(), 13.333333f);
		lp_sc.topMargin = DeviceUtil.dipToPx(getContext(), 13.333333f);
		// The literal 1 must match the title id set above, since the rule holds no reference to
		// the title view itself.
		lp_sc.addRule(RelativeLayout.BELOW, 1);
		lp_sc.addRule(RelativeLayout.CENTER_HORIZONTAL);
		sContentView.addView(share_content, lp_sc);

		LinearLayout wechat_layout = new LinearLayout(getContext());
		wechat_layout.setId(11);
		wechat_layout.setOrientation(LinearLayout.VERTICAL);
		Drawable[] wechatDrawables = new Drawable[]{resources.getDrawable("dgc_close_press_bg.png"), resources.getDrawable("logo_wechat.png")};
		LayerDrawable wechatLayerDrawable = new LayerDrawable(wechatDrawables);
		StateListDrawable wechatDrawable = DrawableUtil.newSelector(resources.getDrawable("logo_wechat.png"), wechatLayerDrawable);
		Button wechat_button = new Button(getContext());
		wechat_button.setGravity(Gravity.CENTER_HORIZONTAL);
		wechat_button.setBackgroundDrawable(wechatDrawable);
		wechat_button.setOnClickListener(new WechatShareListener(this));
		RelativeLayout.LayoutParams lp_wcbt = new RelativeLayout.LayoutParams(
				DeviceUtil.dipToPx(getContext(), 60), DeviceUtil.dipToPx(
						getContext(), 60));
		lp_wcbt.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		wechat_layout.addView(wechat_button, lp_wcbt);
		TextView wechat_txt = new TextView(getContext());
		wechat_txt.setText("微信");
		wechat_txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		wechat_txt.setTextColor(Color.parseColor("#ff5b3521"));
		LinearLayout.LayoutParams wcTxlp = new LinearLayout
				.LayoutParams(DeviceUtil.dipToPx(getContext(), 66.666664f), LayoutParams.WRAP_CONTENT);
		wechat_txt.setGravity(Gravity.CENTER_HORIZONTAL);
		wcTxlp.topMargin = DeviceUtil.dipToPx(getContext(), 6.6666665f);
		wechat_layout.addView(wechat_txt, wcTxlp);
		wechat_wechatmoments_layout.addView(wechat_layout, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		LinearLayout wechatmoments_layout = new LinearLayout(getContext());
		wechatmoments_layout.setOrientation(LinearLayout.VERTICAL);
		Drawable[] momentsDrawables = new Drawable[]{resources.getDrawable("dgc_close_press_bg.png"), resources.getDrawable("logo_wechatmoments.png")};
		LayerDrawable momentsLayerDrawable = new LayerDrawable(momentsDrawables);
		StateListDrawable momentsDrawable = DrawableUtil.newSelector(resources.getDrawable("logo_wechatmoments.png"), momentsLayerDrawable);
		Button wechatmoments_button = new Button(getContext());
		wechatmoments_button.setGravity(Gravity.CENTER_HORIZONTAL);
		wechatmoments_button.setBackgroundDrawable(momentsDrawable);
		wechatmoments_button.setOnClickListener(new MomentsShareListener(this));
		wechatmoments_layout.addView(wechatmoments_button, new RelativeLayout.LayoutParams(
				DeviceUtil.dipToPx(getContext(), 60), DeviceUtil.dipToPx(
						getContext(), 60)));
		TextView wechatmoments_txt = new TextView(getContext());
		wechatmoments_txt.setText("朋友圈");
		wechatmoments_txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		wechatmoments_txt.setTextColor(Color.parseColor("#ff5b3521"));
		LinearLayout.LayoutParams wcmtTxlp = new LinearLayout
				.LayoutParams(DeviceUtil.dipToPx(getContext(), 66.666664f), LayoutParams.WRAP_CONTENT);
		wechatmoments_txt.setGravity(Gravity.CENTER_HORIZONTAL);
		wcmtTxlp.topMargin = DeviceUtil.dipToPx(getContext(), 6.6666665f);
		wechatmoments_layout.addView(wechatmoments_txt, wcmtTxlp);
		RelativeLayout.LayoutParams lp_wcmt = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_wcmt.leftMargin = DeviceUtil.dipToPx(getContext(), 80);
		// The literal 11 must match the id given to wechat_layout a few lines up.
		lp_wcmt.addRule(RelativeLayout.RIGHT_OF, 11);
		wechat_wechatmoments_layout.addView(wechatmoments_layout, lp_wcmt);

		//分享提示
		TextView share_alert = new TextView(activity);
		share_alert.setText("分享成功奖励2000金币(每天3次)");
		share_alert.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		share_alert.setTextColor(Color.parseColor("#ff5b3521"));
		share_alert.setGravity(Gravity.CENTER_HORIZONTAL);
		LinearLayout.LayoutParams sa_lp = new 
				LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		sa_lp.topMargin = DeviceUtil.dipToPx(getContext(), 13.333333f);
		share_content.addView(share_alert, sa_lp);
	}

	/**
	 * Adds only the share area (row id 2, wechat column id 11, the moments column and the reward
	 * notice) to sContentView, leaving the title alone. sContentView must already be set, or
	 * addView throws NullPointerException. The title bar with id 1 should already be a child of
	 * sContentView, or the BELOW rule has no anchor for vertical placement.
	 */
	private void buildShareButtons() {
		LinearLayout link_layout = new LinearLayout(activity);
		link_layout.setOrientation(LinearLayout.VERTICAL);

		// 微信朋友圈
		RelativeLayout relayout_wcmt = new RelativeLayout(getContext());
		relayout_wcmt.setId(2);
		link_layout.addView(relayout_wcmt, new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.leftMargin = DeviceUtil.dipToPx(getContext(), 13.333333f);
		lp.rightMargin = DeviceUtil.dipToPx(getContext(), 13.333333f);
		lp.topMargin = DeviceUtil.dipToPx(getContext(), 13.333333f);
		lp.addRule(RelativeLayout.BELOW, 1);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		sContentView.addView(link_layout, lp);

		LinearLayout l_wc = new LinearLayout(getContext());
		l_wc.setId(11);
		l_wc.setOrientation(LinearLayout.VERTICAL);

		// 点击按钮
		Drawable[] b_wcDrawables = new Drawable[]{resources.getDrawable("dgc_close_press_bg.png"), resources.getDrawable("logo_wechat.png")};
		LayerDrawable b_wcLayerDrawable = new LayerDrawable(b_wcDrawables);
		StateListDrawable b_wcDrawable = DrawableUtil.newSelector(
				resources.getDrawable("logo_wechat.png"), b_wcLayerDrawable);
		Button btnWechat = new Button(getContext());
		btnWechat.setGravity(Gravity.CENTER_HORIZONTAL);
		btnWechat.setBackgroundDrawable(b_wcDrawable);
		btnWechat.setOnClickListener(new WechatShareListener(this));

		RelativeLayout.LayoutParams p_wc = new RelativeLayout.LayoutParams(
				DeviceUtil.dipToPx(getContext(), 60), DeviceUtil.dipToPx(
						getContext(), 60));
		p_wc.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		l_wc.addView(btnWechat, p_wc);

		TextView wechat_text = new TextView(getContext());
		wechat_text.setText("微信");
		wechat_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		wechat_text.setTextColor(Color.parseColor("#ff5b3521"));
		LinearLayout.LayoutParams lw_wc = new LinearLayout.LayoutParams(
				DeviceUtil.dipToPx(getContext(), 66.666664f),
				LayoutParams.WRAP_CONTENT);
		wechat_text.setGravity(Gravity.CENTER_HORIZONTAL);
		lw_wc.topMargin = DeviceUtil.dipToPx(getContext(), 6.6666665f);
		l_wc.addView(wechat_text, lw_wc);
		relayout_wcmt.addView(l_wc, new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		LinearLayout l_wcmy = new LinearLayout(getContext());
		l_wcmy.setOrientation(LinearLayout.VERTICAL);

		// 点击按钮
		Drawable[] b_wcmyDrawables = new Drawable[]{resources.getDrawable("dgc_close_press_bg.png"), resources.getDrawable("logo_wechatmoments.png")};
		LayerDrawable b_wcmyLayerDrawable = new LayerDrawable(
				b_wcmyDrawables);
		StateListDrawable b_wcmyDrawable = DrawableUtil.newSelector(
				resources.getDrawable("logo_wechatmoments.png"), b_wcmyLayerDrawable);
		Button btnWechatmoments = new Button(getContext());
		btnWechatmoments.setGravity(Gravity.CENTER_HORIZONTAL);
		btnWechatmoments.setBackgroundDrawable(b_wcmyDrawable);
		btnWechatmoments.setOnClickListener(new MomentsShareListener(this));
		l_wcmy.addView(btnWechatmoments, new RelativeLayout.LayoutParams(
				DeviceUtil.dipToPx(getContext(), 60), DeviceUtil.dipToPx(
						getContext(), 60)));

		TextView wechatmoments_text = new TextView(getContext());
		wechatmoments_text.setText("朋友圈");
		wechatmoments_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		wechatmoments_text.setTextColor(Color.parseColor("#ff5b3521"));
		LinearLayout.LayoutParams lw_wcmy = new LinearLayout.LayoutParams(
				DeviceUtil.dipToPx(getContext(), 66.666664f),
				LayoutParams.WRAP_CONTENT);
		wechatmoments_text.setGravity(Gravity.CENTER_HORIZONTAL);
		lw_wcmy.topMargin = DeviceUtil.dipToPx(getContext(), 6.6666665f);
		l_wcmy.addView(wechatmoments_text, lw_wcmy);

		RelativeLayout.LayoutParams lp_wcmy = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_wcmy.leftMargin = DeviceUtil.dipToPx(getContext(), 80);
		// Here 11 refers to l_wc, the sibling given that id above.
		lp_wcmy.addRule(RelativeLayout.RIGHT_OF, 11);
		relayout_wcmt.addView(l_wcmy, lp_wcmy);

		TextView share_text = new TextView(activity);
		share_text.setText("分享成功奖励2000金币(每天3次)");
		share_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		share_text.setTextColor(Color.parseColor("#ff5b3521"));
		share_text.setGravity(Gravity.CENTER_HORIZONTAL);
		LinearLayout.LayoutParams p_st = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		p_st.topMargin = DeviceUtil.dipToPx(getContext(), 13.333333f);
		link_layout.addView(share_text, p_st);
	}
	
	//标题栏带关闭按钮
	private void buildTitleBar() {
		//设置title
		RelativeLayout title = new RelativeLayout(this.activity);
		// Adds the title bar to the existing sContentView, which must already be set; the share
		// area's BELOW rule in buildShareButtons and buildShareContent looks for this id.
		title.setId(1);//title id是1
		ImageView share_title = new ImageView(getContext());
		share_title.setImageDrawable(this.resources.getDrawable("share_title.png"));
		RelativeLayout.LayoutParams lp_tl = new RelativeLayout.LayoutParams(
				DeviceUtil.dipToPx(getContext(), 74), DeviceUtil.dipToPx(
						getContext(), 28));
		lp_tl.addRule(RelativeLayout.CENTER_IN_PARENT);
		lp_tl.topMargin = DeviceUtil.dipToPx(getContext(), 15);
		title.addView(share_title, lp_tl);
		//添加关闭按钮
		Drawable[] dgcCloseDrawable = new Drawable[]{resources.getDrawable("dgc_close_press_bg.png"), resources.getDrawable("share_close.png")};
		LayerDrawable dgcCLoseLD = new LayerDrawable(dgcCloseDrawable);
		StateListDrawable dgcClose = DrawableUtil.newSelector(resources.getDrawable("share_close.png"), dgcCLoseLD);
		Button closeWindow = new Button(getContext());
		closeWindow.setBackgroundDrawable(dgcClose);
		// As in buildShareContent, this close button gets no text label.
		closeWindow.setOnClickListener(new CloseListener(this));
		RelativeLayout.LayoutParams lp_cl = new RelativeLayout.LayoutParams(
				DeviceUtil.dipToPx(getContext(), 32), DeviceUtil.dipToPx(
						getContext(), 32));
		lp_cl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp_cl.rightMargin = DeviceUtil.dipToPx(getContext(), 8);
		title.addView(closeWindow, lp_cl);
		//将title绑定到content上
		RelativeLayout.LayoutParams lp_tl_content = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		//父控件顶部
		lp_tl_content.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lp_tl_content.topMargin = DeviceUtil.dipToPx(getContext(), 8);
		sContentView.addView(title, lp_tl_content);
	}
}
