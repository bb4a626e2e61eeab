// Stand-in for PocketSphinx (edu.cmu.pocketsphinx.Assets), which no registry serves: copies the
// app assets named in its "assets.lst" to the external "sync" directory.
package edu.cmu.pocketsphinx;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Assets {
    private static final String LIST = "assets.lst";
    private final AssetManager assets;
    private final File externalDir;

    public Assets(Context context) throws IOException {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) throw new IOException("External storage is not available");
        this.assets = context.getAssets();
        this.externalDir = new File(dir, "sync");
    }

    public File getExternalDir() {
        return externalDir;
    }

    /** The files already copied, by path. */
    public Map<String, String> getExternalItems() {
        Map<String, String> items = new HashMap<String, String>();
        File list = new File(externalDir, LIST);
        if (!list.exists()) return items;
        try (BufferedReader r = new BufferedReader(new FileReader(list))) {
            for (String line; (line = r.readLine()) != null;) {
                // Values stay empty; PocketSphinx's map holds each file's hash.
                if (line.trim().length() > 0) items.put(line.trim(), "");
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return items;
    }

    public File syncAssets() throws IOException {
        List<String> names = new ArrayList<String>();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(assets.open(LIST)))) {
            for (String line; (line = r.readLine()) != null;) {
                if (line.trim().length() > 0) names.add(line.trim());
            }
        } catch (IOException e) {
            // No list: nothing to copy.
        }
        externalDir.mkdirs();
        Map<String, String> copied = getExternalItems();
        for (String name : names) {
            File out = new File(externalDir, name);
            // Skips any listed file that exists, with none of PocketSphinx's .md5 checks, so a
            // changed asset is not copied again.
            if (copied.containsKey(name) && out.exists()) continue;
            out.getParentFile().mkdirs();
            try (InputStream in = assets.open(name); OutputStream o = new FileOutputStream(out)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0;) o.write(buf, 0, n);
            }
        }
        // Files dropped from the list stay on disk; PocketSphinx deletes them.
        try (OutputStream o = new FileOutputStream(new File(externalDir, LIST))) {
            for (String name : names) o.write((name + "\n").getBytes("UTF-8"));
        }
        return externalDir;
    }
}
