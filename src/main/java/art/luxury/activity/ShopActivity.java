/*
 * Starts with an empty container and a cancelled result, then loads the shop catalogue on a
 * background thread. Back on the main thread it stores the catalogue in ColorPalette.catalog and
 * adds the shop fragment. The fragment reports a chosen material through onMaterialSelected, which
 * replaces the result and closes the screen. Once the fragment exists, back presses go to it
 * first.
 */
package art.luxury.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.collage.ui.FragmentUtils;
import app.collage.ui.ShopCatalog;
import common.ColorPalette;
import luxury.art.neon.horns.devil.crown.photo.editor.R;
import photo.materials.MaterialsShopFragment;
import sticker.FrameItem;
import sticker.MaterialSelectListener;

/**
 * The materials shop screen: fetches the catalogue, then hosts the shop for the material type of
 * its "request" (2311 sticker, 2312 frame, 2313 background). A material on the device that is
 * chosen returns to the caller with its name ("is_use_sticker") and "is_download_completed";
 * back returns with nothing chosen.
 */
public class ShopActivity extends AppCompatActivity implements MaterialSelectListener {
    public MaterialsShopFragment shopFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first so that every exit without a selection reports a cancel, including back during
        // loading.
        setResult(RESULT_CANCELED);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.shop_container);
        setContentView(container);
        Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            ShopCatalog catalog = ShopCatalog.load(this);
            // Posted to the main looper because the fragment transaction and the activity state
            // have to be touched there.
            handler.post(() -> {
                ColorPalette.catalog = catalog;
                // The user may have left while the catalogue loaded, and a finishing activity gets
                // no fragment.
                if (!isFinishing()) {
                    shopFragment = FragmentUtils.showShopFragment(this, R.id.shop_container, this::finish,
                            getIntent().getIntExtra("request", 0));
                }
            });
        }).start();
    }

    @Override
    public void onMaterialSelected(FrameItem item, int index) {
        setResult(RESULT_OK, new Intent().putExtra("is_use_sticker", item.getLabel()).putExtra("is_download_completed", true));
        finish();
    }

    @Override
    public void onBackPressed() {
        // Before the fragment exists, back closes the screen at once. Afterwards the screen closes
        // only when the fragment returns true.
        if (shopFragment == null || shopFragment.onBackPressedHandled()) {
            finish();
        }
    }
}
