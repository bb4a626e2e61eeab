/*
 * A text-entry preference whose row shows the saved string in a pref_value view, capped at 40% of
 * the screen width, beside a black title that wraps to two lines. The value is set when the row is
 * created and again on each bind, and a confirmed dialog rebinds the row.
 */
package com.quatevio.android.alexa;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.preference.EditTextPreference;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class PrefEditText extends EditTextPreference {
	/**
	 * Holds the value view of the row most recently created or bound. It is replaced on each call
	 * and stays null if the layout has no pref_value view.
	 */
	public TextView valueView;

	public PrefEditText(Context context) {
		super(context);
	}

	public PrefEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PrefEditText(Context context, AttributeSet attrs, int defStyle)  {
		super(context, attrs, defStyle);
	}

	@Override
	public void onBindView(View view){
		super.onBindView(view);
		valueView = (TextView) view.findViewById(R.id.pref_value);
		if(valueView != null) {
			valueView.setText(getText());

			// Limit the value view to 40% of the screen width.
			DisplayMetrics metrics = new DisplayMetrics();
			((Activity)(getContext())).getWindowManager().getDefaultDisplay().
					getMetrics(metrics);
			// The cast above needs an Activity context. On a 1080-pixel-wide screen, 1080 × 0.4
			// rounds to a 432-pixel limit.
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
			valueView.setText(getText());
		}
		return view;
	}

	@Override
	public void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		if(positiveResult) {
			// Only a positive close saves new text, so only then does notifyChanged rebind the
			// row.
			notifyChanged();
		}
	}

}
