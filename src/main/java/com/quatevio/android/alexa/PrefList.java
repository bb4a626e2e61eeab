/*
 * Shows the label of the chosen entry in a pref_value view, limited to 40% of the screen width,
 * below a black title that wraps to two lines. The label is set on creation and on each bind, and
 * a confirmed choice rebinds the row.
 */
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
 * Implements a ListPreference with a value display underneath
 * the preference title.
 *
 */
public class PrefList extends ListPreference {
	/**
	 * Value view of the last created or bound row; null if the layout has no pref_value.
	 */
	public TextView valueView;

	public PrefList(Context context) {
		super(context);
	}

	public PrefList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onBindView(View view){
		super.onBindView(view);
		valueView = (TextView) view.findViewById(R.id.pref_value);
		if(valueView != null) {
			// getEntry gives the label that matches the saved value, not the value itself, and
			// gives null when no entry matches.
			valueView.setText(getEntry());

			// Limit the value view to 40% of the screen width.
			DisplayMetrics metrics = new DisplayMetrics();
			((Activity)(getContext())).getWindowManager().getDefaultDisplay().
					getMetrics(metrics);
			// Needs an Activity context for the cast; a 720-pixel width gives round(288.0) = 288
			// pixels.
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
