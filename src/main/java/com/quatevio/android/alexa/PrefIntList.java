package com.quatevio.android.alexa;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.preference.ListPreference;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Similar to PrefList except that I store the entry index,
 * rather than the entry itself.
 * 
 * This can be used for preferences that are persisted as
 * integers, rather than as string values.
 *
 */
public class PrefIntList extends ListPreference {
	public TextView valueView;

	public PrefIntList(Context context) {
		super(context);
	}

	public PrefIntList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean persistString(String value) {
		if( value == null ) return false;
		// Stores the position of value among the entry values, not the value itself. A value that
		// is not in the list is stored as -1.
		return persistInt(findIndexOfValue(value));
	}

	@Override
	public String getPersistedString(String defaultReturn){
		// With no stored key, the caller's default is returned as is, without being mapped through
		// the entries.
		if( getSharedPreferences().contains(getKey()) == false) {
			return defaultReturn;
		} else {
			int value = getPersistedInt(0);
			// A stored -1 reads back as the first entry. An index at or past the entry count
			// throws ArrayIndexOutOfBoundsException.
			if(value < 0) value = 0;
			return getEntries()[value].toString();
		}
	}

	@Override
	public void setEntries(CharSequence[] values) {
		// Entries double as entry values, so the index lookup in persistString matches on the
		// displayed text.
		super.setEntries(values);
        setEntryValues(values);
	}

	@Override
	public void onBindView(View view){
		super.onBindView(view);
		valueView = (TextView) view.findViewById(R.id.pref_value);
		if(valueView != null) {
			valueView.setText(getEntry());

			// Limit the value view to 40% of the screen width.
			DisplayMetrics metrics = new DisplayMetrics();
			((Activity)(getContext())).getWindowManager().getDefaultDisplay().
					getMetrics(metrics);
			valueView.setMaxWidth(new Long(Math.round(metrics.widthPixels * 0.4)).intValue());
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
		valueView = (TextView) view.findViewById(R.id.pref_value);
		if(valueView != null) {
			valueView.setText(getEntry());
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
