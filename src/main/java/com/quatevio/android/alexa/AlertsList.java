/*
 * Shows every row of the alexa_alerts table, oldest timestamp first, as a table row of type,
 * weekday with date and time, and name. When the table is empty it shows the no-items view
 * instead. The action bar's home button closes the screen.
 */
package com.quatevio.android.alexa;

import android.app.ActionBar;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Date;

public class AlertsList extends AlexaActivity {
	public static final String TAG="AlertsList";

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.alerts_list);
    	ActionBar ab = getActionBar();
    	if (ab != null) {
	    	ab.setTitle(R.string.reminders_and_alarms);
	    	ab.setDisplayHomeAsUpEnabled(true);
    	}
    	Util.fixlayoutWithPadding(findViewById(R.id.alerts_list_root), true, true, true, true);
    	
    	// A null projection returns every column, so the rows below are read by index: 2 holds the
    	// type, 3 a millisecond timestamp and 9 the name.
    	Cursor c = Util.db().query("alexa_alerts", null, null, null, null, null, "timestamp");
    	try {
    		// The early return still reaches the finally block, so the cursor is closed on this
    		// path too.
    		if (c.getCount() == 0) {
    	    	findViewById(R.id.alerts_list_scrollview).setVisibility(View.GONE);
    	    	findViewById(R.id.alerts_list_no_items).setVisibility(View.VISIBLE);
    	    	return;
    		}
    		
	    	findViewById(R.id.alerts_list_scrollview).setVisibility(View.VISIBLE);
	    	findViewById(R.id.alerts_list_no_items).setVisibility(View.GONE);
	    	
	    	TableLayout table = (TableLayout)findViewById(R.id.alerts_list_table);
	    	LayoutInflater inflater = getLayoutInflater();
	    	while (c.moveToNext()) {
	    		TableRow row = (TableRow)inflater.inflate(R.layout.alerts_list_table_row, null);
	    		TextView type_column = (TextView)row.findViewById(R.id.alerts_list_type_column);
	    		TextView date_column = (TextView)row.findViewById(R.id.alerts_list_time_column);
		    	TextView name_column = (TextView)row.findViewById(R.id.alerts_list_name_column);
	    		int type = c.getInt(2);
	    		// A type other than 1, 2 or 3 matches no case and leaves the type column with the
	    		// row layout's own text.
	    		switch (type) {
	    			case 1:
	    				type_column.setText(R.string.timer);
	    				break;
	    			case 2:
	    				type_column.setText(R.string.alarm);
	    				break;
	    			case 3:
	    				type_column.setText(R.string.reminder);
	    				break;
	    		}
	    		// These follow the user's locale and 12/24-hour setting; the column gets the
	    		// abbreviated weekday, the short date and the time, joined by spaces.
	    		java.text.DateFormat date_format = android.text.format.DateFormat.getDateFormat(this);
	    		java.text.DateFormat time_format = android.text.format.DateFormat.getTimeFormat(this);
	    		Date d = new Date(c.getLong(3));
	    		date_column.setText(
	    				android.text.format.DateFormat.format("EEE", d)+" "+
	    				date_format.format(d)+" "+
	    				time_format.format(d));
	    		// An invalid name leaves the column blank, and any exception while reading column
	    		// 9 is ignored so the row is still added.
	    		try {
	    			if (Util.isValid(c.getString(9))) {
	    				name_column.setText(c.getString(9));
	    			}
	    		} catch (Exception e) {
	    		}
	    		table.addView(row);
	    	}
    	} finally {
    		c.close();
    	}
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	
        // Home is the up arrow enabled in onCreate; it closes this screen, and every other item
        // goes to the superclass.
        switch (item.getItemId()) {
        case android.R.id.home:
        	finish();
        	return true;
        }
    	return super.onOptionsItemSelected(item);
	}
}
