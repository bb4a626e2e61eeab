package com.quatevio.android.alexa;

/**
 * This holds information on a notification: its title and text, a tooltip
 * title and text, and display options.
 */
public class NotifInfo {
    public String _title="";
    public String _text="";
    public String _tipTitle="";
    public String _tipText="";
    public boolean _showSettingsButton=false;
    public boolean _requiresPhoneLink=false;
}
