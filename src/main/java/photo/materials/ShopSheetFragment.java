/*
 * Builds its view in code: a vertical LinearLayout holding a Back button and a RecyclerView.
 * getDownloaded scans each FOLDERS entry under the app directory for pack subfolders. It turns
 * each pack into a file FrameItem whose thumbnail is the pack's first file in sorted order. The
 * list reuses ShopItemAdapter with a click listener that does nothing, and sets visibleCount to
 * the pack count so every pack shows at once. setCloseListener must be called before Back is
 * tapped.
 */
package photo.materials;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import art.luxury.util.AppUtils;
import luxury.art.neon.horns.devil.crown.photo.editor.R;
import sticker.FrameItem;

/**
 * The downloaded-materials sheet: the sticker, frame and background packs on the device, each with
 * its first image; Back hands over to the shop's close listener.
 */
public class ShopSheetFragment extends Fragment {
    public static final String[] FOLDERS = {"s", "f", "bg"};

    public MaterialsShopFragment.ShopCloseListener closeListener;
    public RecyclerView list;

    public void setCloseListener(MaterialsShopFragment.ShopCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public List<FrameItem> getDownloaded() {
        List<FrameItem> packs = new ArrayList<>();
        for (String folder : FOLDERS) {
            File[] dirs = AppUtils.getAppDir(getContext(), "/" + folder + "/", "").listFiles(File::isDirectory);
            // listFiles returns null when the folder is missing or unreadable, and that folder is
            // skipped.
            if (dirs == null) continue;
            // Sorting by path gives the packs a stable order, since listFiles returns files in no
            // set order.
            Arrays.sort(dirs);
            for (File dir : dirs) {
                File[] files = dir.listFiles();
                // The label is the folder name and the id is folder + "/" + name, with an empty
                // source path; a pack with no files keeps a null bitmap.
                FrameItem item = new FrameItem(dir.getAbsolutePath(), dir.getName(), folder + "/" + dir.getName(), "");
                if (files != null && files.length > 0) {
                    Arrays.sort(files);
                    item.setBitmap(BitmapFactory.decodeFile(files[0].getAbsolutePath()));
                }
                packs.add(item);
            }
        }
        return packs;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout sheet = new LinearLayout(getContext());
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundResource(R.color.home_background);
        // Being clickable, the sheet consumes touches so they do not reach views beneath it.
        sheet.setClickable(true);
        Button back = new Button(getContext());
        back.setId(R.id.btn_sheet_back);
        back.setText(R.string.back);
        back.setOnClickListener(v -> closeListener.onClose());
        sheet.addView(back);
        list = new RecyclerView(getContext());
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        List<FrameItem> downloaded = getDownloaded();
        ShopItemAdapter adapter = new ShopItemAdapter(new android.widget.ProgressBar(getContext()), null, null, getActivity(),
                downloaded, downloaded, getContext(), (item, items, index) -> { });
        // setVisibleCount lifts the PAGE_SIZE cap and hides the progress bar created just above.
        adapter.setVisibleCount(downloaded.size());
        list.setAdapter(adapter);
        sheet.addView(list);
        return sheet;
    }
}
