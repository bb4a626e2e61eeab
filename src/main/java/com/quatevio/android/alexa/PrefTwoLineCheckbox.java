/*
 * A switch preference whose title wraps to two lines and ends in an ellipsis, keeping the theme's
 * title color. It adds a boolean setValue that forwards to setChecked.
 */
package com.quatevio.android.alexa;

import android.content.Context;
import android.preference.SwitchPreference;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * Implements a checkbox with a text view that wraps to two lines if needed.
 * 
 *
 */
public class PrefTwoLineCheckbox extends SwitchPreference{
	public PrefTwoLineCheckbox(Context context) {
		super(context);
	}

	public PrefTwoLineCheckbox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PrefTwoLineCheckbox(Context context, AttributeSet attrs, int defStyle)  {
		super(context, attrs, defStyle);
	}
	
	@Override
	public void onBindView(View view){
		super.onBindView(view);
		TextView title_view = (TextView) view.findViewById(android.R.id.title);
		if(title_view != null) {
			title_view.setSingleLine(false);
			title_view.setMaxLines(2);
			title_view.setEllipsize(TextUtils.TruncateAt.END);
		}
	}
	
	/**
	 * Simply calls setChecked().
	 */
	public void setValue(boolean value) {
		// setChecked stores the new state and updates the switch, so callers can set this
		// preference with a setValue call as with the other preferences.
		setChecked(value);
	}
}
