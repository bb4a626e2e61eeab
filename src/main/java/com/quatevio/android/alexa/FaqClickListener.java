/*
 * Opens the help page in a browser, passing the language part of the saved locale preference,
 * which defaults to en-US.
 */
package com.quatevio.android.alexa;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

// Called when the "FAQ" button is clicked on the help screen.

public final class FaqClickListener implements View.OnClickListener {

    public final HelpActivity activity;

    public FaqClickListener(HelpActivity _activity ) {
        activity = _activity;
    }

    @Override
    public void onClick( View view ) {
        String locale = activity._prefs.getString("alexa_locale","en-US");
        // "en-US" splits into "en" and "US", and only "en" is sent. A locale with no hyphen, such
        // as "de", is used whole.
        String[] localeParts = locale.split("-");
        String lang = localeParts[0];
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://app-help.example/help.ejs?lang="+lang));
        Log.v("HelpActivity","Launching FAQ URL: "+intent.getData().toString());
        activity.startActivity(intent);
    }
}
