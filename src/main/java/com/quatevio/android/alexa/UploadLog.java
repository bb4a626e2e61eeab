/*
 * Shows the upload-usage screen with a message view and an upload button. The button's click goes
 * to a ClickDispatcher built from this activity and a byte code. Up navigation in the action bar
 * finishes the activity.
 */
package com.quatevio.android.alexa;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import unnamed.ClickDispatcher;

public class UploadLog extends AlexaActivity {
    public final static String TAG = UploadLog.class.getSimpleName();
    public Button uploadButton;
    public TextView messageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.upload_log);

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.upload_usage);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        Util.fixlayoutWithPadding( (View) this.findViewById(R.id.upload_log_root), true, true, true, true);

        messageView = (TextView) findViewById(R.id.upload_log_msg);
        uploadButton = (Button) findViewById(R.id.upload_log_upload_button);

        // The dispatcher gets the activity itself, and the public messageView and uploadButton
        // fields are assigned beforehand.
        findViewById(R.id.upload_log_upload_button).setOnClickListener(new ClickDispatcher(this, (byte) 22));
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item ){
        switch ( item.getItemId() ){
            // Up navigation just finishes, returning to whatever activity started this one.
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
