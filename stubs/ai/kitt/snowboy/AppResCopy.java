// Stand-in for Snowboy's resource copier (ai.kitt.snowboy.AppResCopy): copies the app's
// snowboy assets (common.res and the models), where present, to the external files directory.
package ai.kitt.snowboy;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AppResCopy {
    public static void copyResFromAssetsToSD(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) return;
        AssetManager assets = context.getAssets();
        String[] names;
        try {
            names = assets.list("");
        } catch (IOException e) {
            return;
        }
        if (names == null) return;
        for (String name : names) {
            if (!name.endsWith(".res") && !name.endsWith(".umdl") && !name.endsWith(".pmdl")) continue;
            try (InputStream in = assets.open(name); OutputStream out = new FileOutputStream(new File(dir, name))) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0;) out.write(buf, 0, n);
            } catch (IOException e) {
                android.util.Log.w("AppResCopy", "Can't copy " + name, e);
            }
        }
    }
}
