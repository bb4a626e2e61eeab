/*
 * A ringtone picker preference whose row shows the picked ringtone's title, or the Default label,
 * in a pref_value view capped at 40% of the screen width, beside a black two-line title. Row
 * creation and binding both read the saved URI string and look the ringtone up through
 * RingtoneManager. Saving a new pick rebinds the row so the title follows.
 */
package com.quatevio.android.alexa;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.RingtonePreference;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class PrefRingtone extends RingtonePreference {
	public TextView valueView;
	/**
	 * Context given at construction, used to load each ringtone and read its title.
	 */
	public final Context context;

	public PrefRingtone(Context context) {
		super(context);
		this.context = context;
	}

	public PrefRingtone(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public PrefRingtone(Context context, AttributeSet attrs, int defStyle)  {
		super(context, attrs, defStyle);
		this.context = context;
	}

	/**
	 * Shows the title of the persisted ringtone, or "Default", in the value view.
	 */
	@Override
	public void onBindView(View view){
		super.onBindView(view);
		valueView = (TextView) view.findViewById(R.id.pref_value);
		if(valueView != null) {
			// Limit the value view to 40% of the screen width.
			DisplayMetrics metrics = new DisplayMetrics();
			((Activity)(getContext())).getWindowManager().getDefaultDisplay().
					getMetrics(metrics);
			// The cast needs an Activity context; a 1440-pixel width gives round(576.0) = 576
			// pixels.
			valueView.setMaxWidth(new Long(Math.round(metrics.widthPixels * 0.4)).intValue());

			String uri_string = getPersistedString("Default");
			// "Default" is both the fallback when nothing is saved and a value that can be
			// matched. A saved string equal to it also shows the Default label, and a URI that
			// resolves to no ringtone leaves the text unchanged.
			if(! uri_string.equals("Default")) {
				Uri uri = Uri.parse(uri_string);
				Ringtone ringtone = RingtoneManager.getRingtone(context, uri);
				if(ringtone != null) {
					valueView.setText(ringtone.getTitle(context));
				}
			} else {
				valueView.setText(R.string.Default);
			}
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
		// Reads the key straight from SharedPreferences rather than through getPersistedString,
		// with the same "Default" fallback.
		String uri_string = getSharedPreferences().getString(this.getKey(), "Default");
		if(! uri_string.equals("Default")) {
			Uri uri = Uri.parse(uri_string);
			Ringtone ringtone = RingtoneManager.getRingtone(context, uri);
			// When the value view is missing, the ringtone is still looked up but its title is not
			// used.
			if(valueView != null && ringtone != null) {
				valueView.setText(ringtone.getTitle(context));
			}
		} else {
			if(valueView != null) {
				valueView.setText(R.string.Default);
			}
		}
		return view;
	}

	@Override
	public void onSaveRingtone(Uri uri) {
		super.onSaveRingtone(uri);
		// super.onSaveRingtone stores the pick first, so the rebind that follows reads the new
		// URI.
		notifyChanged();
	}
}
