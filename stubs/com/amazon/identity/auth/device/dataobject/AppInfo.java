// Stand-in for the Login with Amazon SDK (dataobject.AppInfo): the identity of the app that signs in.
package com.amazon.identity.auth.device.dataobject;

public class AppInfo {
    public final String packageName;

    public AppInfo(String packageName) {
        this.packageName = packageName;
    }
}
