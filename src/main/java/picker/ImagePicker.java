/*
 * handleResult takes a picker's result Intent. A missing Intent or Uri reports onPickFailed.
 * Otherwise it reports onPickStarted, resolves the Uri to a path into filePath through PathUtils,
 * then reports onImageReady and onImageSelected in that order. setCallback must be called first,
 * because every branch calls the callback.
 */
package picker;

import android.content.Context;
import android.content.Intent;

import common.PathUtils;

/**
 * Turns a picker's result into the picked image's file path and reports it.
 */
public class ImagePicker {

    public interface ImagePickerCallback {
        default void onPickStarted() {
        }

        default void onImageReady() {
        }

        default void onImageSelected() {
        }

        default void onPickFailed() {
        }

        default void onPickCancelled() {
        }
    }

    public Context context;
    public ImagePickerCallback callback;
    public String filePath;

    public ImagePicker(Context context) {
        this.context = context;
    }

    public void setCallback(ImagePickerCallback callback) {
        this.callback = callback;
    }

    public void handleResult(Intent data, int requestCode) {
        if (data == null || data.getData() == null) {
            callback.onPickFailed();
            return;
        }
        callback.onPickStarted();
        filePath = PathUtils.getPath(context, data.getData());
        callback.onImageReady();
        callback.onImageSelected();
    }
}
