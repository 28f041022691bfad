/*
 * Receives separate callbacks for single and double clicks on a view.
 */
package com.ralbezo.core.booklib.interfaces;

import android.view.View;

public interface OnDoubleClickListener {
	
	public void OnSingleClick(View v);
	
	public void OnDoubleClick(View v);

}
