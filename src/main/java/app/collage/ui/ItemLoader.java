/*
 * load calls onStart on the caller's thread. Then, on a new thread, it fetches the zip through
 * ShopCatalog.fetch and unpacks it into the folder AppUtils.getAppDir gives for folderId. Results
 * come back through the main-thread Handler: either onSuccess, or onFailure with one message of
 * the form label + ": " + the exception message.
 */
package app.collage.ui;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import art.luxury.util.AppUtils;

/**
 * Downloads a shop material pack and unpacks it into the app folder, where the editor looks for
 * downloaded packs: the folder id "s/NAME", "f/NAME" or "bg/NAME". The callback hears on the main
 * thread.
 */
public class ItemLoader {

    public interface LoadCallback {
        void onStart();

        void onSuccess();

        void onFailure(List<String> errors);
    }

    public Handler handler = new Handler(Looper.getMainLooper());

    public ItemLoader(FragmentActivity activity) {
    }

    public void load(FragmentActivity activity, String filePath, String label, String id, String folderId, LoadCallback callback, int priority) {
        callback.onStart();
        new Thread(() -> {
            File folder = AppUtils.getAppDir(activity, "/", folderId);
            try {
                unzip(ShopCatalog.fetch(filePath), folder);
                handler.post(callback::onSuccess);
            } catch (IOException e) {
                // A failed fetch or unpack deletes the partly written folder, so
                // ShopCatalog.getMaterials, which checks whether the folder exists, doesn't count
                // an unfinished pack as downloaded.
                AppUtils.deleteFolder(folder.getAbsolutePath());
                handler.post(() -> callback.onFailure(Collections.singletonList(label + ": " + e.getMessage())));
            }
        }).start();
    }

    /**
     * Every entry is written flat into the folder under the last segment of its name, so "a/b.png"
     * becomes folder/b.png. Two entries with the same file name overwrite each other.
     */
    public static void unzip(byte[] zip, File folder) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            byte[] buffer = new byte[8192];
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                File file = new File(folder, new File(entry.getName()).getName());
                try (OutputStream out = new FileOutputStream(file)) {
                    // read returns -1 at the end of the current entry; the inner loop stops there,
                    // and getNextEntry moves on to the next entry.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        }
    }
}
