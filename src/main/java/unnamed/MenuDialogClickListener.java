package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.quatevio.android.alexa.MainMenuClickListener;
import com.quatevio.android.alexa.Util;

/**
 * Positive button of the drawer's companion app dialogs: opens the store page of phone link (kind
 * 0), chat with Alexa (kind 1) or PowerChat (kind 2).
 */
public final class MenuDialogClickListener implements DialogInterface.OnClickListener {
    public final byte kind;
    public final MainMenuClickListener listener;

    public MenuDialogClickListener(MainMenuClickListener listener, byte kind) {
        this.kind = kind;
        this.listener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String url;
        if (this.kind == 0) {
            url = Util.getPhoneLinkUrl();
        } else if (this.kind == 1) {
            url = Util.getChatWithAlexaUrl();
        } else {
            url = Util.getPowerChatUrl();
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        this.listener.activity.startActivity(intent);
    }
}
