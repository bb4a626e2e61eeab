/*
 * Shows an info screen about making the app the default assistant. onCreate renders an HTML string
 * resource in a transparent WebView and wires the cancel and set-as-default buttons to one click
 * listener type, told apart by a byte selector. onResume relabels the set-as-default button each
 * time the screen comes back, so it follows the current default-assistant state.
 */
package com.quatevio.android.alexa;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.Button;

import unnamed.DefaultAssistantClickListener;

/**
 * Displays information about setting our app as the default assistant.
 * 
 * @noinspection WeakerAccess
 */
public class DefaultAssistantInfo extends AlexaActivity
{

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.default_assistant_info);

        ActionBar actionBar = getActionBar();
        if(actionBar != null) {
            actionBar.setTitle(R.string.default_assistant);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        Util.fixlayoutWithPadding(findViewById(R.id.assistant_info_root), true,
                true, true, true);

        WebView text = findViewById(R.id.default_assistant_text);
        // The HTML text is loaded with no base URL and UTF-8 encoding.
        text.loadDataWithBaseURL(null, getString(R.string.default_assistant_info3), "text/html",
                "utf-8", null);
        text.setBackgroundColor(getResources().getColor(android.R.color.transparent));

        findViewById(R.id.assistant_info_cancel).setOnClickListener(
                new DefaultAssistantClickListener(this, (byte) 0));

        findViewById(R.id.assistant_info_set_as_default).setOnClickListener(
                new DefaultAssistantClickListener(this, (byte) 1));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home) {
            // Up navigation reports RESULT_CANCELED to the caller before closing, the same way an
            // explicit cancel would be seen.
            setResult(RESULT_CANCELED);
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Checked in onResume rather than onCreate, so the label is correct again after the user
        // leaves and returns to this screen.
        Button ok_button = findViewById(R.id.assistant_info_set_as_default);
        if(Util.isDefaultAssistant(this))
            ok_button.setText(R.string.remove_as_default);
        else
            ok_button.setText(R.string.set_to_default);
    }

}
