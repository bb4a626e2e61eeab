/*
 * Forwards a dialog's dismissal to its fragment's onDismiss, passing the fragment's own dialog
 * field rather than the interface received, and does nothing when that field is null.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;

import androidx.fragment.app.DialogFragment;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final DialogFragment mFragment;

    public DialogDismissListener(DialogFragment f) {
        mFragment = f;
    }

    @Override
    public final void onDismiss(final DialogInterface unused) {
        Dialog dialog = mFragment.o0;
        if (dialog != null) {
            mFragment.onDismiss(dialog);
        }
    }
}
