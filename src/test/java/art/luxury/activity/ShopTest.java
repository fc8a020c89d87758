/*
 * Tests the shop screen end to end against a local MaterialsServer that serves pack folders from
 * disk. Each test starts a server, writes its URL into the shop settings and opens the frame
 * editor. The shop is reached through the editor's own buttons, so the request code and intent are
 * the ones the app really sends. Robolectric does not start that activity, so the test builds it
 * from the recorded intent. Lists are laid out at a fixed size so their rows bind. Results are
 * handed back to the editor with receiveResult to check what the editor does with a download.
 */
package art.luxury.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import app.collage.ui.FragmentUtils;
import app.collage.ui.ShopCatalog;
import art.luxury.util.AppUtils;
import luxury.art.neon.horns.devil.crown.photo.editor.R;
import materials.MaterialsServer;
import photo.materials.ShopItemAdapter;

import static art.luxury.activity.FrameEditorTest.await;
import static art.luxury.activity.FrameEditorTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopTest {

    /**
     * Reassigned by serve(), so stop() always stops whichever server is current rather than the
     * one start() made.
     */
    MaterialsServer server;
    FrameEditorActivity editor;
    ShopActivity shop;
    /**
     * Kept so a test can pass the same intent back to the editor's receiveResult as the request
     * that produced the shop's result.
     */
    Intent shopIntent;

    @Before
    public void start() throws Exception {
        // The path is relative to the working directory of the test run, so tests must run from
        // the module root.
        server = new MaterialsServer(new File("stubs/server/packs"), 0);
        server.start();
        // Runs before the editor and shop open, so the catalogue request goes to this server and
        // not to a saved URL from earlier.
        setServer(server.getUrl());
        editor = FrameEditorTest.openEditor(new Intent());
    }

    @After
    public void stop() {
        server.stop();
    }

    static void setServer(String url) {
        // commit() writes synchronously, unlike apply(), so the URL is in place before the shop
        // reads it on the next line of the caller.
        RuntimeEnvironment.getApplication().getSharedPreferences(ShopCatalog.SETTINGS, Context.MODE_PRIVATE)
                .edit().putString(ShopCatalog.SERVER_KEY, url).commit();
    }

    /**
     * Idling the main looper after the click runs the work the click posted, so assertions see the
     * resulting views and activities.
     */
    void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * Opens the shop from the editor's sticker panel and waits for its list.
     */
    void openShop() throws Exception {
        // The shop button lives inside the sticker panel, so the panel must open first or the
        // second findViewById returns null.
        click(editor, R.id.button_pip_sticker);
        click(editor, R.id.btn_sticker_shop);
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        // The sticker route must use request code 2311; the frame route in
        // aFramePackFromTheShopGoesToTheFramePicker expects 2312.
        assertEquals(2311, started.requestCode);
        openShop(started.intent);
    }

    void openShop(Intent intent) throws Exception {
        shopIntent = intent;
        // setup() takes the activity through create, start and resume; shopFragment is filled
        // later, so the await blocks until it exists.
        shop = Robolectric.buildActivity(ShopActivity.class, intent).setup().get();
        await(() -> shop.shopFragment != null);
        idle();
    }

    /**
     * A RecyclerView only binds view holders after measure and layout, so without this
     * findViewHolderForAdapterPosition returns null. The exact 1000x2000 size makes the set of
     * bound rows the same on every run.
     */
    static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1000, 2000);
    }

    /**
     * Serves, in place of the stand-in's packs, a folder of the given packs with one sticker each.
     */
    File serve(String... paths) throws Exception {
        // Each path such as "sticker/pack3" becomes nested folders, and mkdirs makes every missing
        // level. Files.copy throws if the target exists, so a path given twice fails the test.
        File packs = Files.createTempDirectory("packs").toFile();
        for (String path : paths) {
            new File(packs, path).mkdirs();
            Files.copy(new File("stubs/server/packs/sticker/cats/item_01.png").toPath(), new File(packs, path + "/item_01.png").toPath());
        }
        // The catalogue file is copied unchanged from the default folder; only the pack folders
        // differ.
        Files.copy(new File("stubs/server/packs/catalog.properties").toPath(), new File(packs, "catalog.properties").toPath());
        // The old server stops before the new one starts, and the field now holds the new one, so
        // @After stops the right server. Call this before openShop, since the URL is written only
        // here.
        server.stop();
        server = new MaterialsServer(packs, 0);
        server.start();
        setServer(server.getUrl());
        return packs;
    }

    /**
     * Lays the list out again on every call because its adapter may have changed since the last
     * pass. Returns null for a position outside the 1000x2000 area.
     */
    RecyclerView.ViewHolder row(int id, int position) {
        RecyclerView list = shop.findViewById(id);
        layOut(list);
        return list.findViewHolderForAdapterPosition(position);
    }

    String label(int position) {
        // Reads the shown label of a catalogue row, e.g. "cats" at position 0 of the default
        // catalogue.
        return ((TextView) row(R.id.rcvShopMaterial, position).itemView.findViewById(R.id.shop_item_label)).getText().toString();
    }

    /**
     * Opens the material's preview and taps its button.
     */
    TextView preview(int position, int taps) {
        // The click opens a preview pager whose page for this position carries the tag "preview"
        // plus the position, e.g. "preview0".
        row(R.id.rcvShopMaterial, position).itemView.performClick();
        idle();
        ViewPager pager = shop.findViewById(R.id.vpg_preview_img);
        TextView button = pager.findViewWithTag("preview" + position).findViewById(R.id.txt_preview_download);
        // Idling after every tap lets each tap's work finish before the next, so a count such as 5
        // means five separate handled taps. The button is returned so callers can wait on its
        // text.
        for (int i = 0; i < taps; i++) {
            button.performClick();
            idle();
        }
        return button;
    }

    @Test
    public void theShopListsTheCatalogueStickersWithTheirTopics() throws Exception {
        openShop();
        // The no-connection view is hidden only when the catalogue loaded, so this also proves the
        // server answered.
        assertEquals(View.GONE, shop.findViewById(R.id.viewNoConnected).getVisibility());
        RecyclerView list = shop.findViewById(R.id.rcvShopMaterial);
        assertEquals(4, list.getAdapter().getItemCount());
        // On the default screen the list has room, and its first row is on it.
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(first.getGlobalVisibleRect(new android.graphics.Rect()));
        assertTrue(shop.findViewById(R.id.nestedScrollView).getHeight() >= first.getHeight());
        assertEquals("cats", label(0));
        assertEquals("stars", label(3));
        // The topic list also holds four entries, one per topic named in the next test.
        assertEquals(4, ((RecyclerView) shop.findViewById(R.id.rcvTopicMaterial)).getAdapter().getItemCount());
    }

    @Test
    public void aTopicFiltersTheListAndATapAgainShowsAll() throws Exception {
        openShop();
        // The topics: sticker, animals, party and love.
        row(R.id.rcvTopicMaterial, 2).itemView.performClick();
        idle();
        // Filtering on the third topic leaves two packs, with crowns first.
        assertEquals(2, ((RecyclerView) shop.findViewById(R.id.rcvShopMaterial)).getAdapter().getItemCount());
        assertEquals("crowns", label(0));
        // Tapping the already selected topic clears the filter and restores all four packs.
        row(R.id.rcvTopicMaterial, 2).itemView.performClick();
        idle();
        assertEquals(4, ((RecyclerView) shop.findViewById(R.id.rcvShopMaterial)).getAdapter().getItemCount());
    }

    @Test
    public void aCatalogueLongerThanAPageShowsTheNextPageAtTheListsEnd() throws Exception {
        // Two more packs than a page holds, so exactly two spill onto a second page: with a
        // PAGE_SIZE of 10, 12 packs would show 10, then 12.
        String[] paths = new String[ShopItemAdapter.PAGE_SIZE + 2];
        for (int i = 0; i < paths.length; i++) {
            paths[i] = "sticker/pack" + i;
        }
        serve(paths);
        openShop();
        ShopItemAdapter adapter = shop.shopFragment.shopAdapter;
        assertEquals(ShopItemAdapter.PAGE_SIZE, adapter.getItemCount());
        assertTrue(adapter.hasMore());
        // A page is longer than the list on the default screen, which scrolls to its end.
        View scroll = shop.findViewById(R.id.nestedScrollView);
        // The content height minus the viewport height is the largest scroll offset, so this puts
        // the list's end on screen.
        scroll.scrollTo(0, ((ViewGroup) scroll).getChildAt(0).getMeasuredHeight() - scroll.getMeasuredHeight());
        idle();
        assertEquals(View.VISIBLE, shop.findViewById(R.id.progressLoading).getVisibility());
        // Advances the main looper clock by one second so any posts scheduled for the next page
        // run before the count is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(paths.length, adapter.getItemCount());
        assertFalse(adapter.hasMore());
    }

    @Test
    public void aDownloadedPackIsUsedInTheEditor() throws Exception {
        openShop();
        // The ad stand-in never has a video; after three tries the download goes ahead.
        TextView button = preview(0, 5);
        // The button reads "use" only once the download has finished, so waiting on its text waits
        // for the files.
        await(() -> button.getText().toString().equals(shop.getString(R.string.use)));
        // Downloaded stickers are stored under the app folder "/s/" in a folder named after the
        // pack.
        assertTrue(new File(AppUtils.getAppDir(shop, "/s/", "cats"), "item_03.png").isFile());
        button.performClick();
        // Tapping "use" finishes the shop with RESULT_OK, but Robolectric does not deliver it, so
        // the test passes the result to the editor by hand.
        assertTrue(shop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(shop).getResultCode());
        shadowOf(editor).receiveResult(shopIntent, Activity.RESULT_OK, shadowOf(shop).getResultIntent());
        idle();
        // The sticker panel shows the pack, first, and a sticker from it goes on the photo.
        RecyclerView grid = editor.findViewById(R.id.vpg_fragment_sticker_frame).findViewById(R.id.rcv_data);
        EffectsTest.layOut(grid);
        // The grid shows three items, and the one at position 2 is the sticker whose colour is
        // checked below.
        assertEquals(3, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        idle();
        assertEquals(0xFFFFC107, editor.stickerView.stickerBitmap.getPixel(60, 60));

        // The shop lists it as downloaded from then on.
        openShop();
        // On a second visit the pack is listed once among the downloads and no longer in the
        // catalogue, which drops from four to three.
        assertEquals(1, ((RecyclerView) shop.findViewById(R.id.rcv_shop_downloaded_list)).getAdapter().getItemCount());
        assertEquals(3, ((RecyclerView) shop.findViewById(R.id.rcvShopMaterial)).getAdapter().getItemCount());
    }

    @Test
    public void aFailedDownloadSaysSoAndLeavesNothing() throws Exception {
        // Only two packs are served, each holding the single copied image item_01.png.
        File packs = serve("sticker/cats", "sticker/hearts");
        openShop();
        // The file is deleted after the catalogue has loaded, so cats is still listed but fetching
        // its image fails.
        new File(packs, "sticker/cats/item_01.png").delete();
        TextView button = preview(0, 5);
        await(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("Download failed"));
        assertEquals(shop.getString(R.string.download_watch_video), button.getText().toString());
        // The "/s/" folder must be empty afterwards, so a failed download leaves no partial pack
        // behind.
        assertFalse(AppUtils.getAppDir(shop, "/s/", "").list().length > 0);
    }

    @Test
    public void aPremiumPackStaysLocked() throws Exception {
        openShop();
        // Position 1 is a premium pack; one tap on its button opens the premium offer instead of
        // starting a download.
        TextView button = preview(1, 1);
        assertEquals(shop.getString(R.string.upgrade_premium), button.getText().toString());
        click(shop, R.id.btn_premium_buy);
        assertEquals(shop.getString(R.string.premium_unavailable), ShadowToast.getTextOfLatestToast());
        click(shop, R.id.btn_premium_back);
        // Back closes the premium dialog, and the button still offers the upgrade.
        assertNull(FragmentUtils.findPremiumDialog(shop));
        assertEquals(shop.getString(R.string.upgrade_premium), button.getText().toString());
        assertFalse(new File(AppUtils.getAppDir(shop, "/s/", ""), "crowns").exists());
    }

    @Test
    public void withoutTheServerTheShopShowsNoConnection() throws Exception {
        // Stopping the server before the shop opens makes the catalogue request fail.
        server.stop();
        openShop();
        assertEquals(View.VISIBLE, shop.findViewById(R.id.viewNoConnected).getVisibility());
    }

    @Test
    public void theDownloadedSheetListsThePacksOnTheDeviceAndClosesToTheShop() throws Exception {
        // A frame pack named gold is placed straight into the "/f/" folder, with no download,
        // before the shop opens.
        new File(AppUtils.getAppDir(editor, "/f/", "gold"), "frame_01.png").createNewFile();
        openShop();
        // Opens the sheet of downloaded packs, which must count the one made on disk above.
        shop.shopFragment.showShopFragment();
        idle();
        assertEquals(1, FragmentUtils.findDownloadedFragment(shop).list.getAdapter().getItemCount());
        click(shop, R.id.btn_sheet_back);
        assertNull(FragmentUtils.findDownloadedFragment(shop));
    }

    @Test
    public void aFramePackFromTheShopGoesToTheFramePicker() throws Exception {
        // Replaces the editor from start() with one opened for the frame shop through the "shop"
        // and "typeItem" extras.
        editor = FrameEditorTest.openEditor(new Intent().putExtra("shop", true).putExtra("typeItem", "frame"));
        // Gives the editor's delayed startup work 200 ms of looper time before its shop button is
        // tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        click(editor, R.id.btn_frame_image_shop);
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(2312, started.requestCode);
        openShop(started.intent);
        // Opened from the frame route, the shop lists frame packs, with gold first.
        assertEquals("gold", label(0));
        TextView button = preview(0, 5);
        await(() -> button.getText().toString().equals(shop.getString(R.string.use)));
        button.performClick();
        shadowOf(editor).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(shop).getResultIntent());
        idle();
        // After the result the frame picker holds two frames and has gone back to its first page.
        assertEquals(2, editor.frameImageFragment.frames.size());
        assertEquals(0, editor.frameImageFragment.page);
    }
}
