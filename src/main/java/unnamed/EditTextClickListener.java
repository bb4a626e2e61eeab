package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.google.android.wearable.intent.RemoteIntent;
import com.quatevio.android.alexa.HelpActivity;
import com.quatevio.android.alexa.Log;
import com.quatevio.android.alexa.R;
import com.quatevio.android.alexa.Util;

/**
 * OK button of the help screen's "watch" support code (kind 0): the entered URL is opened on the
 * connected watch, as the drawer's Wear OS item does with the store page.
 */
public final class EditTextClickListener implements DialogInterface.OnClickListener {
    public final byte kind;
    public final HelpActivity activity;
    public final EditText editText;

    public EditTextClickListener(HelpActivity activity, EditText editText, byte kind) {
        this.kind = kind;
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String url = this.editText.getText().toString().trim();
        Log.v("HelpActivity", "Opening on watch: " + url);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse(url));
        RemoteIntent.startRemoteActivity(this.activity, intent, null);
        Util.showToast(this.activity, R.string.will_open_on_watch);
    }
}
