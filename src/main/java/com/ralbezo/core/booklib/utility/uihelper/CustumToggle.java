/*
 * Styles a two-button radio group as a toggle and reads its state back. SetToggle attaches one
 * shared listener to the group's first two children and checks the left or right one. From then on
 * the listener paints whichever button becomes checked, clears the one that is unchecked, and
 * posts an empty message to the optional handler on each change. GetToggleValue reports the choice
 * as true for the first button.
 */
package com.ralbezo.core.booklib.utility.uihelper;

import android.content.Context;
import android.os.Handler;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ralbezo.core.R;

public class CustumToggle {
	private Context ctx;
	private Handler handler;

	public CustumToggle(Context ctx,Handler handler) {
		this.ctx = ctx;
		this.handler=handler;
	}
	private CompoundButton.OnCheckedChangeListener togglecheckedchangelistener= new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Sent on every change of either button, so switching sides can send two messages, one
			// per button.
			if (CustumToggle.this.handler != null) {
				CustumToggle.this.handler.sendEmptyMessage(10000200);
			}
			if (isChecked) 
			{
				RadioButton btnTest = (RadioButton) buttonView;
				btnTest.setBackgroundResource(R.drawable.togglebutton_style1_on);
				btnTest.setTextColor(ctx.getResources().getColor(R.color.white_color));
			} 
			else
			{
				RadioButton btnTest=(RadioButton) buttonView;
				btnTest.setBackgroundResource(0);
				btnTest.setTextColor(ctx.getResources().getColor(R.color.color_999999));
			}
		}
	};
	
	/**
	 * True only when the first child is checked; with neither button checked the result is false.
	 */
	public Boolean GetToggleValue(RadioGroup rgToggle1)
	{
		Boolean result=false;
		RadioButton rb1=(RadioButton) rgToggle1.getChildAt(0);
		if(rb1.isChecked())
		{
			result=true;
		}
		return result;
	}
	public void SetToggle(RadioGroup rgToggle1,Boolean isLeft)
	{
		RadioButton rb1=(RadioButton) rgToggle1.getChildAt(0);
		RadioButton rb2=(RadioButton) rgToggle1.getChildAt(1);
		rb1.setOnCheckedChangeListener(togglecheckedchangelistener);
		rb2.setOnCheckedChangeListener(togglecheckedchangelistener);
		if(isLeft)
		{
			rb1.setChecked(true);
		}
		else
		{
			rb2.setChecked(true);
		}
	}
}
