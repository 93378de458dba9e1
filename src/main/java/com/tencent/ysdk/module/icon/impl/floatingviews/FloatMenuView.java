/*
 * A slide-out float menu. The constructor resolves resources, inflates the layout and wires the
 * listeners, and refresh fills the unread badge, the avatar and the server-provided items.
 * showMenu and hideMenu slide the panel in and out. Item clicks either open a URL through
 * IconManager or start a memory clean, whose result returns through a handler to show a tip.
 * itemContainer is assigned only by loadMenuItems, so refresh must run before touch handling or
 * hideMenu.
 */
package com.tencent.ysdk.module.icon.impl.floatingviews;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.ysdk.framework.AvatarManager;
import com.tencent.ysdk.framework.SdkContext;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.config.Config;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.DisplayUtils;
import com.tencent.ysdk.libware.util.MemoryFormatter;
import com.tencent.ysdk.libware.util.StringUtils;
import com.tencent.ysdk.module.icon.impl.IconManager;
import com.tencent.ysdk.module.icon.impl.IconModule;
import com.tencent.ysdk.module.icon.impl.memclean.MemCleanCallback;
import com.tencent.ysdk.module.icon.impl.memclean.MemCleanManager;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserApi;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.UserRelationRet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FloatMenuView extends LinearLayout implements View.OnTouchListener {

	/**
	 * Local pixel coordinates: downX and downY come from the last ACTION_DOWN, moveX from the last
	 * ACTION_MOVE. ACTION_UP compares them.
	 */
	private int downX;

	private int moveX;

	private int downY;

	private LinearLayout itemContainer;

	/**
	 * 用于计算横向滑动速度
	 */
	private VelocityTracker velocityTracker;

	/**
	 * 悬浮菜单的宽度
	 */
	public static int menuWidth;

	/**
	 * 整个悬浮窗口的View
	 */
	private View menuView;

	/**
	 * 消息
	 */
	private View messageItem;

	/**
	 * 消息的图标
	 */
	private ImageView iconImage;

	/**
	 * “消息”的文字
	 */
	private TextView messageWord;

	/**
	 * 红色数字
	 */
	private TextView redNum;

	/**
	 * 加速项菜单的布局
	 */
	private View jiasuItem;

	/**
	 * Horizontal velocity from the last move, in pixels per second; negative means leftward.
	 */
	private float velocityX;

	private Context context;

	/**
	 * Runs on the looper the SDK context returns for index 0. Memory-clean results are posted
	 * here, so showMemFreeTips runs on that looper's thread.
	 */
	private Handler handler = new FloatMenuHandler(this, SdkContext.getInstance().getLooper(0));

	public volatile boolean menuOpen = false;
	/**
	 * Written only by MenuAnimationListener: true from the start to the end of a hide animation.
	 * Touch and back-key hiding check it.
	 */
	boolean animating;

	public FloatMenuView(Context context) {
		super(context);
		FloatMenuResources.loadResIds(context.getResources(), context.getPackageName());
		LayoutInflater.from(context).inflate(FloatMenuResources.floatMenuLayout, this);
		this.context = context;
		menuView = findViewById(FloatMenuResources.floatWindowId);

		bindViews();
		bindJiasuView();

		// Kept in a static field so showMenu can restore this width each time.
		menuWidth = menuView.getLayoutParams().width;

		// 监听touch和点击事件
		setOnTouchListener(this);
		setClickListeners();
	}

	private void setClickListeners() {
		messageItem.setOnClickListener(new MenuClickListener());
		jiasuItem.setOnClickListener(new MenuClickListener());
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		Rect rect = new Rect();

		itemContainer.getGlobalVisibleRect(rect);

		trackVelocity(event);

		switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				moveX = (int) event.getX();
				velocityX = computeVelocityX();
				break;
			case MotionEvent.ACTION_DOWN:
				downX = (int) event.getX();
				downY = (int) event.getY();
				break;
			case MotionEvent.ACTION_UP:
				if (!animating) {

					// On release the menu and icon are hidden for a leftward swipe of more than
					// 150 px at over 200 px/s, for example down at x=400, last move at x=200 and
					// velocity -800. Otherwise they are hidden only when the down point lies
					// outside the container. Both checks are skipped while animating.
					if (Math.abs(moveX - downX) > 150f && velocityX < -200f) {
						hideMenu(true);

					} else if (!rect.contains(downX, downY)) {
						hideMenu(true);
					}
				}

				// The tracker is released at the end of each gesture; trackVelocity obtains a new
				// one on the next event.
				recycleVelocityTracker();
				break;
			default:
				break;
		}

		// Returning false leaves the event unconsumed, so this view's own touch handling still
		// runs.
		return false;
	}

	private void trackVelocity(MotionEvent event) {
		if (null == velocityTracker) {
			velocityTracker = VelocityTracker.obtain();
		}

		velocityTracker.addMovement(event);
	}

	private void recycleVelocityTracker() {
		velocityTracker.recycle();
		velocityTracker = null;
	}

	private int computeVelocityX() {
		// Units of 1000 give pixels per second.
		velocityTracker.computeCurrentVelocity(1000);
		return (int) velocityTracker.getXVelocity();
	}

	private void bindViews() {
		messageItem = findViewById(FloatMenuResources.xiaoxiItemId);

		iconImage = (ImageView) findViewById(FloatMenuResources.xiaoxiIconId);
		messageWord = (TextView) findViewById(FloatMenuResources.xiaoxiWordId);
		redNum = (TextView) findViewById(FloatMenuResources.xiaoxiRedNumId);
	}

	/**
	 * Handles the message and speed-up items. Each click is reported with the item name and
	 * whether a page opened; loadH5 stays true for the speed-up item.
	 */
	private class MenuClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			String iconName = "";
			// 点击进入消息页面

			boolean loadH5 = true;

			if (v.getId() == FloatMenuResources.xiaoxiItemId) {
				redNum.setVisibility(View.INVISIBLE);
				MenuDataManager.getInstance().setUnreadCount(0);

				String url = MenuDataManager.getInstance().getMessageUrl();
				loadH5 = IconManager.getInstance().openUrl(url);
				// If the URL opened, the icon stays after the menu slides away; if not, hideOnEnd
				// is true and the icon is hidden too.
				hideMenu(!loadH5);

				iconName = "xiaoxi";
			} else if (v.getId() == FloatMenuResources.jiasuItemId) {
				iconName = "jiasu";
				Toast.makeText(SdkContext.getInstance().getContext(), "开始加速...", Toast.LENGTH_SHORT).show();

				MemCleanManager.getInstance().startClean((new MemCleanListener()));
				hideMenu(true);

			}
			Map<String, String> params = new HashMap<String, String>();

			params.put("iconName", iconName);
			params.put("loadH5", String.valueOf(loadH5));
			IconModule.reportIconBasicEvent("YSDK_Icon_ITEM_ONCLICK", 0, "click", params);

		}

	}

	/**
	 * 刷新菜单内容
	 */
	public void refresh() {
		refreshMessage();

		loadMenuItems();

	}

	private void refreshMessage() {

		// The badge shows the count only when it is positive, so 3 shows "3". Zero hides the badge
		// but keeps its space (INVISIBLE).
		if (MenuDataManager.getInstance().getUnreadCount() > 0) {
			redNum.setText(MenuDataManager.getInstance().getUnreadCount() + "");
			redNum.setVisibility(View.VISIBLE);
		} else {
			redNum.setVisibility(View.INVISIBLE);
		}
		UserLoginRet userinfo = UserApi.getInstance().getLoginRecord();

		String imgUrl = AvatarManager.getInstance().getAvatarUrl(userinfo.open_id);

		// With no cached avatar URL for the logged-in user, the profile is queried and
		// RelationListener saves it and loads the avatar; otherwise the cached avatar loads
		// directly.
		if (StringUtils.isEmpty(imgUrl)) {

			UserApi.getInstance().queryUserInfo(ePlatform.getEnum(userinfo.platform), new RelationListener());

		} else {
			AvatarManager.getInstance().loadAvatar(iconImage);
		}
	}

	private class RelationListener implements UserRelationListener {

		@Override
		public void OnRelationNotify(UserRelationRet ret) {

			// Only a successful reply with info type 1 is used. The first person in it supplies
			// the avatar, and any failure while reading it is printed and skipped.
			if (ret.ret == 0 && 1 == ret.info_type) {

				try {
					PersonInfo p = (PersonInfo) ret.persons.firstElement();
					AvatarManager.getInstance().saveUserInfo(p.openId, p.nickName, p.pictureMiddle);
					AvatarManager.getInstance().loadAvatar(iconImage);
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				Logger.error("query user info is bad");
			}

		}

	}

	private void loadMenuItems() {
		// Looked up here, so itemContainer stays null until the first refresh. Old item views are
		// removed before the list is rebuilt.
		itemContainer = (LinearLayout) findViewById(FloatMenuResources.verticalItemId);

		itemContainer.removeAllViews();

		List<MenuItem> menuItems = MenuDataManager.getInstance().getMenuItems();

		if (null != menuItems) {
			// At most the configured count, default 4, is shown: with the default, 6 items show 4
			// and 3 items show 3.
			int uplimit = Config.readConfig("YSDK_ICON_MAX_NUM", 4);

			int loadMax;

			if (menuItems.size() > uplimit - 1) {
				loadMax = uplimit;
			} else {
				loadMax = menuItems.size();
			}

			for (int i = 0; i < loadMax; i++) {
				MenuItem item = menuItems.get(i);
				String itemName = item.getName();

				MenuItemView view = new MenuItemView(context);
				view.nameView.setText(itemName);

				// The red point reflects the item's new flag, which MenuItemClickListener clears
				// on click.
				if (item.isNew()) {
					view.redPointView.setVisibility(VISIBLE);
				}
				// Known names use the bundled drawables; any other item loads its own icon.
				if (itemName.equals("福利") || itemName.equals("夺宝"))
					view.iconView.setImageResource(FloatMenuResources.fuliIconDrawable);
				else if (itemName.equals("宝券"))
					view.iconView.setImageResource(FloatMenuResources.baoquanIconDrawable);
				else if (itemName.equals("攻略"))
					view.iconView.setImageResource(FloatMenuResources.gonglvIconDrawable);
				else
					item.loadIcon(view.iconView);

				view.setOnClickListener(new MenuItemClickListener(this, item));

				itemContainer.addView(view, i);
			}

		}

	}

	public void showMenu(boolean flag) {

		// Width is reset to the stored menuWidth and height to the screen height before the panel
		// slides in.
		LayoutParams layoutParams = (LayoutParams) menuView.getLayoutParams();
		layoutParams.width = menuWidth;
		layoutParams.height = DisplayUtils.getScreenHeight(SdkContext.getInstance().getActivity());
		menuView.setLayoutParams(layoutParams);

		messageItem.setClickable(true);
		if (null != itemContainer && itemContainer.getChildCount() > 0) {
			

			for (int i = 0; i < itemContainer.getChildCount(); i++) {
				itemContainer.getChildAt(i).setClickable(true);

			}
		}
		jiasuItem.setClickable(true);
		// flag true slides the panel in from one width to the left, false from one width to the
		// right, over 300 ms.
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, flag ? -1.0F : 1.0F,
				Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F);

		animation.setDuration(300L);
		animation.setRepeatCount(0);

		menuView.startAnimation(animation);

	}

	/**
	 * hideOnEnd: 动画结束后是否隐藏图标
	 */
	final void hideMenu(final boolean hideOnEnd) {
		// The panel slides toward the edge nearer the icon: left when the icon's x is in the left
		// half, so x=100 on a 1080-px screen gives -1.0; otherwise right.
		boolean flag = IconManager.getInstance().getIconX() < IconManager.getInstance().getScreenWidth() / 2;

		// Items are made unclickable during the slide-out; showMenu turns clicks back on.
		messageItem.setClickable(false);
		for (int i = 0; i < itemContainer.getChildCount(); i++) {
			itemContainer.getChildAt(i).setClickable(false);

		}

		jiasuItem.setClickable(false);
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F,
				Animation.RELATIVE_TO_SELF, flag ? -1.0F : 1.0F, Animation.RELATIVE_TO_SELF, 0.0F,
				Animation.RELATIVE_TO_SELF, 0.0F);

		animation.setDuration(400L);
		animation.setRepeatCount(0);
		animation.setInterpolator(new AccelerateDecelerateInterpolator());
		// At the end the listener closes the menu in IconManager and, if hideOnEnd is set, also
		// hides the icon.
		animation.setAnimationListener(new MenuAnimationListener(this, hideOnEnd));
		menuView.startAnimation(animation);

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back released while no hide animation runs hides the menu and icon and consumes the key.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && !animating) {
			hideMenu(true);
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	private void bindJiasuView() {
		jiasuItem = findViewById(FloatMenuResources.jiasuItemId);
	}

	private class MemCleanListener implements MemCleanCallback {

		@Override
		public void onMemFreed(long memFree) {
			// Code 1 with the boxed amount is what FloatMenuHandler maps to showMemFreeTips, which
			// moves the work onto the handler's looper.
			Message message = handler.obtainMessage(1);
			message.obj = memFree;
			handler.sendMessage(message);
		}

		@Override
		public void onProcessList(ArrayList pros) {
			Logger.debug(pros.toString());
		}

	}

	void showMemFreeTips(long memFree) {

		// The string is formatted with the human-readable size and must contain the character 内,
		// because the highlight span runs from the start of the text up to that character.
		String tipsStr = SdkContext.getInstance().getContext().getResources().getString(FloatMenuResources.releaseMemTipsString,
				MemoryFormatter.formatSize(memFree));
		SpannableString message = new SpannableString(tipsStr);
		message.setSpan(new ForegroundColorSpan(getResources().getColor(
				FloatMenuResources.highlightColor)), 0, tipsStr.indexOf("内"),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		Log.d("MemoryAccelerate", "memFreeTips--->" + message);

		IconManager.getInstance().showTips("报告，加速成功", message);

		// DelayedIconTask dismisses the tip 3000 ms later.
		handler.postDelayed(new DelayedIconTask(this), 3000);
	}

}
