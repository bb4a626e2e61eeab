/*
 * Shows the release notes as HTML in a WebView, with an up button in the action bar that closes
 * the screen.
 */
package com.quatevio.android.alexa;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

/**
 * If we've just upgraded to a new release, we can display information about what's new.
 */
public class WhatsNew extends AlexaActivity {
    public static final String TAG = "WhatsNew";

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.whats_new);
        final ActionBar bar = getActionBar();
        if(bar != null) {
            bar.setTitle(R.string.whats_new_in_release);
            bar.setDisplayHomeAsUpEnabled(true);
        }

        Util.fixlayoutWithPadding(findViewById(R.id.whats_new_root), true, true, true, true);

        WebView mWebView = (WebView)findViewById(R.id.whats_new_text);
        final int version = getResources().getInteger(R.integer.whats_new_version);
        // The version resource picks the form of the string. From 341000 up to but not including
        // 342000, the details string is formatted with the Phone Link name; any other value, such
        // as 342000, loads it unformatted.
        if(version >= 341000 && version < 342000) {
            // These versions pass the Phone Link name into the text.
            mWebView.loadDataWithBaseURL(null, getString(R.string.whats_new_details,
                getString(R.string.phone_link_name)), "text/html", "utf-8", null);
        } else {
            mWebView.loadDataWithBaseURL(null, getString(R.string.whats_new_details),
                "text/html", "utf-8", null);
        }
        // A transparent WebView background lets the layout behind the text show through.
        mWebView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home button ends the activity, and other items go to the superclass.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
