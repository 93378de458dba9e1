/*
 * A draggable floating icon placed directly in a window through WindowManager. Touches on the view
 * spin the icon while it is held and move the window once the finger travels past a threshold. On
 * release the icon snaps to the left or right edge and hide messages are queued on a handler. The
 * position lives in the WindowManager.LayoutParams passed to setLayoutParams, which must be set
 * before any touch, snap or red-dot refresh, because those paths use it without a null check. A
 * click clears the red dot and plays a one-shot flip whose listener swaps the icon for the menu.
 */
package com.tencent.ysdk.module.icon.impl.floatingviews;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.ysdk.framework.SdkContext;
import com.tencent.ysdk.libware.util.DisplayUtil;
import com.tencent.ysdk.module.icon.impl.IconManager;

public class FloatingIconView extends LinearLayout implements View.OnClickListener
{
    public volatile boolean dismissed = false;

    /**
     * Static sizes copied from the inflated root's declared LayoutParams in the constructor, so
     * every instance shares the values of the last one built.
     */
    public static int iconWidth;
    public static int iconHeight;

    /** 用于更新小悬浮窗的位置 */
    private WindowManager windowManager;

    /** 小悬浮窗的参数 */
    private WindowManager.LayoutParams layoutParams;

    private View iconLayout;
    public ImageView iconImage;

    private ImageView redLeft;
    private ImageView redRight;

    /**
     * Cached pixel height shared by all instances; 0 means not resolved yet, so the lookup is
     * retried while it stays 0.
     */
    private static int statusBarHeight;
    /**
     * Touch point inside the view at ACTION_DOWN; subtracting it from the raw screen position
     * keeps the finger on the same spot of the icon while dragging.
     */
    private float downX;
    private float downY;
    /**
     * Screen coordinates at ACTION_DOWN and of the latest event, both with the status bar height
     * taken off Y, so isMoved compares like with like.
     */
    private float downRawX;
    private float downRawY;
    private float touchRawX;
    private float touchRawY;

    /**
     * One reusable endless spin, started on each ACTION_DOWN.
     */
    private Animation rotateAnimation;
    private boolean rotating;

    /**
     * Messages -1 and 1 posted here are processed by IconHandler on the looper that SdkContext
     * returns for 0.
     */
    Handler handler = new IconHandler(this, SdkContext.getInstance().getLooper(0));

    public FloatingIconView(Context context)
    {
        super(context);

        // Ids must be resolved before inflating, because inflate and the findViewById calls below
        // read these static fields.
        FloatingIconViewRes.loadIds(context.getResources(), context.getPackageName());
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        LayoutInflater.from(context).inflate(FloatingIconViewRes.iconViewLayoutId, this);

        iconLayout = findViewById(FloatingIconViewRes.layoutRootId);
        iconImage = (ImageView) findViewById(FloatingIconViewRes.iconId);
        redLeft = (ImageView) findViewById(FloatingIconViewRes.redLeftId);
        redRight = (ImageView) findViewById(FloatingIconViewRes.redRightId);

        iconImage.setOnClickListener(this);

        // These are the declared layout values, not measured sizes, so a MATCH_PARENT or
        // WRAP_CONTENT declaration would come through as its negative constant.
        iconWidth = iconLayout.getLayoutParams().width;
        iconHeight = iconLayout.getLayoutParams().height;

        initRotateAnimation();
    }

    private void initRotateAnimation()
    {
        // Built once: 359 down to 0 degrees around the icon's centre, which turns it
        // anticlockwise, one turn per 800 ms at a linear rate with no end.
        if (rotateAnimation == null)
        {
            // 构造RotateAnimation对应的参数
            rotateAnimation = new RotateAnimation(
                    359.0f,
                    0.0f,
                    Animation.RELATIVE_TO_SELF,
                    0.5f,
                    Animation.RELATIVE_TO_SELF,
                    0.5f
            );
            rotateAnimation.setInterpolator(new LinearInterpolator());
            // 设置相关参数
            rotateAnimation.setDuration(800);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
        }
    }

    /**
     * 是否拖动了，拖动了就需要更新悬浮框的位置
     */
    private boolean isMoved()
    {
        // A drag counts only past 12 pixels on either axis. For example, down at (100,200) and now
        // at (108,215) gives dy 15 > 12, so it has moved; smaller jitter leaves the window still,
        // so a tap stays a tap.
        return Math.abs(touchRawX - downRawX) > 12 ||
                Math.abs(touchRawY - downRawY) > 12;
    }

    /**
     * 移动icon
     */
    private void moveIcon()
    {
        // Window origin is the finger's screen position minus the offset inside the icon; raw X
        // 500 with downX 30 puts the left edge at 470. Y takes a further 60 pixels off.
        layoutParams.x = (int) (touchRawX - downX);
        layoutParams.y = (int) (touchRawY - downY) - 60;

        int margin = 90;
        int screenWidth = IconManager.getInstance().getScreenWidth();

        // Strictly inside (0, screenWidth - 90) the window just follows the finger; at or past
        // either edge the spin is also stopped when rotating is set.
        if (layoutParams.x > 0 && layoutParams.x < screenWidth - margin)
        {
            windowManager.updateViewLayout(this, layoutParams);
        }
        else
        {
            // 移到屏幕边缘时停止旋转
            if (rotating)
            {
                stopAnimation();
            }
            windowManager.updateViewLayout(this, layoutParams);
        }
    }

    /**
     * 按给定延迟（毫秒）安排隐藏，不大于0时立即发送
     */
    public void scheduleHide(int waitime)
    {
        // Callers in this class pass 0 to post message -1 at once and 10000 to post it after ten
        // seconds.
        if (waitime > 0)
        {
            handler.sendEmptyMessageDelayed(-1, waitime);
        }
        else
        {
            handler.sendEmptyMessage(-1);
        }
    }

    /**
     * Posts message 1; the next ACTION_DOWN removes it before it fires.
     */
    public void scheduleHideDelayed()
    {
        // 3 seconds later
        handler.sendEmptyMessageDelayed(1, 3000);
    }

    /**
     * 播放翻转动画
     */
    private void playFlipAnimation()
    {
        // 构造RotateAnimation对应的参数
        Animation rotateAnimation = new RotateAnimation(
                359.0f,
                0.0f,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f
        );

        // 设置相关参数
        rotateAnimation.setRepeatCount(0);
        // A single 300 ms turn that holds its last frame; IconAnimationListener then removes the
        // icon and shows the menu.
        rotateAnimation.setDuration(300);
        rotateAnimation.setFillAfter(true);

        rotateAnimation.setAnimationListener(new IconAnimationListener(this));

        iconImage.setAnimation(rotateAnimation);
        iconImage.startAnimation(rotateAnimation);
    }

    /**
     * 刷新小悬浮窗的小红点位置
     */
    public void refreshRedDot()
    {
        // The side is refreshed only while a red dot is pending; otherwise both dots keep their
        // current visibility.
        if (RedDotManager.getInstance().hasRedDot())
        {
            updateRedDotSide();
        }
    }


    /**
     * 刷新小红点方向
     */
    private void updateRedDotSide()
    {
        int screenWidth = IconManager.getInstance().getScreenWidth();
        // On the left half the right dot is shown, and the reverse on the right half. With width
        // 1080 and x 300, 300 < 540, so redRight becomes visible.
        boolean isLeft = layoutParams.x < screenWidth / 2;

        if (isLeft)
        {
            redLeft.setVisibility(View.INVISIBLE);
            redRight.setVisibility(View.VISIBLE);
        }
        else
        {
            redLeft.setVisibility(View.VISIBLE);
            redRight.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * 半透明淡出动画
     */
    final void fadeOut()
    {
        // Dims the image from full to half opacity over 300 ms and holds that frame until another
        // animation replaces it, as the spin does on the next ACTION_DOWN.
        Animation fadeout = new AlphaAnimation(1.0f, 0.5f);
        fadeout.setDuration(300);
        fadeout.setFillAfter(true);
        iconImage.startAnimation(fadeout);
    }

    /**
     * 停止旋转
     */
    public void stopAnimation()
    {
        // clearAnimation also drops any held end frame, such as the fade or the flip.
        iconImage.clearAnimation();
        rotating = false;
    }

    /**
     * @return 获取当前窗体的位置
     */
    public int getIconX()
    {
        if (layoutParams != null)
        {
            return layoutParams.x;
        }
        return 0;
    }

    public int getIconY()
    {
        if (layoutParams != null)
        {
            return layoutParams.y;
        }
        // Before setLayoutParams the defaults are x 0 and y 92 dp converted to pixels.
        return DisplayUtil.dpToPx(SdkContext.getInstance().getContext(), 92);
    }

    @Override
    public void onClick(View v)
    {
        // The red dot is cleared first; the flip's end then removes this view and shows the menu.
        RedDotManager.getInstance().setRedDot(false);
        playFlipAnimation();
    }

    /**
     * 简易状态机实现
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        // Every event refreshes the current raw point, with Y shifted by the status bar height in
        // the same way as downRawY.
        touchRawX = event.getRawX();
        touchRawY = event.getRawY() - getStatusBarHeight();
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                // Spins while the finger is down; ACTION_UP stops it.
                iconImage.startAnimation(rotateAnimation);

                downX = event.getX();
                downY = event.getY();
                downRawX = event.getRawX();
                downRawY = event.getRawY() - getStatusBarHeight();

                // 手指按下后，移除所有待处理的消息
                handler.removeMessages(1);
                handler.removeMessages(-1);
                // View.setAlpha exists from API 11, hence the check for above 10.
                if (android.os.Build.VERSION.SDK_INT > 10)
                {
                    iconImage.setAlpha(1f);
                }
                break;


            case MotionEvent.ACTION_UP:

                stopAnimation();
                if (isMoved())
                {
                    moveIcon();
                }

                scheduleHideDelayed();

                int screenWidth = IconManager.getInstance().getScreenWidth();
                // The side is picked by the icon's left position, not the finger. With width 1080,
                // raw X 700 and downX 40, 660 > 540, so it snaps right.
                if (touchRawX - downX > screenWidth / 2)
                {
                    snapToEdge(false);

                    int marginRight = 90;
                    // A release within 90 pixels of the right side after moving rightwards
                    // requests an immediate hide and consumes the event; otherwise the request
                    // comes after 10 s.
                    if ((touchRawX > screenWidth - marginRight) && (touchRawX > downRawX))
                    {
                        scheduleHide(0);
                        return true;
                    }
                    else
                    {
                        scheduleHide(10 * 1000);
                    }
                }
                else
                {

                    snapToEdge(true);

                    // On the left branch an immediate hide is requested only when the computed
                    // left position is negative, meaning the icon was dragged partly off the left
                    // side.
                    if (touchRawX - downX < 0)
                    {
                        scheduleHide(0);
                        return true;
                    }
                    else
                    {
                        scheduleHide(10 * 1000);
                    }

                }

                break;

            case MotionEvent.ACTION_MOVE:

                // Drops any slide left on the layout so the icon is drawn at its real place while
                // dragging.
                if (iconLayout.getAnimation() != null)
                {
                    iconLayout.clearAnimation();
                }

                if (isMoved())
                {
                    moveIcon();
                }
                break;

            default:
                break;
        }
        // Events not consumed above return the view's own onTouchEvent result.
        return super.onTouchEvent(event);
    }

    /**
     * 单侧吸边
     * 以自身宽度为参考，向左平移-0.6或向右平移+0.6
     */
    final void slideToEdge()
    {
        // Half-dims the image, then slides the whole layout 60% of its own width toward its nearer
        // side and holds there. A 90 px layout on the left moves 54 px left;
        // SlideAnimationListener runs when the slide ends.
        if (android.os.Build.VERSION.SDK_INT > 10)
        {
            iconImage.setAlpha(0.5f);
        }

        int x = getIconX();
        boolean isLeft = x < IconManager.getInstance().getScreenWidth() / 2;

        int fromXType = Animation.RELATIVE_TO_SELF;
        float fromXValue = 0.0f;
        int toXType = Animation.RELATIVE_TO_SELF;
        float toXValue = isLeft ? -0.6f : 0.6f;
        TranslateAnimation anim = new TranslateAnimation(fromXType, fromXValue, toXType, toXValue, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        anim.setDuration(300);
        anim.setFillAfter(true);
        anim.setAnimationListener(new SlideAnimationListener(this));

        iconLayout.startAnimation(anim);
    }


    /**
     * 设置布局参数
     */
    public void setLayoutParams(WindowManager.LayoutParams layoutParams)
    {
        this.layoutParams = layoutParams;
    }

    /**
     * 设置吸附边
     */
    public void snapToEdge(boolean isLeft)
    {
        int screenWidth = IconManager.getInstance().getScreenWidth();
        if (isLeft)
        {
            // The left edge is x 0; the right one sets x to the full screen width.
            layoutParams.x = 0;
        }
        else
        {
            layoutParams.x = screenWidth;
        }

        // Y is the finger minus its offset inside the icon, without the extra 60 pixels that
        // moveIcon subtracts.
        layoutParams.y = (int) (touchRawY - downY);
        windowManager.updateViewLayout(this, layoutParams);

        if (android.os.Build.VERSION.SDK_INT > 10)
        {
            iconImage.setAlpha(1f);
        }
    }

    private int getStatusBarHeight()
    {
        // Looked up once by the system dimen name; if the resource is missing the height stays 0
        // and each touch retries the lookup.
        if (statusBarHeight == 0)
        {
            int resourceId = getResources().getIdentifier("status_bar_height",
                    "dimen", "android");
            if (resourceId > 0)
            {
                statusBarHeight = getResources().getDimensionPixelSize(
                        resourceId);
            }
        }
        return statusBarHeight;
    }


}
