// Stand-in for the Login with Amazon SDK (datastore.ProfileDataSource): the stand-in stores no profiles.
package com.amazon.identity.auth.device.datastore;

import android.content.Context;

public class ProfileDataSource {
    private static final ProfileDataSource INSTANCE = new ProfileDataSource();

    public static ProfileDataSource getInstance(Context context) {
        return INSTANCE;
    }

    public void deleteAllRows() {
    }
}
