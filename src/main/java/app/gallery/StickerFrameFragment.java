/*
 * Builds a sticker picker with a horizontal RecyclerView of category icons above a ViewPager of
 * image-picker pages, and keeps both on the same index. setupViews lists the asset folders, reads
 * the arguments, sizes the views and creates both adapters, then calls loadStickers. loadStickers
 * fills the adapters with folders from the app directory first, then asset folders. Swiping a page
 * moves the list highlight, and tapping an icon (onStickerSelected) moves the pager. loadStickers
 * needs pagerAdapter, viewPager and stickerAdapter to exist already.
 */
package app.gallery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.gallery.adapter.StickerListAdapter;
import app.gallery.adapter.StickerPagerAdapter;
import app.gallery.listener.StickerSelectionListener;
import sticker.FrameItem;
import common.ScreenUtils;

import art.luxury.util.AppUtils;

import luxury.art.neon.horns.devil.crown.photo.editor.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StickerFrameFragment extends Fragment implements StickerSelectionListener {

    public String[] stickerFolders;
    public StickerListAdapter stickerAdapter;
    public StickerPagerAdapter pagerAdapter;
    public ViewPager viewPager;
    public boolean loadDefault;

    public List<FrameItem> stickers;
    public RecyclerView recyclerView;

    /**
     * Strips every non-digit and compares the numbers left, so "pack9" sorts before "pack10" (9 <
     * 10). If a name has no digits, Integer.valueOf("") throws, and so does a number too large for
     * an int. Either way it falls back to plain string order.
     */
    public static int compareNumbersInName(String o1, String o2) {
        try {
            return Integer.valueOf(o1.replaceAll("\\D+", "")).compareTo(Integer.valueOf(o2.replaceAll("\\D+", "")));
        } catch (Exception unused) {
            return o1.compareTo(o2);
        }
    }

    /**
     * A null bundle is replaced so the "loadDefault" flag is always stored for setupViews to read.
     * Other keys, such as "selectedSticker", pass through unchanged.
     */
    public static StickerFrameFragment newInstance(Bundle bundle, boolean loadDefault) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putBoolean("loadDefault", loadDefault);
        StickerFrameFragment stickerFrameFragment = new StickerFrameFragment();
        stickerFrameFragment.setArguments(bundle);
        return stickerFrameFragment;
    }

    /**
     * For each folder name, adds one icon item and one asset-backed page at where + name, e.g.
     * "stickers/" + "cat" gives "stickers/cat". With thumbnails the icon is
     * "stickerThumb/cat.png"; otherwise it is the first entry listed inside the folder. A null or
     * empty array adds nothing.
     */
    public final void addStickerEntries(String[] stickerWhere, String where, boolean useThumbnails) {
        if (stickerWhere != null && stickerWhere.length > 0) {
            if (useThumbnails) {
                for (int i = 0; i < stickerWhere.length; i++) {
                    FrameItem frameItem = new FrameItem(-1, "stickerThumb/" + stickerWhere[i] + ".png");
                    stickers.add(frameItem);
                    pagerAdapter.addFragment(ImagePickerFragment.newAssetInstance(where + stickerWhere[i]));
                }
                return;
            }
            for (int i = 0; i < stickerWhere.length; i++) {
                try {
                    String[] entries = getActivity().getAssets().list(where + stickerWhere[i]);
                    FrameItem frameItem = new FrameItem(-1, where + stickerWhere[i] + "/" + entries[0]);
                    stickers.add(frameItem);
                    pagerAdapter.addFragment(ImagePickerFragment.newAssetInstance(where + stickerWhere[i]));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public final void setupViews(View rootView) {
        try {
            stickerFolders = getActivity().getAssets().list("stickers");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Sorted only when listing succeeded; a failed list leaves stickerFolders null, which
        // addStickerEntries ignores.
        if (stickerFolders != null && stickerFolders.length > 0) {
            sortStickerNames(stickerFolders);
        }

        String selectedSticker = null;
        if (getArguments() != null) {
            selectedSticker = getArguments().getString("selectedSticker", null);
            loadDefault = getArguments().getBoolean("loadDefault", false);
        }

        viewPager = rootView.findViewById(R.id.vpg_fragment_sticker_frame);
        viewPager.getLayoutParams().height = ScreenUtils.getPagerHeight();
        LinearLayout ll_header = rootView.findViewById(R.id.ll_sticker_header);
        ll_header.getLayoutParams().height = ScreenUtils.getHeaderHeight();

        // Both adapters must exist before loadStickers, which clears and fills them.
        stickerAdapter = new StickerListAdapter(stickers, getActivity(), this);
        pagerAdapter = new StickerPagerAdapter(getChildFragmentManager());

        // Index of the page whose folder matches selectedSticker, or 0.
        int stickersLoaded = loadStickers(selectedSticker);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the icon highlight on the page the user swiped to.
                stickerAdapter.setSelectedPosition(position);
            }
        });

        recyclerView = rootView.findViewById(R.id.rcv_data);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(stickerAdapter);

        // Called after the listener and the RecyclerView are set up, so the pager, highlight and
        // scroll all move together.
        selectItem(stickersLoaded);
    }

    /**
     * Decodes "%20" to a space, so folder "Neon%20Horns" matches "Neon Horns"; a null selection
     * never matches.
     */
    public final boolean matchesSelection(String selectedSticker, String folderName) {
        String folder = folderName.replaceAll("%20", " ");
        return selectedSticker != null && selectedSticker.equals(folder);
    }

    /**
     * Starts a new list, clears the pages and detaches the pager, then reattaches it at the end so
     * it rebuilds from the refilled adapter. Folders in the app directory come first, followed by
     * asset folders, so a returned index always points at an app-directory page or 0.
     */
    public int loadStickers(String selectedSticker) {
        stickers = new ArrayList<>();
        pagerAdapter.clearFragments();
        viewPager.setAdapter(null);

        int indexToSelect = 0;

        File stickerRoot = AppUtils.getAppDir(getActivity(), "/s/", "");
        File[] listFile = stickerRoot.listFiles();
        for (int i = 0; i < listFile.length; i++) {
            // A folder counts only if it is a directory with a valid name and more than one file
            // inside.
            if (listFile[i].isDirectory() && AppUtils.isValidFolderName(listFile[i].getName()) && listFile[i].listFiles().length > 1) {
               if(AppUtils.isFolderIntact(listFile[i])) {
                   pagerAdapter.addNamedFragment(ImagePickerFragment.newSdcardInstance(listFile[i].getAbsolutePath()), listFile[i].getName());
                   if (matchesSelection(selectedSticker, listFile[i].getName())) {
                       // getCount() - 1 is the page just added; a later match overrides an earlier
                       // one.
                       indexToSelect = pagerAdapter.getCount() - 1;
                   }

                   if (listFile[i].getAbsolutePath() != null && !listFile[i].getAbsolutePath().equals("") && listFile[i].isDirectory()) {
                       File[] file = listFile[i].listFiles();
                       if (file != null && file.length > 0) {
                           // Only the first image file becomes the icon; the break stops after it.
                           for (int j = 0; j < file.length; j++) {
                               if (AppUtils.isImageFileName(file[j].getName())) {
                                   stickers.add(new FrameItem(file[j].getAbsolutePath(), "", "", ""));
                                   break;
                               }
                           }
                       }
                   }
               }else{
                   // Folders that fail the check are removed together with their .dat file
                   AppUtils.deleteFolder(listFile[i].getAbsolutePath());
                   // The .dat sibling is the folder path plus ".dat", e.g. ".../s/cat" gives
                   // ".../s/cat.dat".
                   File datFile = new File(listFile[i].getAbsolutePath() + ".dat");
                   if (datFile.exists()) {
                       datFile.delete();
                   }
               }
            }
        }

        String stickersDefault[] = null;
        try {
            stickersDefault = getActivity().getAssets().list("stickerDefault");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (stickersDefault != null && stickersDefault.length > 0) {
            sortStickerNames(stickersDefault);
        }

        boolean loadThumbs = false;
        try {
            // Thumbnails are used only when the assets root lists a "stickerThumb" folder.
            loadThumbs = Arrays.asList(getResources().getAssets().list("")).contains("stickerThumb");
        } catch (IOException e) {
            e.printStackTrace();
        }


        // Default mode shows only stickerDefault; otherwise the "stickers" folders come first,
        // followed by stickerDefault.
        if (loadDefault) {
            addStickerEntries(stickersDefault, "stickerDefault/", false);
        } else {
            if (loadThumbs) {
                addStickerEntries(stickerFolders, "stickers/", true);
            } else {
                addStickerEntries(stickerFolders, "stickers/", false);
            }

            addStickerEntries(stickersDefault, "stickerDefault/", false);
        }

        stickerAdapter.setItems(stickers);
        viewPager.setAdapter(pagerAdapter);

        return indexToSelect;
    }

    public void refreshAdapters() {
        if (pagerAdapter != null) pagerAdapter.notifyDataSetChanged();
        if (stickerAdapter != null) stickerAdapter.notifyDataSetChanged();
    }

    /**
     * Each part is null-checked because this can run before onCreateView has built the views.
     */
    public void selectItem(int position) {
        if (viewPager != null) viewPager.setCurrentItem(position);
        if (stickerAdapter != null) stickerAdapter.setSelectedPosition(position);
        if (recyclerView != null) recyclerView.scrollToPosition(position);
    }

    @Override
    public void onStickerSelected(int position) {
        stickerAdapter.setSelectedPosition(position);
        viewPager.setCurrentItem(position);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sticker_frame, container, false);
        setupViews(view);
        return view;
    }

    /**
     * Finds the page by the name registered through addNamedFragment, which in this code only
     * app-directory folders get. A negative result leaves the selection unchanged.
     */
    public void selectSticker(String selectedSticker) {
        if (pagerAdapter != null) {
            int stickerPos = pagerAdapter.indexOfName(selectedSticker);
            if (stickerPos >= 0) selectItem(stickerPos);
        }
    }

    public final void sortStickerNames(String[] names) {
        // Sorts the array in place using the numeric-then-text order.
        Arrays.sort(names, (lhs, rhs) -> compareNumbersInName(lhs, rhs));
    }

    public void reset() {

    }
}
