package com.quatevio.android.alexa;

import android.os.Bundle;

/**
 * The help screen, opened from the drawer's help item. Its FAQ button opens the online help, and a
 * long press on the title opens the prompt for support codes.
 */
public class HelpActivity extends AlexaActivity {

    public static final String TAG = "HelpActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help);
        findViewById(R.id.help_faq_button).setOnClickListener(new FaqClickListener(this));
        findViewById(R.id.help_title).setOnLongClickListener(new HelpLongClickListener(this));
    }
}
