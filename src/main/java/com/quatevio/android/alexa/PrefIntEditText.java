/*
 * A text-entry preference that stores its value as an int. Entered text is parsed before saving,
 * and the saved int is turned back into text for the dialog and the pref_value view. Rows get a
 * black two-line title, and a confirmed dialog rebinds the row so the new number shows.
 */
package com.quatevio.android.alexa;

import android.content.Context;
import android.graphics.Color;
import android.preference.EditTextPreference;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Just like PrefEditText, except that the value is stored as an integer
 * rather than a String.
 */
public class PrefIntEditText extends EditTextPreference {
	public PrefIntEditText(Context context) {
		super(context);
	}

	public PrefIntEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PrefIntEditText(Context context, AttributeSet attrs, int defStyle)  {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean persistString(String value) {
		// Integer.valueOf throws NumberFormatException on text that is not a whole number, such as
		// "12a"; "42" is stored as the int 42.
		return persistInt(Integer.valueOf(value));
	}

	@Override
	public String getPersistedString(String defaultReturn) {
		// defaultReturn is ignored, so with no saved int the dialog and value view get the text
		// "-1".
		return String.valueOf(getPersistedInt(-1));
	}

	@Override
	public void onBindView(View view){
		super.onBindView(view);
		TextView value_view = (TextView) view.findViewById(R.id.pref_value);
		if(value_view != null) {
			// Unlike the string version, no width limit is set, so a long number is not capped.
			value_view.setText(getText());
		}

		// Show the title in black, wrapping to at most two lines.
		TextView title_view = (TextView) view.findViewById(android.R.id.title);
		if(title_view != null) {
			title_view.setTextColor(Color.BLACK);
			title_view.setSingleLine(false);
			title_view.setMaxLines(2);
			title_view.setEllipsize(TextUtils.TruncateAt.END);
		}
	}

	@Override
	public View onCreateView(ViewGroup parent) {
		View view = super.onCreateView(parent);
		TextView value_view = (TextView) view.findViewById(R.id.pref_value);
		if(value_view != null) {
			value_view.setText(getText());
		}
		return view;
	}

	@Override
	public void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		if(positiveResult) {
			notifyChanged();
		}
	}
}
