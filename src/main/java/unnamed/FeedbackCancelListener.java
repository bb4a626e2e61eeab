/*
 * Records that a feedback dialog was cancelled as a milestone through Util.recordMilestone, with
 * the label chosen by the kind byte given at construction.
 */
package unnamed;

import android.content.DialogInterface;

import com.quatevio.android.alexa.MainActivity;
import com.quatevio.android.alexa.Util;

public final class FeedbackCancelListener implements DialogInterface.OnCancelListener {
    public final byte kind;
    public final MainActivity activity;

    public FeedbackCancelListener(MainActivity mainActivity, byte b) {
        this.kind = b;
        this.activity = mainActivity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        byte b = this.kind;
        // Kinds 0 and 1 each map to their own label, and every other value, negatives included,
        // falls through to the P label.
        if (b == 0) {
            Util.recordMilestone(this.activity, "Feedback: 1 Cancelled", null, null, null, null);
        } else if (b != 1) {
            Util.recordMilestone(this.activity, "Feedback: P Cancelled", null, null, null, null);
        } else {
            Util.recordMilestone(this.activity, "Feedback: N I Cancelled", null, null, null, null);
        }
    }
}
