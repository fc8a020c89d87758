/*
 * Lets the user pick device photos, grouped by folder, up to a cap, and hands the chosen image ids
 * and orientations to a listener. onCreateView binds the views, and each onResume rebuilds the
 * data: queryAlbums fills albums, whose extra last bucket holds one folder item per album,
 * markSelectedItems reapplies pick counts, and setupGridView and setupAlbumViews bind adapters
 * over those lists. onItemClick appends each pick to selectedIds, selectedOrientations and the
 * selectedContainer footer at the same index, and every removal path must undo all three along
 * with the grid item's count. submitSelection copies the picks into arrays for
 * OnChooseListener.onChoose.
 */
package app.gallery;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import art.luxury.model.GridViewItem;

import f3.AlbumBucket;

import i2.AlbumListAdapter;
import i2.GalleryGridAdapter;
import i2.AlbumSpinnerAdapter;

import i3.ThumbnailLoader;
import i3.GalleryUtils;

import com.photo.frame.ads.AdLoader;

import java.util.ArrayList;
import java.util.List;

import luxury.art.neon.horns.devil.crown.photo.editor.R;

/**
 * Grid taps arrive through onItemClick because setupGridView registers the fragment itself as the
 * grid's item click listener.
 */
public class GalleryChooserFragment extends Fragment implements AdapterView.OnItemClickListener {
    public Spinner albumSpinner;
    public GridView gridView;
    public GalleryGridAdapter gridAdapter;
    public AlbumSpinnerAdapter spinnerAdapter;
    /**
     * Index into albums of the album the grid is showing; onItemClick reads ids and orientations
     * from it, and onResume reopens it when albumListShown is false.
     */
    public int selectedAlbumIndex;
    public OnChooseListener listener;
    public Context context;
    public Activity activity;
    /**
     * Upper bound on footer thumbnails: onItemClick refuses taps once selectedContainer holds this
     * many, and setCropEnabled resets it to defaultLibraryMax.
     */
    public int maxSelection = 15;
    public RecyclerView albumRecycler;
    public LinearLayout spinnerGroup;
    public TextView spinnerText;
    public ImageView spinnerArrow;
    /**
     * submitSelection needs strictly more picks than this, so the default 0 means at least one.
     */
    public int minSelection = 0;
    /**
     * Kept in tap order and aligned index for index with selectedOrientations and with the
     * children of selectedContainer. The same id can appear twice if an image is tapped twice,
     * which is why each grid item keeps a count instead of a flag.
     */
    public List<Long> selectedIds = new ArrayList<>();
    public List<Integer> selectedOrientations = new ArrayList<>();
    public Button footerCountButton;
    public TextView deleteAllText, removeAllText, maxText, countText;
    public ImageButton nextButton;
    public Animation slideAnimation;
    /**
     * When true, the next accepted tap in onItemClick submits at once and then clears the flag;
     * resetSelection sets it.
     */
    public boolean submitPending = false;

    /**
     * onChoose receives ids and orientations in selection order, then the fragment's cropEnabled,
     * compressEnabled and forceSquare flags passed in that order.
     */
    public interface OnChooseListener {
        void onChoose(long[] ids, int[] orientations, boolean isScrapBook, boolean isShape, boolean isSquareCollage);
        void onCancel();
    }

    /**
     * On the positive button only, undoes each pick's grid count and empties the lists and the
     * footer, updating footerCountButton and deleteAllText but not countText or the remove-all and
     * max labels. Any other button does nothing.
     */
    public class DialogClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    if (selectedContainer != null) {
                        selectedContainer.removeAllViews();
                        if (selectedIds != null && selectedIds.size() > 0) {
                            for (int i = 0; i < selectedIds.size(); i++) {
                                Point point = findItemPosition(selectedIds.get(i));
                                if (point != null) {
                                    // Each entry lowers its item's count by one, so an image
                                    // picked twice reaches zero only after both entries are
                                    // processed.
                                    albums.get(point.x).items.get(point.y).setSelectedItemCount(albums.get(point.x).items.get(point.y).getSelectedItemCount() - 1);
                                    final int tempSelected = albums.get(point.x).items.get(point.y).getSelectedItemCount();
                                    // Reference comparison: a visible cell is patched only when
                                    // the grid is currently bound to this exact bucket's item
                                    // list.
                                    if (albums.get(point.x).items == gridAdapter.items) {
                                        // A GridView holds children only for visible positions, so
                                        // the child index is the item position minus the first
                                        // visible position; with positions 12 to 23 on screen,
                                        // item 15 is child 3.
                                        if (gridView.getFirstVisiblePosition() <= point.y && point.y <= gridView.getLastVisiblePosition() && gridView.getChildAt(point.y - gridView.getFirstVisiblePosition()) != null) {
                                            TextView txt = ((TextView) gridView.getChildAt(point.y - gridView.getFirstVisiblePosition()).findViewById(R.id.textViewSelectedItemCount));
                                            txt.setText(tempSelected + "");
                                            if (tempSelected <= 0 && txt.getVisibility() == View.VISIBLE) {
                                                txt.setVisibility(View.INVISIBLE);
                                                gridView.getChildAt(point.y - gridView.getFirstVisiblePosition()).findViewById(R.id.choose).setVisibility(View.GONE);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        selectedIds.clear();
                        selectedOrientations.clear();
                        footerCountButton.setText(selectedContainer.getChildCount() + "");
                        deleteAllText.setText("(" + selectedContainer.getChildCount() + ")");
                    }
                    break;
            }
        }
    }

    /**
     * While albumListShown is true, grid positions mean album indices rather than photo indices,
     * and onItemClick opens an album instead of picking. The other three flags are only forwarded
     * to the listener.
     */
    public boolean albumListShown = true, cropEnabled = false, compressEnabled = false, forceSquare = false;

    public static int defaultMaxItems = 15;
    /**
     * Cap that setCropEnabled applies, whatever value it is given.
     */
    public static int defaultLibraryMax = 9;
    public View headerBackButton;

    /**
     * Shared by the back button, every footer delete icon and the footer controls; it dispatches
     * on the view id.
     */
    public View.OnClickListener clickListener = new ViewClickListener();

    /**
     * Saved in onResume before the adapter is replaced.
     */
    public Parcelable gridState;

    /**
     * Uses a chain of separate ifs on the view id; the ids compared are distinct, so one tap runs
     * one branch: cancel, delete a thumbnail, arm delete-all, confirm remove-all, or submit.
     */
    public class ViewClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            if (viewId == R.id.gallery_header_back_button) {
                cancelSelection();
            }
            if (viewId == R.id.imageView_delete) {
                // The delete icon sits inside a footer item whose parent is selectedContainer, and
                // the item's child index equals its index in selectedIds because onItemClick
                // appends to both in the same order; removing the third thumbnail removes index 2
                // from both lists.
                View parent = ((View) view.getParent());
                if (parent == null || parent.getParent() == null)
                    return;
                // The index is read before removeView, which shifts every later child down by one.
                int index = ((ViewGroup) parent.getParent()).indexOfChild(parent);
                selectedContainer.removeView(parent);
                footerCountButton.setText(selectedContainer.getChildCount() + "");
                deleteAllText.setText("(" + selectedContainer.getChildCount() + ")");
                countText.setText("(" + selectedContainer.getChildCount() + ")");
                final long selectedId = selectedIds.remove(index);
                selectedOrientations.remove(index);
                // When the image is no longer in any album the count update is skipped, but the
                // list entries are already removed.
                Point point = findItemPosition(selectedId);
                if (point != null) {
                    albums.get(point.x).items.get(point.y).setSelectedItemCount(albums.get(point.x).items.get(point.y).getSelectedItemCount() - 1);
                    final int tempSelected = albums.get(point.x).items.get(point.y).getSelectedItemCount();
                    if (albums.get(point.x).items == gridAdapter.items) {
                        if (gridView.getFirstVisiblePosition() <= point.y && point.y <= gridView.getLastVisiblePosition() && gridView.getChildAt(point.y - gridView.getFirstVisiblePosition()) != null) {
                            TextView txt = ((TextView) gridView.getChildAt(point.y - gridView.getFirstVisiblePosition()).findViewById(R.id.textViewSelectedItemCount));
                            txt.setText(tempSelected + "");
                            if (tempSelected <= 0 && txt.getVisibility() == View.VISIBLE) {
                                txt.setVisibility(View.INVISIBLE);
                                gridView.getChildAt(point.y - gridView.getFirstVisiblePosition()).findViewById(R.id.choose).setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
            // Delete-all takes two taps: this one only swaps the labels and slides in the
            // remove-all text, and nothing is cleared until gallery_remove_all is tapped. An empty
            // footer ignores the tap.
            if (viewId == R.id.gallery_delete_all) {
                if (selectedContainer == null || selectedContainer.getChildCount() == 0) {
                    return;
                }
                removeAllText.setVisibility(View.VISIBLE);
                maxText.setVisibility(View.INVISIBLE);
                deleteAllText.setVisibility(View.INVISIBLE);
                removeAllText.startAnimation(slideAnimation);
            }
            if (viewId == R.id.gallery_remove_all) {
                clearSelection();
            }
            // The count button, the next button and the count text all submit.
            if (viewId == R.id.button_footer_count || viewId == R.id.gallery_next || viewId == R.id.tv_count) {
                submitSelection();
            }

        }
    }

    public List<AlbumBucket> albums;
    public LinearLayout selectedContainer;
    public AlbumListAdapter albumAdapter;

    /**
     * Static accessors through which the anonymous listeners in setupAlbumViews reach the header
     * views of the outer instance.
     */
    public static TextView getSpinnerText(GalleryChooserFragment fragment){
        return fragment.spinnerText;
    }

    public static ImageView getSpinnerArrow(GalleryChooserFragment fragment){
        return fragment.spinnerArrow;
    }

    /**
     * Rebuilds data and adapters on every resume, so images added or removed in the meantime show
     * up; the previous grid's scroll state is captured first.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (this.gridView != null) {
            // Any exception while saving is ignored, and gridState keeps its previous value.
            try {
                this.gridState = this.gridView.onSaveInstanceState();
            } catch (Exception e) {

            }
        }

        // Order matters: queryAlbums creates new item objects, markSelectedItems reapplies counts
        // to them, and only then are the adapters built over those lists.
        this.queryAlbums();
        this.markSelectedItems();
        this.setupGridView();
        setupAlbumViews();

        if (!albumListShown){
            // The open album is reopened only if the stored index still fits the freshly queried
            // list, which may have shrunk.
            if (this.albums != null && this.selectedAlbumIndex >= 0 && this.selectedAlbumIndex < this.albums.size() ) {
                this.gridAdapter.items = this.albums.get(this.selectedAlbumIndex).items;
                // setupAlbumViews opened on the album list; the open album is shown again.
                this.albumRecycler.setVisibility(View.GONE);
                this.gridView.setVisibility(View.VISIBLE);
                if (this.gridView != null) {
                    // Posted to the view's message queue so the restore runs after the current
                    // pass, once the grid has been made visible and bound to the album's items.
                    this.gridView.post(new Runnable() {
                        public void run() {
                            if (gridState != null) {
                                gridView.onRestoreInstanceState(gridState);
                            }
                        }
                    });
                }
            }
        }

        // Redraws the grid so the counts reapplied by markSelectedItems are shown.
        this.gridAdapter.notifyDataSetChanged();
    }

    /**
     * Notifies GalleryUtils and then the listener, with no null check on the listener here;
     * returns false, which onBackPressed passes on.
     */
    public boolean cancelSelection() {
        GalleryUtils.onGalleryClosed(this.getActivity());
        listener.onCancel();
        return false;
    }

    /**
     * One photo item per image, pairing ids and orientations by index; the empty name, zero count
     * and false flag set these apart from the folder items built in queryAlbums, which pass the
     * album name, image count and true.
     */
    public final List<GridViewItem> buildAlbumItems(int bucketNumber) {
        List<GridViewItem> result = new ArrayList<>();
        AlbumBucket bucket = this.albums.get(bucketNumber);
        List<Long> ids = bucket.ids;
        List<Integer> orientations = bucket.orientations;
        for (int i = 0; i < ids.size(); i++) {
            result.add(new GridViewItem(this.activity, "", 0, false, ids.get(i),
                    orientations.get(i)));
        }
        return result;
    }

    /**
     * Linear scan returning x as the bucket index and y as the item index of the first match, or
     * null when no album holds the id. queryAlbums puts each image row into a single bucket by its
     * BUCKET_ID.
     */
    public Point findItemPosition(long id) {
        // The last bucket holds the album overview and is skipped
        for (int bucket = 0; bucket < this.albums.size() - 1; bucket++) {
            List<GridViewItem> bucketItems = this.albums.get(bucket).items;
            for (int item = 0; item < bucketItems.size(); item++) {
                if (bucketItems.get(item).getImageId() == id) {
                    return new Point(bucket, item);
                }
            }
        }
        return null;
    }

    public int getMaxSelection() {
        return this.maxSelection;
    }

    public int getMinSelection() {
        return this.minSelection;
    }

    /**
     * Binds the folder items of the last bucket to both the spinner and the recycler list, wires
     * three ways to change album, and ends with the album list shown and the grid hidden. It runs
     * after queryAlbums, which always appends that last bucket.
     */
    public void setupAlbumViews() {
        List<GridViewItem> items;
        if (this.albums.size() > 0) {
            items = this.albums.get(this.albums.size() - 1).items;
        } else {
            items = new ArrayList<>();
        }
        this.spinnerAdapter = new AlbumSpinnerAdapter(this.context, items, null);

        // albumIndex is a position in the folder items, which queryAlbums builds in the same order
        // as albums, so it indexes albums directly.
        this.albumAdapter = new AlbumListAdapter(this.context, this.albums.get(this.albums.size() - 1).items, null, new AlbumListAdapter.OnAlbumClickListener() {
            @Override
            public void onAlbumClick(int albumIndex) {

                gridView.setNumColumns(3);
                gridAdapter.items = albums.get(albumIndex).items;
                gridAdapter.notifyDataSetChanged();
                gridView.smoothScrollToPosition(0);
                albumListShown = false;
                selectedAlbumIndex = albumIndex;
                albumRecycler.setVisibility(View.GONE);

                getSpinnerText(GalleryChooserFragment.this).setText(albums.get(albumIndex).name);
                // -90 marks the list as closed; the spinnerGroup toggle uses 0 for open.
                getSpinnerArrow(GalleryChooserFragment.this).setRotation(-90);

                gridView.setVisibility(View.VISIBLE);
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        albumRecycler.setLayoutManager(layoutManager);
        albumRecycler.setHasFixedSize(true);
        albumRecycler.setAdapter(this.albumAdapter);

        this.albumSpinner.setAdapter(this.spinnerAdapter);

        // Spinner selection switches the grid the same way but leaves the album list and the
        // header text as they are.
        this.albumSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                gridView.setNumColumns(3);
                gridAdapter.items = albums.get(i).items;
                gridAdapter.notifyDataSetChanged();
                gridView.smoothScrollToPosition(0);
                albumListShown = false;
                selectedAlbumIndex = i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // Do nothing
            }
        });

        this.spinnerGroup.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                if(albumRecycler.getVisibility() == View.VISIBLE) {
                    albumRecycler.setVisibility(View.GONE);
                    getSpinnerArrow(GalleryChooserFragment.this).setRotation(-90);
                } else {
                    albumRecycler.setVisibility(View.VISIBLE);
                    getSpinnerArrow(GalleryChooserFragment.this).setRotation(0);
                }
            }
        });

        // The album list is always shown here; onResume brings the grid back afterwards if an
        // album was open.
        albumRecycler.setVisibility(View.VISIBLE);
        gridView.setVisibility(View.GONE);
    }

    /**
     * Reads every external image, newest modified first, into one AlbumBucket per BUCKET_ID in
     * first-seen order, so albums are ordered by their newest image and each album's ids run
     * newest first. It always returns true.
     */
    public final boolean queryAlbums() {
        this.albums = new ArrayList<>();
        // Bucket ids accepted so far, index-aligned with albums, so indexOf finds the album for a
        // repeated bucket.
        List<Integer> ids = new ArrayList<>();
        ContentResolver resolver = this.context.getContentResolver();
        Uri target = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = resolver.query(target, new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.BUCKET_ID, BaseColumns._ID, MediaStore.Images.Media.ORIENTATION}, null, null, MediaStore.Images.Media.DATE_MODIFIED+" DESC");
        if (cursor != null && cursor.moveToFirst()) {
            int bucketColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            int bucketIdColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
            int idColumn = cursor.getColumnIndex(BaseColumns._ID);
            int orientationColumn = cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION);
            do {
                AlbumBucket bucket = new AlbumBucket();
                bucket.bucketId = cursor.getInt(bucketIdColumn);
                // Example: rows in buckets 7, 9, 7 give albums for 7 and 9, with bucket 7 holding
                // the first and third image ids.
                if (ids.contains(bucket.bucketId)) {
                    int bucketNumber = ids.indexOf(bucket.bucketId);
                    AlbumBucket existingBucket = this.albums.get(bucketNumber);
                    existingBucket.ids.add(cursor.getLong(idColumn));
                    existingBucket.orientations.add(cursor.getInt(orientationColumn));
                } else {
                    String bucketName = cursor.getString(bucketColumn);
                    // A bucket whose row has a null name, or the name "0" in any case, is never
                    // added to ids, so each of its later rows comes back here and is skipped too.
                    if (bucketName != null && !bucketName.equalsIgnoreCase("0")) {
                        ids.add(bucket.bucketId);
                        bucket.name = bucketName;
                        // Because of the sort, firstId is the album's newest image, and it becomes
                        // the folder item's image.
                        bucket.firstId = cursor.getLong(idColumn);
                        bucket.ids.add(bucket.firstId);
                        this.albums.add(bucket);
                        bucket.orientations.add(cursor.getInt(orientationColumn));
                    }
                }
            } while (cursor.moveToNext());
            cursor.close();

            // One folder item per album, stored in an extra last bucket
            List<GridViewItem> albumItems = new ArrayList<>();
            for(int i = 0; i < this.albums.size(); ++i) {
                // Every accepted album holds at least one image, so orientations.get(0) exists.
                albumItems.add(new GridViewItem(this.activity, this.albums.get(i).name, this.albums.get(i).ids.size(), true, this.albums.get(i).firstId, this.albums.get(i).orientations.get(0)));
            }

            // The appended bucket has no ids; the rest of the class treats index size minus one as
            // the folder list.
            this.albums.add(new AlbumBucket());
            this.albums.get(this.albums.size() - 1).items = albumItems;

            // Stops before the appended bucket so only real albums get photo items.
            for (int i = 0; i < this.albums.size() - 1; i++) {
                this.albums.get(i).items = buildAlbumItems(i);
            }

            return true;
        }

        // Reached when the cursor is null or empty: albums is still empty, so this adds an empty
        // folder list in one extra bucket, leaving albums with a single entry.
        if (cursor != null) {
            cursor.close();
        }
        List<GridViewItem> albumItems = new ArrayList<>();
        for(int i = 0; i < this.albums.size(); ++i) {
            albumItems.add(new GridViewItem(this.activity, this.albums.get(i).name, this.albums.get(i).ids.size(), true, this.albums.get(i).firstId, this.albums.get(i).orientations.get(0)));
        }

        this.albums.add(new AlbumBucket());
        this.albums.get(this.albums.size() - 1).items = albumItems;

        for (int i = 0; i < this.albums.size() - 1; i++) {
            this.albums.get(i).items = buildAlbumItems(i);
        }

        return true;
    }

    public boolean onBackPressed() {
        return this.cancelSelection();
    }

    /**
     * With too few picks a centred toast names the needed count, minSelection plus one;
     * minSelection 0 with nothing picked gives 1, and the toast's offsets are halved.
     */
    public void submitSelection() {
        if (selectedIds.size() <= minSelection) {
            Toast toast = Toast.makeText(context, String.format(getString(R.string.gallery_message_select_one), (getMinSelection() + 1)), Toast.LENGTH_LONG);
            toast.setGravity(
                    Gravity.CENTER,
                    toast.getXOffset() / 2,
                    toast.getYOffset() / 2);
            toast.show();
            return;
        }
        // Copied into primitive arrays in selection order, so index i of both arrays describes the
        // same pick.
        int size = selectedIds.size();
        long[] longSelection = new long[size];
        for (int i = 0; i < size; i++) {
            longSelection[i] = selectedIds.get(i);
        }
        int[] intSelection = new int[size];
        for (int i = 0; i < size; i++) {
            intSelection[i] = selectedOrientations.get(i);
        }
        if (this.listener != null) {
            listener.onChoose(longSelection, intSelection, this.cropEnabled, this.compressEnabled, this.forceSquare);
        } else {
            // With no listener the fragment removes itself; commitAllowingStateLoss lets that go
            // ahead even after state has been saved, and any exception is ignored.
            try {
                this.getActivity().getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Undoes each pick's count, empties the lists and the footer, zeroes the counters and restores
     * the labels hidden by the first delete-all tap. It does nothing when the footer has not been
     * bound and needs getView to be non-null.
     */
    public void clearSelection() {
        if (selectedContainer != null) {
            this.selectedContainer.removeAllViews();
            if (selectedIds != null && selectedIds.size() > 0) {
                for (int i = 0; i < selectedIds.size(); i++) {
                    Point point = findItemPosition(selectedIds.get(i));
                    if (point != null) {
                        albums.get(point.x).items.get(point.y).setSelectedItemCount(albums.get(point.x).items.get(point.y).getSelectedItemCount() - 1);
                        final int tempSelected = albums.get(point.x).items.get(point.y).getSelectedItemCount();
                        if (albums.get(point.x).items == gridAdapter.items) {
                            if (gridView.getFirstVisiblePosition() <= point.y && point.y <= gridView.getLastVisiblePosition() && gridView.getChildAt(point.y - gridView.getFirstVisiblePosition()) != null) {
                                TextView txt = ((TextView) gridView.getChildAt(point.y - gridView.getFirstVisiblePosition()).findViewById(R.id.textViewSelectedItemCount));
                                txt.setText(tempSelected + "");
                                if (tempSelected <= 0 && txt.getVisibility() == View.VISIBLE) {
                                    txt.setVisibility(View.INVISIBLE);
                                    gridView.getChildAt(point.y - gridView.getFirstVisiblePosition()).findViewById(R.id.choose).setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }
            }
            selectedIds.clear();
            selectedOrientations.clear();
            footerCountButton.setText(selectedContainer.getChildCount() + "");
            deleteAllText.setText("(" + selectedContainer.getChildCount() + ")");
            countText.setText("(" + selectedContainer.getChildCount() + ")");
            getView().findViewById(R.id.gallery_remove_all).setVisibility(View.INVISIBLE);
            getView().findViewById(R.id.gallery_max).setVisibility(View.VISIBLE);
            deleteAllText.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Stores the flag; when true it also drops the current selection so the next tap starts afresh
     * and onItemClick submits it at once. When false only the flag changes.
     */
    public void resetSelection(boolean pending) {
        submitPending = pending;
        if (submitPending) {
            if (selectedIds != null) {
                // Walks from the end so remove(i) does not shift entries still to be visited, and
                // each removed id is looked up to undo its grid count.
                for (int i = selectedIds.size() - 1; i >= 0; i--) {
                    Point point = findItemPosition(selectedIds.remove(i));
                    if (point != null) {
                        albums.get(point.x).items.get(point.y).setSelectedItemCount(albums.get(point.x).items.get(point.y).getSelectedItemCount() - 1);
                        final int tempSelected = albums.get(point.x).items.get(point.y).getSelectedItemCount();
                        if (albums.get(point.x).items == gridAdapter.items) {
                            if (gridView.getFirstVisiblePosition() <= point.y && point.y <= gridView.getLastVisiblePosition() && gridView.getChildAt(point.y - gridView.getFirstVisiblePosition()) != null) {
                                TextView txt = ((TextView) gridView.getChildAt(point.y - gridView.getFirstVisiblePosition()).findViewById(R.id.textViewSelectedItemCount));
                                txt.setText(tempSelected + "");
                                if (tempSelected <= 0 && txt.getVisibility() == View.VISIBLE) {
                                    txt.setVisibility(View.INVISIBLE);
                                    gridView.getChildAt(point.y - gridView.getFirstVisiblePosition()).findViewById(R.id.choose).setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }
            }
            if (selectedOrientations != null) {
                selectedOrientations.clear();
            }
            if (selectedContainer != null) {
                selectedContainer.removeAllViews();
            }
            if (deleteAllText != null) {
                deleteAllText.setText("(0)");
                countText.setText("(0)");
            }
        }
    }

    public void setListener(OnChooseListener listener) {
        this.listener = listener;
    }

    /**
     * The grid starts bound to the folder items in the last bucket, matching albumListShown's
     * initial true.
     */
    public final void setupGridView() {
        this.gridView = ((GridView) getView().findViewById(R.id.gridView));
        this.gridAdapter = new GalleryGridAdapter(this.context, this.albums.get(this.albums.size() - 1).items, this.gridView);
        this.gridView.setAdapter(this.gridAdapter);

        this.gridView.setOnItemClickListener(this);
    }

    /**
     * Sets the cap to defaultLibraryMax on every call, and a selection larger than that, by list
     * size or footer count, is cleared outright rather than trimmed; 12 picks against a cap of 9
     * leave none.
     */
    public void setCropEnabled(boolean cropEnabled) {
        this.cropEnabled = cropEnabled;
        setMaxSelection(defaultLibraryMax);
        if (this.selectedIds != null && this.selectedIds.size() > this.maxSelection) {
            this.clearSelection();
        } else if (this.selectedContainer != null && this.selectedContainer.getChildCount() > this.maxSelection) {
            this.clearSelection();
        }
    }

    public void setCompressEnabled(boolean compressEnabled) {
        this.compressEnabled = compressEnabled;
    }

    /**
     * The label is refreshed only once onCreateView has bound maxText; before that, onCreateView
     * formats it from this field.
     */
    public void setMaxSelection(int maxSelection) {
        this.maxSelection = maxSelection;
        if (this.maxText != null) {
            this.maxText.setText(String.format(this.getString(R.string.gallery_lib_max), this.maxSelection));
        }
    }

    /**
     * Adds one per occurrence in selectedIds, so an image picked twice shows 2; ids no longer
     * found in any album are skipped.
     */
    public void markSelectedItems() {
        if (this.selectedIds == null || this.selectedIds.isEmpty()) return;
        for (int i = 0; i < selectedIds.size(); i++) {
            Point point = findItemPosition(selectedIds.get(i));
            if (point != null) {
                albums.get(point.x).items.get(point.y).setSelectedItemCount(albums.get(point.x).items.get(point.y).getSelectedItemCount() + 1);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // context and activity both hold the same value from getActivity().
        this.context = this.getActivity();
        this.activity = this.getActivity();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Here the position is an album index and the tap opens that album; this path neither
        // hides the album list nor changes the header text.
        if (albumListShown) {
            gridView.setNumColumns(3);
            gridAdapter.items = albums.get(position).items;
            gridAdapter.notifyDataSetChanged();
            gridView.smoothScrollToPosition(0);
            albumListShown = false;
            selectedAlbumIndex = position;
            return;
        }
        // The cap is checked against the footer's child count; with maxSelection 15 and 15
        // thumbnails a toast is shown and nothing is added.
        if (selectedContainer.getChildCount() >= maxSelection) {
            Toast toast = Toast.makeText(context, String.format(getString(R.string.gallery_no_more), maxSelection), Toast.LENGTH_LONG);
            toast.setGravity(
                    Gravity.CENTER,
                    toast.getXOffset() / 2,
                    toast.getYOffset() / 2);
            toast.show();
            return;
        }
        final View item = LayoutInflater.from(context).inflate(R.layout.layout_footer_item, null);
        ImageView cancel = item.findViewById(R.id.imageView_delete);
        cancel.setOnClickListener(clickListener);
        ImageView imageView = (ImageView) item.findViewById(R.id.imageView);
        // The position must index the open album's ids; otherwise it returns before any list or
        // footer change.
        if (!(selectedAlbumIndex >= 0 && selectedAlbumIndex < albums.size() && position >= 0 && position < albums.get(selectedAlbumIndex).ids.size())) {
            return;
        }
        long imageId = albums.get(selectedAlbumIndex).ids.get(position);
        selectedIds.add(imageId);
        selectedOrientations.add(albums.get(selectedAlbumIndex).orientations.get(position));
        // The footer item is added even when no thumbnail could be loaded, so the lists and the
        // footer stay aligned.
        Bitmap image = ThumbnailLoader.loadThumbnail(context, imageId, albums.get(selectedAlbumIndex).orientations.get(position));
        if (image != null) {
            imageView.setImageBitmap(image);
        }
        this.selectedContainer.addView(item);
        footerCountButton.setText(selectedContainer.getChildCount() + "");
        deleteAllText.setText("(" + selectedContainer.getChildCount() + ")");
        countText.setText("(" + selectedContainer.getChildCount() + ")");

        // The count lives on the item at this position in the adapter's current list, which is the
        // open album's list.
        this.gridAdapter.items.get(position).setSelectedItemCount(this.gridAdapter.items.get(position).getSelectedItemCount()+1);
        TextView selectedTxt = (TextView) view.findViewById(R.id.textViewSelectedItemCount);
        View selectedChoose = view.findViewById(R.id.choose);
        selectedTxt.setText(this.gridAdapter.items.get(position).getSelectedItemCount() + "");
        // Badge and marker are made visible only on an item's first pick; later picks only change
        // the number.
        if (selectedTxt.getVisibility() == View.INVISIBLE) {
            selectedTxt.setVisibility(View.VISIBLE);
            selectedChoose.setVisibility(View.VISIBLE);
        }
        // Submits after the pick is recorded, so the pick is part of the result.
        if (this.submitPending) {
            this.submitSelection();
            this.submitPending = false;
        }
    }

    /**
     * Caches views into fields and routes the footer controls through the shared clickListener;
     * album data is loaded in onResume, not here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gallery_chooser, container, false);

        this.headerBackButton = view.findViewById(R.id.gallery_header_back_button);
        this.headerBackButton.setOnClickListener(this.clickListener);

        this.selectedContainer = ((LinearLayout) view.findViewById(R.id.selected_image_linear));
        footerCountButton = ((Button) view.findViewById(R.id.button_footer_count));
        deleteAllText = (TextView) view.findViewById(R.id.gallery_delete_all);
        removeAllText = (TextView) view.findViewById(R.id.gallery_remove_all);
        maxText = (TextView) view.findViewById(R.id.gallery_max);
        nextButton = (ImageButton) view.findViewById(R.id.gallery_next);
        countText = ((TextView) view.findViewById(R.id.tv_count));
        this.spinnerGroup = ((LinearLayout) view.findViewById(R.id.spinnerGroup));
        this.spinnerText = ((TextView) view.findViewById(R.id.textSpinnerGroup));
        this.spinnerArrow = ((ImageView) view.findViewById(R.id.imageSpinnerGroup));
        this.albumRecycler = (RecyclerView) view.findViewById(R.id.recyclerGroupAlbum);

        footerCountButton.setOnClickListener(clickListener);
        deleteAllText.setOnClickListener(clickListener);
        nextButton.setOnClickListener(clickListener);
        countText.setOnClickListener(clickListener);
        removeAllText.setOnClickListener(clickListener);
        this.albumSpinner = (Spinner) view.findViewById(R.id.spinner_lv);

        // Played on the remove-all text by the first delete-all tap.
        slideAnimation = AnimationUtils.loadAnimation(this.getContext(), R.anim.slide_right_to_left_for_start);

        this.maxText.setText(String.format(this.getString(R.string.gallery_lib_max), this.getMaxSelection()));

        AdLoader.showAd(this.activity, (ViewGroup) view.findViewById(R.id.fml_gallery_sp), 1);

        return view;
    }
}
