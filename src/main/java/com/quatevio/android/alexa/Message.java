/*
 * Shows one line of text, taken from the launching intent's "text" extra, with a button that
 * closes the screen. A missing intent or invalid text finishes the activity before anything is
 * shown.
 */
package com.quatevio.android.alexa;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class Message extends AlexaActivity {

    public static final String TAG = "Message";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message);
        Intent intent = getIntent();
        if (intent == null) {
            Log.d(TAG, "Null Intent passed in.");
            finish();
            return;
        }
        if (!Util.isValid(intent.getStringExtra("text"))) {
            Log.d(TAG, "No text passed in.");
            finish();
            return;
        }
        TextView messageView = (TextView) findViewById(R.id.message_message);
        messageView.setText(intent.getStringExtra("text"));
        Log.v(TAG, "Has round screen? " + Util.hasRoundScreen(this));
        // Round screens keep the layout's padding; on square screens it is removed so the text
        // uses the full width.
        if (!Util.hasRoundScreen(this)) {
            messageView.setPadding(0, 0, 0, 0);
        }
        findViewById(R.id.message_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
