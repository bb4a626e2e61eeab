package com.quatevio.android.alexa;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/** This class is used as the listener to handle presses on the
 *  "Send E-Mail" button in the Issue Code dialog box. **/

public final class EmailClickListener implements DialogInterface.OnClickListener {

    public final MainActivity activity;

    public EmailClickListener(MainActivity _activity) {
        activity = _activity;
    }

    /* Handler for when the user presses the "Send Email" button. */

    @Override
    public void onClick(DialogInterface which, int status) {
        // Opens a mailto: URI for R.string.email_address. Both parameters are ignored.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("mailto:" +
                activity.getString(R.string.email_address)));
        activity.startActivity(intent);
    }

}
