/*
 * Builds a simple button menu on the main activity's dialog layout. Callers chain addButton and
 * setMessage, then call show. show switches layouts, sets the message, and inflates one clickable
 * table row per added button in the order they were added.
 */
package com.quatevio.android.alexa;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;

public class MainDialog {

    private MainActivity activity;
    private ArrayList<Integer> buttonImages;
    private ArrayList<String> buttonTexts;
    private ArrayList<View.OnClickListener> buttonListeners;
    private String message;

    public MainDialog (MainActivity activityTmp) {
        activity = activityTmp;
        buttonImages = new ArrayList<Integer>();
        buttonTexts = new ArrayList<String>();
        buttonListeners = new ArrayList<View.OnClickListener>();
    }

    /**
     * The three lists are always appended together, so index i in each describes the same row;
     * show relies on this.
     */
    public MainDialog addButton(int imageId, String text, View.OnClickListener listener) {
        buttonImages.add(imageId);
        buttonTexts.add(text);
        buttonListeners.add(listener);
        return this;
    }

    public MainDialog setMessage(String msg) {
        message = msg;
        return this;
    }

    public void show() {
        activity.showLayout(MainActivity.Layout.DIALOG);
        TableLayout table = (TableLayout) activity.findViewById(R.id.dialog_table);
        // The dialog layout is reused, so rows from an earlier show are cleared first.
        table.removeAllViews();
        // Square screens lose the container padding; round screens keep it.
        if (!Util.hasRoundScreen(activity)) {
            activity.findViewById(R.id.dialog_linearlayout).setPadding(0, 0, 0, 0);
        }
        TextView text = (TextView) activity.findViewById(R.id.dialog_message);
        // If setMessage was never called, message is null and the text view gets no text.
        text.setText(message);
        LayoutInflater inflater = activity.getLayoutInflater();
        for (int i=0; i<buttonImages.size(); i++) {
            TableRow row = (TableRow) inflater.inflate(R.layout.main_dialog_button_row, null);
            ImageView icon = (ImageView) row.findViewById(R.id.dialog_row_image);
            icon.setImageResource(buttonImages.get(i));
            TextView label = (TextView) row.findViewById(R.id.dialog_row_text);
            label.setText(buttonTexts.get(i));
            row.setOnClickListener(buttonListeners.get(i));
            table.addView(row);
        }
    }

}
