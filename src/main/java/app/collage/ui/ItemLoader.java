package app.collage.ui;

import androidx.fragment.app.FragmentActivity;

import java.util.List;

/**
 * Downloads a shop material pack; it stands in this smallest form until the shop's issue.
 */
public class ItemLoader {

    public interface LoadCallback {
        void onStart();

        void onSuccess();

        void onFailure(List<String> errors);
    }

    public ItemLoader(FragmentActivity activity) {
    }

    public void load(FragmentActivity activity, String filePath, String label, String id, String folderId, LoadCallback callback, int priority) {
    }
}
