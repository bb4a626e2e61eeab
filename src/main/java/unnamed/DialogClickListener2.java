package unnamed;

import android.content.DialogInterface;

/** Kind 2: the only button of Util.simpleDialog, which closes the dialog. */
public final class DialogClickListener2 implements DialogInterface.OnClickListener {
    public final byte kind;

    public DialogClickListener2(byte kind) {
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
