/*
 * A plain preference with no stored value of its own. When its row is bound, the title is shown in
 * black on up to ten lines and ends in an ellipsis past that.
 */
package com.quatevio.android.alexa;

import android.content.Context;
import android.graphics.Color;
import android.preference.Preference;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A preference whose title wraps and can display up to 10 lines.
 */
public class PrefMultiLine extends Preference {
	public PrefMultiLine(Context context, AttributeSet attrs, int defStyle)  {
		super(context, attrs, defStyle);
	}

	public PrefMultiLine(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PrefMultiLine(Context context) {
		super(context);
	}

	@Override
	public void onBindView(View view){
		super.onBindView(view);
		TextView title_view = (TextView) view.findViewById(android.R.id.title);
		if(title_view != null) {
			title_view.setTextColor(Color.BLACK);
			title_view.setSingleLine(false);
			// Ten lines here, where the other preference rows allow two.
			title_view.setMaxLines(10);
			title_view.setEllipsize(TextUtils.TruncateAt.END);
		}
	}
}
