package unnamed;

import android.app.Activity;
import android.view.View;

import com.quatevio.android.alexa.DefaultAssistantInfo;

/**
 * DefaultAssistantInfo's buttons. Kind 0 (Cancel) returns RESULT_CANCELED; kind 1 (set or remove
 * as default) returns RESULT_OK, on which PrefsFragment opens the voice-input settings.
 */
public final class DefaultAssistantClickListener implements View.OnClickListener {
    public final DefaultAssistantInfo activity;
    public final byte kind;

    public DefaultAssistantClickListener(DefaultAssistantInfo activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        activity.setResult(kind == 0 ? Activity.RESULT_CANCELED : Activity.RESULT_OK);
        activity.finish();
    }
}
