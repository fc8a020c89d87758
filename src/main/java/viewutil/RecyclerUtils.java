package viewutil;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerUtils {
    public static void setNestedScrollingEnabled(RecyclerView recyclerView, boolean enabled) {
        recyclerView.setNestedScrollingEnabled(enabled);
    }
}
