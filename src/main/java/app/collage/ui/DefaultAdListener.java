/*
 * Ad listener subclass with no overrides, so every callback keeps AdListener behavior.
 */
package app.collage.ui;

import com.google.android.gms.ads.AdListener;

public class DefaultAdListener extends AdListener {
}
