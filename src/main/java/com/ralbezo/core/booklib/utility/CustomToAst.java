/*
 * Shows brief on-screen messages in two ways. showToast keeps one shared toast, replaces its text
 * on later calls, and cancels it through a handler after the given delay. showCentreToast builds a
 * new centred toast from a custom layout on every call, and ShowToast wraps it, printing any
 * exception instead of throwing it.
 */
package com.ralbezo.core.booklib.utility;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbezo.core.R;

/**
 * 自定义Toast
 */
public class CustomToAst {
	private static Toast mToast;
	/**
	 * Created when the class loads and bound to that thread's Looper, so the hide task runs there.
	 */
	private static Handler mHandler = new Handler();
	private static Runnable hideToastTask = new Runnable() {
		
		@Override
		public void run() {
			mToast.cancel();
		}
	};
	
	/**
	 * 显示指定时间的Toast
	 * @param context
	 * @param text String
	 * @param duration int
	 */
	public static void showToast(Context context, String text, int duration){
		mHandler.removeCallbacks(hideToastTask);
		if(mToast != null){
			mToast.setText(text);
		}else{
			mToast = Toast.makeText(context.getApplicationContext(), text, duration);
		}
		// The delay is in milliseconds, so 2000 cancels the toast after 2000 ms. Removing the
		// earlier callback first makes each call restart the countdown.
		mHandler.postDelayed(hideToastTask, duration);
		mToast.show();
	}
	
	/**
	 * 显示指定时间的Toast
	 * @param context
	 * @param resId int
	 * @param duration int
	 */
	public static void showToast(Context context, int resId, int duration){
		String text = context.getResources().getString(resId);
		showToast(context, text, duration);
	}
	
	/**
	 * 显示toast
	 * @param context
	 * @param str String
	 */
	public static void ShowToast(Context context,String str){
		try{
			showCentreToast(context, str, 0);
		}catch(Exception er){
			er.printStackTrace();
		}
	}

	/**
	 * 在屏幕中央显示自定义布局的Toast，toastmins为0时使用短时长
	 */
	public static void showCentreToast(Context context,String content,int toastmins){
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View view = layoutInflater.inflate(R.layout.custom_toast, null);
		TextView textView = (TextView) view.findViewById(R.id.chapterName);
		textView.setText(content);
		Toast toast=new Toast(context);
		toast.setGravity(Gravity.CENTER, 0, 0);
		// Zero selects the short length; any other value is passed straight to setDuration.
		if(toastmins==0){
			toast.setDuration(Toast.LENGTH_SHORT);
		}else{
			toast.setDuration(toastmins);
		}
		toast.setView(view);
		toast.show();
	}

}
