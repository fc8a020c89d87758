/*
 * load reads the server URL from shared preferences, fetches server + "catalog" and parses it with
 * Gson into this class. It then fetches each item's thumb from the same server and decodes it.
 * getMaterials later turns the items into FrameItems, splitting them by whether each pack's folder
 * already exists on the device. getFolder and getPackDir give the folder ItemLoader unpacks into.
 * Fetching is blocking network I/O, so load and fetch must run off the main thread.
 */
package app.collage.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import art.luxury.util.AppUtils;
import luxury.art.neon.horns.devil.crown.photo.editor.R;
import sticker.FrameItem;

/**
 * The materials shop's catalogue, fetched from the materials server that the setting
 * "materials_server" (default R.string.materials_server_url) names: each pack's name, type
 * (sticker, frame or background), topics, whether it is premium, and its thumbnail and zip.
 */
public class ShopCatalog {
    public static final String SETTINGS = "settings";
    public static final String SERVER_KEY = "materials_server";

    public static class Item {
        public String name;
        public String type;
        public List<String> topics = new ArrayList<>();
        public boolean premium;
        public String thumb;
        public String pack;
        /**
         * transient keeps Gson from filling this field from the catalogue JSON; load sets it after
         * parsing.
         */
        public transient Bitmap thumbnail;
    }

    public List<Item> items = new ArrayList<>();
    /**
     * Whether the server answered.
     */
    public boolean loaded;

    public static String getServerUrl(Context context) {
        return context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE)
                .getString(SERVER_KEY, context.getString(R.string.materials_server_url));
    }

    /**
     * Reads the whole body into memory. An error status of 400 or above makes getInputStream throw
     * IOException, and a connect taking over 5 s or a read stall over 10 s times out.
     */
    public static byte[] fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(10000);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            // disconnect runs after the stream closes, whether or not reading failed.
            connection.disconnect();
        }
    }

    /**
     * Fetches the catalogue and its thumbnails; off the main thread. Without an answer the
     * catalogue is empty and not loaded.
     */
    public static ShopCatalog load(Context context) {
        String server = getServerUrl(context);
        try {
            // The URL is plain concatenation, so the stored server value must end with "/" for
            // "catalog" to land as its own path segment.
            ShopCatalog catalog = new Gson().fromJson(new String(fetch(server + "catalog"), "UTF-8"), ShopCatalog.class);
            for (Item item : catalog.items) {
                byte[] thumb = fetch(server + item.thumb);
                // decodeByteArray returns null for bytes it can't decode; that item then keeps a
                // null thumbnail instead of failing the load.
                item.thumbnail = BitmapFactory.decodeByteArray(thumb, 0, thumb.length);
            }
            catalog.loaded = true;
            return catalog;
        } catch (IOException | RuntimeException e) {
            return new ShopCatalog();
        }
    }

    /**
     * Where a pack is unpacked: the app folder's s/, f/ or bg/.
     */
    public static String getFolder(String type) {
        // Any type other than "sticker" or "frame" maps to "bg", including an unknown one; a null
        // type throws.
        return type.equals("sticker") ? "s" : type.equals("frame") ? "f" : "bg";
    }

    public static File getPackDir(Context context, Item item) {
        return new File(AppUtils.getAppDir(context, "/" + getFolder(item.type) + "/", ""), item.name);
    }

    /**
     * The materials of the type ("" for all), those on the device or those not yet, as shop items:
     * type 1 to preview and download, type 2 to use.
     */
    public List<FrameItem> getMaterials(Context context, String type, boolean downloaded) {
        List<FrameItem> materials = new ArrayList<>();
        String server = getServerUrl(context);
        for (Item item : items) {
            // Comparing isDirectory with downloaded splits the items. With downloaded true, only
            // packs already unpacked match; with false, only the rest. For example, a sticker pack
            // named X counts as downloaded once the folder s/X exists.
            if ((type.isEmpty() || type.equals(item.type)) && getPackDir(context, item).isDirectory() == downloaded) {
                // server + item.pack gives the full zip URL. getFolder(type) + "/" + name gives a
                // folder id such as "f/NAME", the form named for ItemLoader.
                FrameItem material = new FrameItem(server + item.pack, item.name, getFolder(item.type) + "/" + item.name, item.thumb);
                material.setType(downloaded ? 2 : 1);
                material.premium = item.premium;
                // The topics list is shared with the catalogue item, not copied.
                material.topics = item.topics;
                material.setBitmap(item.thumbnail);
                materials.add(material);
            }
        }
        return materials;
    }
}
