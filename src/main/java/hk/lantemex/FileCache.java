package hk.lantemex;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileCache {

    private File cacheDir;

    /**
     * Uses external storage when it is mounted, otherwise the app's private cache directory. The
     * directory is created if it does not exist.
     */
    public FileCache(Context context) { 
        // Find the dir to save cached images
        if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))
            cacheDir = new File(android.os.Environment.getExternalStorageDirectory(), "LazyList");
        else
            cacheDir = context.getCacheDir();
        if (!cacheDir.exists())
            cacheDir.mkdirs();
    }

    /**
     * Returns only the path, and the file may not exist yet. The name is the URL's hash code in
     * decimal, which can start with a minus sign.
     */
    public File getFile(String weburl) {
        // Images are identified by the hash code of their URL
        String filename = String.valueOf(weburl.hashCode());

        File f = new File(cacheDir, filename);
        return f;

    }
}
