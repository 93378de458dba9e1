/*
 * Hosts the Unity player inside a NativeActivity and forwards lifecycle, configuration, focus,
 * input, activity-result and new-intent events to the player, to Whale, or to both. onCreate
 * builds the player view and registers a Whale init listener. That listener copies the SDK sound
 * status into the shared DreamSkyBridge. Whale is then initialized and given onCreate.
 */
package com.ellania.lengtoo3d;

import android.app.AlertDialog;
import android.app.NativeActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.ixlavik.single.pack.Whale;
import com.unity3d.player.UnityPlayer;

public class UnityPlayerNativeDreamSkyActivity extends NativeActivity 
{
	public static final String LOG_TAG = "lengtoo";			//log tag
	public static final String LOCAL_ACTION = "com.ellania.lengtoo3d";
    protected UnityPlayer mUnityPlayer;

	public static ProgressDialog mProgressDialog;
	public static ProgressDialog mAutoLoginWaitingDlg;
  
	// Setup activity layout
	@Override protected void onCreate(Bundle savedInstanceState)
	{
		// Requested before super.onCreate, because NativeActivity's onCreate sets the content view
		// and window features must be requested before that.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		// Passing null takes surface ownership back from NativeActivity so UnityPlayer's own view
		// renders, using a 32-bit RGBX format.
		getWindow().takeSurface(null);
		getWindow().setFormat(PixelFormat.RGBX_8888);
		
		mUnityPlayer = new UnityPlayer(this);
		setContentView(mUnityPlayer);
		mUnityPlayer.requestFocus();
		
		// The listener is registered before Whale.initialize is called. On success, status 1, 2
		// and 3 become 1, -1 and 0. Any other status leaves soundOn unchanged, and non-operator
		// builds get 0. A failure changes nothing.
		Whale.setInitListener(new Whale.WhaleCallBack(){

            @Override
            public void onSucceeded(String msg) {
                // map the SDK sound status to 1, -1 or 0
                if (Whale.isOperaterVersion(UnityPlayer.currentActivity)) {
                    int musicStatus = Whale.getSoundStatus(UnityPlayer.currentActivity);
                    if (musicStatus == 1) {
                        DreamSkyBridge.getInstance().setSoundOn(1);
                    } else if (musicStatus == 2) {
                        DreamSkyBridge.getInstance().setSoundOn(-1);
                    } else if (musicStatus == 3) {
                        DreamSkyBridge.getInstance().setSoundOn(0);
                    }
                } else {
                    DreamSkyBridge.getInstance().setSoundOn(0);
                }
            }

            @Override
            public void onFailed(int code, String data) {
            }});
		Whale.initialize(this);

		Whale.onCreate(this);
	}
	
	// Quit Unity
	@Override protected void onDestroy ()
	{
		// The player quits before the superclass teardown, and Whale is notified last.
		mUnityPlayer.quit();
		super.onDestroy();
		Whale.onDestroy(this);
	}
	
	// Pause Unity
	@Override protected void onPause()
	{
		super.onPause();	
		mUnityPlayer.pause();
		
		Whale.onPause(this);
	}
	
	@Override protected void onRestart()
	{
		super.onRestart();
	}
	
	// Resume Unity
    @Override protected void onResume()
    {
        super.onResume();
        mUnityPlayer.resume();
        
        Whale.onResume(this);
       
    }
    
    @Override
    protected void onStop(){
    	super.onStop();
    	Whale.onStop(this);
    }
    
    @Override public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);    
    }

    // Notify Unity of the focus change.
    @Override public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    // Force event injection of multiple key events by overriding dispatchKeyEvent().
    @Override public boolean dispatchKeyEvent(KeyEvent event)
    {
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }
    
    // Pass any events not handled by (unfocused) views straight to UnityPlayer
    @Override public boolean onKeyDown(int keyCode, KeyEvent event)     { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onKeyUp(int keyCode, KeyEvent event)       { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onTouchEvent(MotionEvent event)            { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onGenericMotionEvent(MotionEvent event)    { return mUnityPlayer.injectEvent(event); }
    
    /**
     * Shows a modal dialog with a fixed title and one button that dismisses it; like any dialog,
     * it must be built and shown on the UI thread.
     */
    public void showToastTips(String tips) {
        AlertDialog.Builder builder = new AlertDialog.Builder(UnityPlayerNativeDreamSkyActivity.this);
        builder.setMessage(tips);
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
          // Every activity result is passed to Whale after the superclass has handled it.
          Whale.onActivityResult(this, requestCode, resultCode, data);
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Whale.onNewIntent(this, intent);
    }

    public void displayResult(String Msg)
    {
    }
    
    public void sendResult(String payMsg)
    {
    }

}
