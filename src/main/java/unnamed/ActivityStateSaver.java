/*
 * Collects an activity's saved state for a SavedStateRegistry: each saveState call makes a fresh
 * Bundle and lets the activity's AppCompat delegate write its instance state into it.
 */
package unnamed;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.savedstate.SavedStateRegistry;

public final class ActivityStateSaver implements SavedStateRegistry.SavedStateProvider {
    public final AppCompatActivity mActivity;

    public ActivityStateSaver(AppCompatActivity appCompatActivity) {
        this.mActivity = appCompatActivity;
    }

    @Override
    public final Bundle saveState() {
        Bundle bundle = new Bundle();
        this.mActivity.getDelegate().onSaveInstanceState(bundle);
        return bundle;
    }
}
