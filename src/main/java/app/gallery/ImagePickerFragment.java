/*
 * Shows a five-column grid of frame images taken either from an asset folder or from a directory
 * on storage, depending on which factory built the fragment. Each factory stores its path under
 * its own argument key. onViewCreated reads both keys, lists files from whichever source applies
 * and wraps each file in a FrameItem. The list goes to an ImageAdapter together with the selection
 * callback taken from the host in onAttach.
 */
package app.gallery;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.ImageAdapter;

import common.ScreenUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import base.BaseFragment;

import art.luxury.util.AppUtils;

import luxury.art.neon.horns.devil.crown.photo.editor.R;

import sticker.FrameItem;

import sticker.MaterialSelectListener;

public class ImagePickerFragment extends BaseFragment {

    public MaterialSelectListener selectionCallback;
    public RecyclerView recyclerView;
    public ImageAdapter adapter;

    @Override
    public void releaseData() {
    }

    @Override
    public void initData() {

    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_list_frame;
    }

    public static ImagePickerFragment newAssetInstance(String data) {
        Bundle args = new Bundle();
        args.putString("assets", data);
        ImagePickerFragment fragment = new ImagePickerFragment();
        fragment.setArguments(args);
        return fragment;
    }
    public static ImagePickerFragment newSdcardInstance(String data) {
        Bundle args = new Bundle();
        args.putString("sdcard", data);
        ImagePickerFragment fragment = new ImagePickerFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onViewCreated(View view) {
        // Each factory sets only one key, so the other reads as null. A non-empty storage path
        // wins; otherwise the asset folder is listed.
        String folderPath = getArguments().getString("assets");
        String folderSdcard = getArguments().getString("sdcard");
        List materialItems = new ArrayList<>();
        if(folderSdcard==null || folderSdcard.equals("")){
            try {
                String[] fileNames = getActivity().getAssets().list(folderPath);
                for (int i = 0; i < fileNames.length; ++i) {
                    // Asset items get id -1 and a path relative to the assets root, in the form
                    // folder/name.
                    materialItems.add(new FrameItem(-1,folderPath + "/" + fileNames[i]));
                }
            } catch (IOException e) {
                // On failure the stack trace is printed and the grid stays empty.
                e.printStackTrace();
            }
        }
        else {
            File folderFile = new File(folderSdcard);
            // A path that is not a directory, or whose listing returns null or nothing, yields an
            // empty grid.
            if (folderFile.isDirectory()) {
                File[] sdcFiles = folderFile.listFiles();
                if (sdcFiles != null && sdcFiles.length > 0) {
                    // Sorting by File's natural pathname order keeps the grid order stable between
                    // visits.
                    Arrays.sort(sdcFiles);
                    for (int i = 0; i < sdcFiles.length; ++i) {
                        // Only names accepted by AppUtils.isImageFile are shown; other files in
                        // the directory are skipped.
                        if (AppUtils.isImageFile(sdcFiles[i].getName())) {
                            FrameItem item = new FrameItem(sdcFiles[i].getAbsolutePath(), "", "", "");
                            materialItems.add(item);
                        }
                    }

                }
            }

        }


        adapter = new ImageAdapter(materialItems, mContext, selectionCallback);
        recyclerView = (RecyclerView) view.findViewById(R.id.rcv_data);
        // The height comes from ScreenUtils rather than from the content, which matches the
        // setHasFixedSize call below.
        recyclerView.getLayoutParams().height = ScreenUtils.getListHeight();
        // GridLayoutManager is a LinearLayoutManager subclass; it is set to five columns that
        // scroll vertically.
        LinearLayoutManager layoutManager = new GridLayoutManager(mContext,5);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // If the host does not implement MaterialSelectListener, the callback stays null and
            // the adapter receives null.
            selectionCallback = (MaterialSelectListener) context;
        } catch (ClassCastException e) {
            //ignore exception
        }
    }
}
