/*
 * Shows or looks up the app's fragments by fixed tags. Each show method looks for the tag. If
 * nothing is found, it adds a new fragment to the given container; otherwise it shows the
 * existing, possibly hidden, instance. Settings passed to a show method apply only when a new
 * fragment is created. Transactions use commitAllowingStateLoss, so they can run after state is
 * saved, but such a change may be lost on restore. The gallery callback starts the collage
 * activity with the chosen photos and then hides the gallery.
 */
package app.collage.ui;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import art.luxury.activity.CollageArtActivity;

import fragments.BuyPremiumDialogFragment;
import app.gallery.GalleryChooserFragment;
import app.gallery.PreviewFragment;

import sticker.FrameItem;

import photo.materials.MaterialsShopFragment;
import photo.materials.ShopSheetFragment;

import java.util.List;

public class FragmentUtils {
    /**
     * The show and find methods share these tags; renaming one makes fragments already added under
     * the old tag invisible to lookups.
     */
    public static final String GALLERY_FRAGMENT_TAG = "GalleryFragmentTag";
    public static final String PREVIEW_FRAGMENT_TAG = "PreviewThumbnailFragmentTag";
    public static final String SHOP_FRAGMENT_TAG = "ShopFragmentTag";
    public static final String MATERIAL_DOWNLOADED_FRAGMENT_TAG = "MaterialDownloadedFragment";
    public static final String BUY_PREMIUM_FRAGMENT_TAG = "BuyPremiumDialogFragment";

    /**
     * isIncludeLocked and callback are applied only to a newly created dialog; a found dialog is
     * shown again with its earlier settings and listener.
     */
    public static BuyPremiumDialogFragment showPremiumDialog(FragmentActivity fragmentActivity, int containerId, boolean isIncludeLocked, BuyPremiumDialogFragment.PremiumListener callback) {
        FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
        BuyPremiumDialogFragment buyPremiumFragment = (BuyPremiumDialogFragment) fragmentManager.findFragmentByTag(BUY_PREMIUM_FRAGMENT_TAG);
        if (buyPremiumFragment == null) {
            buyPremiumFragment = BuyPremiumDialogFragment.newInstance(isIncludeLocked);
            buyPremiumFragment.setListener(callback);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(containerId, buyPremiumFragment, BUY_PREMIUM_FRAGMENT_TAG);
            transaction.commitAllowingStateLoss();
        } else {
            // Shows an instance that was hidden rather than removed.
            fragmentActivity.getSupportFragmentManager().beginTransaction().show(buyPremiumFragment).commitAllowingStateLoss();
        }
        return buyPremiumFragment;
    }

    /**
     * Only a newly created gallery gets a listener; a found one keeps the callback it was given
     * first.
     */
    public static GalleryChooserFragment showGalleryFragment(FragmentActivity fragmentActivity, int containerId, boolean isScrapBook) {
        FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
        GalleryChooserFragment fragment = (GalleryChooserFragment) fragmentManager.findFragmentByTag(GALLERY_FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new GalleryChooserFragment();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(containerId, fragment, GALLERY_FRAGMENT_TAG);
            transaction.commitAllowingStateLoss();
            fragment.setListener(createGalleryCallback(fragmentActivity, fragment, isScrapBook));
        } else {
            fragmentActivity.getSupportFragmentManager().beginTransaction().show(fragment).commitAllowingStateLoss();
        }
        return fragment;
    }

    public static ShopSheetFragment showDownloadedFragment(FragmentActivity fragmentActivity, int containerId, MaterialsShopFragment.ShopCloseListener closeListener) {
        FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
        ShopSheetFragment fragment = (ShopSheetFragment) fragmentManager.findFragmentByTag(MATERIAL_DOWNLOADED_FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new ShopSheetFragment();
            fragment.setCloseListener(closeListener);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(containerId, fragment, MATERIAL_DOWNLOADED_FRAGMENT_TAG);
            transaction.commitAllowingStateLoss();
        } else {
            fragmentActivity.getSupportFragmentManager().beginTransaction().show(fragment).commitAllowingStateLoss();
        }
        return fragment;
    }

    /**
     * list and position are applied only at creation; a found preview is shown with its earlier
     * items.
     */
    public static PreviewFragment showThumbnailFragment(FragmentActivity fragmentActivity, int containerId, List<FrameItem> list, int position, boolean isScrapBook) {
        FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
        PreviewFragment fragment = (PreviewFragment) fragmentManager.findFragmentByTag(PREVIEW_FRAGMENT_TAG);
        if (fragment == null) {
            fragment = PreviewFragment.newInstance(position, isScrapBook);
            fragment.setItems(list);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(containerId, fragment, PREVIEW_FRAGMENT_TAG);
            transaction.commitAllowingStateLoss();
        } else {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.show(fragment).commitAllowingStateLoss();
        }
        return fragment;
    }

    /**
     * The material type code and close listener are set only when the shop fragment is created.
     */
    public static MaterialsShopFragment showShopFragment(FragmentActivity fragmentActivity, int containerId, MaterialsShopFragment.ShopCloseListener closeListener, int materialType) {
        FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
        MaterialsShopFragment fragment = (MaterialsShopFragment) fragmentManager.findFragmentByTag(SHOP_FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new MaterialsShopFragment();
            fragment.setMaterialTypeByCode(materialType);
            fragment.setCloseListener(closeListener);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(containerId, fragment, SHOP_FRAGMENT_TAG);
            transaction.commitAllowingStateLoss();
        } else {
            fragmentActivity.getSupportFragmentManager().beginTransaction().show(fragment).commitAllowingStateLoss();
        }
        return fragment;
    }

    /**
     * The callback fills the intent extras from the arguments of onChoose, then hides the gallery.
     * Hiding keeps the fragment, so a later showGalleryFragment shows the same instance again.
     */
    public static GalleryChooserFragment.OnChooseListener createGalleryCallback(final FragmentActivity fragmentActivity, final GalleryChooserFragment fragment, final boolean isShape) {
        return new GalleryChooserFragment.OnChooseListener() {
            @Override
            public void onChoose(long[] photoIds, int[] photoOrientations, boolean isScrapbook, boolean isShape, boolean isSquareCollage) {
                Intent intent = new Intent(fragmentActivity, CollageArtActivity.class);
                intent.putExtra("photo_id_list", photoIds);
                intent.putExtra("photo_orientation_list", photoOrientations);
                intent.putExtra("is_scrap_book", isScrapbook);
                intent.putExtra("is_shape", isShape);
                intent.putExtra("is_square_collage", isSquareCollage);
                // Result code 404 is what the launching activity must match in onActivityResult to
                // receive this result.
                fragmentActivity.startActivityForResult(intent, 404);
                fragmentActivity.getSupportFragmentManager().beginTransaction().hide(fragment).commitAllowingStateLoss();
            }

            @Override
            public void onCancel() {
                fragmentActivity.getSupportFragmentManager().beginTransaction().hide(fragment).commitAllowingStateLoss();
            }
        };
    }


    /**
     * Each find method returns null when no fragment has the tag, and the cast throws
     * ClassCastException if another fragment type was added under it.
     */
    public static BuyPremiumDialogFragment findPremiumDialog(FragmentActivity fragmentActivity) {
        return (BuyPremiumDialogFragment) fragmentActivity.getSupportFragmentManager().findFragmentByTag(BUY_PREMIUM_FRAGMENT_TAG);
    }

    public static GalleryChooserFragment findGalleryFragment(FragmentActivity fragmentActivity) {
        return (GalleryChooserFragment) fragmentActivity.getSupportFragmentManager().findFragmentByTag(GALLERY_FRAGMENT_TAG);
    }

    public static ShopSheetFragment findDownloadedFragment(FragmentActivity fragmentActivity) {
        return (ShopSheetFragment) fragmentActivity.getSupportFragmentManager().findFragmentByTag(MATERIAL_DOWNLOADED_FRAGMENT_TAG);
    }

    public static PreviewFragment findThumbnailFragment(FragmentActivity fragmentActivity) {
        return (PreviewFragment) fragmentActivity.getSupportFragmentManager().findFragmentByTag(PREVIEW_FRAGMENT_TAG);
    }

    public static MaterialsShopFragment findShopFragment(FragmentActivity fragmentActivity) {
        return (MaterialsShopFragment) fragmentActivity.getSupportFragmentManager().findFragmentByTag(SHOP_FRAGMENT_TAG);
    }

}
