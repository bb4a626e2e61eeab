/*
 * Lets a preference change through only when the new value parses as an integer from 0 to 100
 * inclusive. Out-of-range numbers, non-numeric text and null, which parseInt rejects with
 * NumberFormatException, all show the same toast and return false, so the old value is kept.
 */
package com.quatevio.android.alexa;

import android.preference.Preference;

public final class PercentPreferenceValidator implements Preference.OnPreferenceChangeListener {
    public PercentPreferenceValidator(PrefsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {

        try {
            int value = Integer.parseInt((String)newValue);
            if (value>=0 && value<=100)
                return true;
            else {
                Util.showToast(fragment.activity,R.string.value_out_of_range);
                return false;
            }
        } catch (NumberFormatException e) {
            Util.showToast(fragment.activity, R.string.value_out_of_range);
            return false;
        }
    }

    public final PrefsFragment fragment;
}
