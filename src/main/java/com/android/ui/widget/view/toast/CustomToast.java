/*
 * Shows message views one at a time in an overlay window, through a lazily created singleton.
 * showMessage adds a vertical LinearLayout top view to the window manager when it is detached,
 * inserts the message at index 0 and schedules a Hider. The Hider calls hide, which starts the
 * exit animation, sets the view GONE and removes it 500 ms later, detaching the top view once it
 * is empty. The runnable field holds the latest Hider, and isFinished, set by hideMessage, keeps
 * the top view attached.
 */
package com.android.ui.widget.view.toast;

import android.content.Context;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.android.ui.widget.resource.MResource;

import java.io.Serializable;

/**
 * 自定义 Toast
 */
public class CustomToast implements Serializable {
	/**
	 * Overwritten with the application context on each getInstance call; the constructor uses
	 * whatever value is present at the first call.
	 */
	static Context mContext;	//上下文对象
	WindowManager mWindowManager;	//窗口管理器控制对象
	Handler mHandler;
	/**
	 * Window parameters built by initParams and passed to addView when the top view is attached.
	 */
	WindowManager.LayoutParams wmParams; //窗口参数控制对象
	
	private LinearLayout mTopView;
	
	private static final long serialVersionUID = -788018462428698723L;

	// toast 持续时间，单位毫秒
	private static final int TIME_DURATION = 2500;
	// 进入、出场时间
	private static final int TIME_START_ANIM = 500;
	/**
	 * Serves both as the exit animation length and as the delay before hide removes the view.
	 */
	private static final int TIME_END_ANIM = 500;
	
	/**
	 * Style resource id looked up by name and copied into wmParams.windowAnimations.
	 */
	private int TOAST_STYLE;
	
	//单例对象
	private static class CustomToashHolder {
		/**
		 * Created when the holder class is first touched, which happens after getInstance has
		 * assigned mContext.
		 */
		private static CustomToast INSTANCE = new CustomToast();
    }
   
    //获取单例对象
    public static CustomToast getInstance(Context context){
    	// Must run before the holder is accessed, because the constructor reads mContext.
    	mContext = context.getApplicationContext();
        return CustomToashHolder.INSTANCE;
    }
    
   private int runCount = 0;
   private boolean isFinished = false;
   
   private CustomToast()
   {
	   //分类创建窗口控制对象
	   if(mContext instanceof FragmentActivity) {
		   mWindowManager = ((FragmentActivity) mContext).getWindowManager();  
	   } else {
		   // "window" is the window service name.
		   mWindowManager = (WindowManager)mContext.getSystemService("window");
	   }
	    // 设置窗口参数
		initParams();
		// 主线程 Handler
		mHandler = new Handler(mContext.getMainLooper());
		// 设置资源样式
		TOAST_STYLE = MResource.getIdByName(mContext, "style", "anim_view");
		// Read here first; setMessageStyle later updates both TOAST_STYLE and wmParams.
		wmParams.windowAnimations = TOAST_STYLE;
		
	    //创建顶层视图对象,系统顶层视图需要启用,关闭之后窗口中依然显示.
		mTopView = new LinearLayout(mContext);
		mTopView.setLayoutParams(new WindowManager.LayoutParams(
				WindowManager.LayoutParams.FILL_PARENT,
				WindowManager.LayoutParams.FILL_PARENT));
		// 设置布局方式
		mTopView.setOrientation(LinearLayout.VERTICAL);
		mTopView.setGravity(Gravity.TOP | Gravity.CENTER);
   }
   
   // 初始化参数
   private void initParams() {
	   wmParams = new WindowManager.LayoutParams(); 
		// Overlay window type, shown above application windows.
		wmParams.type = WindowManager.LayoutParams.TYPE_PHONE; 
		wmParams.width = WindowManager.LayoutParams.FILL_PARENT; 
		wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		wmParams.gravity = Gravity.TOP | Gravity.FILL_HORIZONTAL;
		// The window never takes focus, and touches outside it pass to the windows behind.
		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL; 
   }
   
   /**
    * Affects the parameters used the next time the top view is added to the window.
    */
   public void setMessageStyle(String styleName) {
		TOAST_STYLE = MResource.getIdByName(mContext, "style", styleName);
		wmParams.windowAnimations = TOAST_STYLE;
   }

	public void showMessage(final View v, Long duration, Animation startAnim, Animation endAnim) // duration单位是毫秒
	{		
		// Kept hidden until it has been inserted, then made visible.
		v.setVisibility(View.GONE);
		
		// No children means no message is shown; the window is added only if the top view is not
		// attached yet.
		if(mTopView.getChildCount() == 0) {
			//添加顶层视图到窗口
			if (mTopView.getParent() == null) {
				mWindowManager.addView(mTopView, wmParams);
			}
			//添加提示消息视图到顶层视图中
			mTopView.addView(v, 0);
			v.setVisibility(View.VISIBLE);
		}else {
			// A message is still showing: runnable still holds its Hider, because it is only
			// replaced further down, so that Hider is cancelled and run at once, hiding the old
			// view while the new one goes on top.
			mHandler.removeCallbacks(runnable);
			mHandler.post(runnable);
			mTopView.addView(v, 0);
			v.setVisibility(View.VISIBLE);
		}
		
		if (startAnim != null) {
			v.startAnimation(startAnim);
		}
		// Cleared so that a previous hideMessage(true) does not stop this message's window from
		// being removed.
		isFinished = false;
		
		// Replaces the previous Hider, so hideMessage from now on targets this view.
		runnable = new Hider(v, endAnim); // 触发消失倒计时

		// A null or non-positive duration schedules no auto-hide, so the view stays until
		// hideMessage; a duration of 2500 hides it after 3000 ms.
		if (null != duration && duration > 0)
			mHandler.postDelayed(runnable, duration.longValue() + TIME_START_ANIM); // 持续时间加进入动画时间后执行runnable
	}
	
	public void hideMessage(boolean isFinished) {
		// Nothing has been shown yet, so there is no hide to cancel or run.
		if(null == runnable) {
			return ;
		}
		this.isFinished = isFinished;
		mHandler.removeCallbacks(runnable); // 取消原来的消失倒计时
		// 如果不是装载完成再隐藏
		if(!isFinished) {
			// Runs the hide on the main thread right away; with isFinished true the view stays in
			// place.
			mHandler.post(runnable); // 立刻消失
		}
	}
	
	private Runnable runnable;
	
	public final void hide(final View v, final Animation a)
	{
		if (v != null) {
			if (a != null) {
				v.startAnimation(a);
			}
			v.setVisibility(View.GONE);
			// Removal waits TIME_END_ANIM so the exit animation can run before the view leaves the
			// layout.
			mHandler.postDelayed(new Runnable() {
				public void run() {
					mTopView.removeView(v);
					// 避免重复删除视图，在视图装载完毕的情况下，忽略删除
					if (mTopView.getChildCount() == 0  && !isFinished && mTopView.getParent() != null) {
						mWindowManager.removeView(mTopView);
					}
				}
			}, TIME_END_ANIM);
		}
	}

	/**
	 * Captures the view and its exit animation, so a delayed or early hide acts on the message it
	 * was created for.
	 */
	class Hider implements Runnable {
		private View v;

		private Animation endAnim;

		public Hider(View v, Animation endAnim) {
			this.v = v;
			this.endAnim = endAnim;
		}
		
		public void run() {
			hide(v, endAnim);
		}
	}
	
	//初始化进入动画
		protected Animation getStartAnimation() {

	        AlphaAnimation animAlpha = new AlphaAnimation(0.0f, 1.0f);
	        animAlpha.setDuration(TIME_START_ANIM);
	        animAlpha.setFillAfter(true);

	        // Slides in from 1.5 parent widths to the right while fading from 0 to 1, over 500 ms.
	        TranslateAnimation animTrans = new TranslateAnimation(
	        		TranslateAnimation.RELATIVE_TO_PARENT,
	                1.50f,
	                TranslateAnimation.RELATIVE_TO_PARENT,
	                0f,
	                TranslateAnimation.RELATIVE_TO_PARENT,
	                0f,
	                TranslateAnimation.RELATIVE_TO_PARENT,
	                0f
	        );
	        animTrans.setDuration(TIME_START_ANIM);
	        animTrans.setFillAfter(true);
	        animTrans.setInterpolator(new DecelerateInterpolator());

	        AnimationSet sets = new AnimationSet(true);
	        sets.addAnimation(animAlpha);
	        sets.addAnimation(animTrans);

	        return sets;
	    }

		//初始化退出动画
	    protected Animation getEndAnimation() {

	        AlphaAnimation animAlpha = new AlphaAnimation(1.0f, 0.0f);
	        animAlpha.setDuration(TIME_END_ANIM);   //透明度1-0
	        animAlpha.setFillAfter(true);


	        // Slides out to 1.5 parent widths to the left while fading from 1 to 0, over 500 ms.
	        TranslateAnimation animTrans = new TranslateAnimation(
	                TranslateAnimation.RELATIVE_TO_PARENT,
	                0f,
	                TranslateAnimation.RELATIVE_TO_PARENT,
	                -1.5f,
	                TranslateAnimation.RELATIVE_TO_PARENT,
	                0f,
	                TranslateAnimation.RELATIVE_TO_PARENT,
	                0f
	        );
	        animTrans.setDuration(TIME_END_ANIM);
	        animTrans.setFillAfter(true);
	        animTrans.setInterpolator(new AccelerateInterpolator());

	        AnimationSet sets = new AnimationSet(true);
	        sets.addAnimation(animAlpha);
	        sets.addAnimation(animTrans);

	        return sets;
	    }
}
