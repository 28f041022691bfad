/*
 * Starts activities by class, either reusing a caller's Intent or building a new one; setClass
 * replaces any target already set on a passed Intent.
 */
package com.ralbezo.core.booklib.utility;

import android.app.Activity;
import android.content.Intent;

import java.io.Serializable;

public class TurnToActivityUtils {

	public static void turnToActivty(Activity mContext ,Intent intent, Class<?> activtiy){
		intent.setClass(mContext, activtiy);
		mContext.startActivity(intent);
	}

	public static void turnToActivtyForResultIntent(Activity mContext,Class<?> activtiy,Intent intent,int requestCode){
		intent.setClass(mContext, activtiy);
		mContext.startActivityForResult(intent, requestCode);
	}

	public static void turnToActivtyForResult(Activity mContext,Serializable bean,Class<?> activtiy,int requestCode){
		Intent intent = new Intent();
		intent.setClass(mContext, activtiy);
		// The extra is keyed "bean" and is left out when bean is null.
		if(bean!=null){
			intent.putExtra("bean", bean);
		}
		mContext.startActivityForResult(intent, requestCode);
	}
}
