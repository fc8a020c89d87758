/*
 * Runs storage-dependent actions only after their runtime permissions are held. Each request
 * method checks its permission array; if everything is granted it calls the matching HostActivity
 * method immediately, otherwise it stores a pending action in a static slot and asks the system
 * with a fixed request code. The host must pass its permission-result callback to
 * onPermissionResult, which maps that code back to its slot, runs the action only when every
 * permission was granted, and clears the slot either way. Each slot holds one action, so a second
 * request of the same kind before the first result replaces the earlier action. Pending actions
 * hold the host weakly and do nothing once it has been collected.
 */
package app.main;

import android.Manifest;
import android.app.Activity;

import androidx.core.app.ActivityCompat;

import permission.PendingPermissionAction;
import permission.PermissionHelper;

import java.lang.ref.WeakReference;

public final class StoragePermissions {

    /**
     * Slot for request code 9, filled by requestReadWriteActivity.
     */
    public static PendingPermissionAction pendingReadWriteActivity = null;

    /**
     * Slot for request code 10, filled by requestReadActivity.
     */
    public static PendingPermissionAction pendingReadActivity = null;

    /**
     * Slot for request code 11, filled by requestReadWriteSwitch.
     */
    public static PendingPermissionAction pendingReadWriteSwitch = null;

    /**
     * Slot for request code 12, filled by requestReadSwitch.
     */
    public static PendingPermissionAction pendingReadSwitch = null;

    /**
     * Slot for request code 15, filled by requestWriteFolder.
     */
    public static PendingPermissionAction pendingWriteActivity = null;

    /**
     * Slot for request code 16, filled by requestSinglePermission.
     */
    public static PendingPermissionAction pendingSingleActivity = null;

    /**
     * Slots for request codes 1 to 8, 13 and 14: onPermissionResult runs and clears them like the
     * others, but none of the request methods below assigns them.
     */
    public static PendingPermissionAction pendingAction1 = null;
    public static PendingPermissionAction pendingAction2 = null;
    public static PendingPermissionAction pendingAction3 = null;
    public static PendingPermissionAction pendingAction4 = null;
    public static PendingPermissionAction pendingAction5 = null;
    public static PendingPermissionAction pendingAction6 = null;
    public static PendingPermissionAction pendingAction7 = null;
    public static PendingPermissionAction pendingAction8 = null;
    public static PendingPermissionAction pendingAction13 = null;
    public static PendingPermissionAction pendingAction14 = null;

    /**
     * Each array is passed both to hasPermissions and to requestPermissions, so the up-front check
     * and the system dialog cover the same set.
     */
    public static final String[] readWriteActivityPermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Read-only set, used by requestReadActivity.
     */
    public static final String[] readActivityPermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Same two permissions as the activity set, used by requestReadWriteSwitch.
     */
    public static final String[] readWriteHomePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Read-only set, used by requestReadSwitch.
     */
    public static final String[] readHomePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Read and write set, used by requestWriteFolder even though its slot and host method are the
     * write ones.
     */
    public static final String[] readWriteFolderPermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Read-only set, used by requestSinglePermission.
     */
    public static final String[] readSinglePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    // Runs the action stored for the request code if all permissions were granted, then clears it.
    public static void onPermissionResult(HostActivity host, int requestCode, int[] grantResults) {
        // These codes must match the ones the request methods pass to ActivityCompat. An
        // unknown code falls to default and changes nothing.
        switch (requestCode) {
            // Code 0 has no slot: on a full grant it calls the host directly, and on denial
            // nothing happens.
            case 0:
                // Whether every entry counts as granted is decided by PermissionHelper; when it
                // returns false, the stored action is dropped below and the caller must request
                // again.
                if (PermissionHelper.allGranted(grantResults)) {
                    host.onStoragePermissionGranted();
                }
                break;
            case 1:
                if (PermissionHelper.allGranted(grantResults)) {
                    // The action is copied into a local and null-checked, because a result can
                    // arrive for a code whose slot was never filled or was already cleared.
                    PendingPermissionAction action = pendingAction1;
                    if (action != null) action.execute();
                }
                // Cleared after a grant and after a denial alike, so one result never runs a
                // stored action twice.
                pendingAction1 = null;
                break;
            case 2:
                if (PermissionHelper.allGranted(grantResults)) {
                    PendingPermissionAction action = pendingAction2;
                    if (action != null) action.execute();
                }
                pendingAction2 = null;
                break;
            case 3:
                if (PermissionHelper.allGranted(grantResults)) {
                    PendingPermissionAction action = pendingAction3;
                    if (action != null) action.execute();
                }
                pendingAction3 = null;
                break;
            case 4:
                if (PermissionHelper.allGranted(grantResults)) {
                    PendingPermissionAction action = pendingAction4;
                    if (action != null) action.execute();
                }
                pendingAction4 = null;
                break;
            case 5:
                if (PermissionHelper.allGranted(grantResults)) {
                    PendingPermissionAction action = pendingAction5;
                    if (action != null) action.execute();
                }
                pendingAction5 = null;
                break;
            case 6:
                if (PermissionHelper.allGranted(grantResults)) {
                    PendingPermissionAction action = pendingAction6;
                    if (action != null) action.execute();
                }
                pendingAction6 = null;
                break;
            case 7:
                if (PermissionHelper.allGranted(grantResults)) {
                    PendingPermissionAction action = pendingAction7;
                    if (action != null) action.execute();
                }
                pendingAction7 = null;
                break;
            case 8:
                if (PermissionHelper.allGranted(grantResults)) {
                    PendingPermissionAction action = pendingAction8;
                    if (action != null) action.execute();
                }
                pendingAction8 = null;
                break;
            case 9:
                if (PermissionHelper.allGranted(grantResults)) {
                    // For example, requestReadWriteActivity stores its action here under code 9; a
                    // grant runs startReadWriteActivity with the caller's own request code, not 9.
                    PendingPermissionAction action = pendingReadWriteActivity;
                    if (action != null) action.execute();
                }
                pendingReadWriteActivity = null;
                break;
            case 10:
                if (PermissionHelper.allGranted(grantResults)) {
                    PendingPermissionAction action = pendingReadActivity;
                    if (action != null) action.execute();
                }
                pendingReadActivity = null;
                break;
            case 11:
                if (PermissionHelper.allGranted(grantResults)) {
                    PendingPermissionAction action = pendingReadWriteSwitch;
                    if (action != null) action.execute();
                }
                pendingReadWriteSwitch = null;
                break;
            case 12:
                if (PermissionHelper.allGranted(grantResults)) {
                    PendingPermissionAction action = pendingReadSwitch;
                    if (action != null) action.execute();
                }
                pendingReadSwitch = null;
                break;
            case 13:
                if (PermissionHelper.allGranted(grantResults)) {
                    PendingPermissionAction action = pendingAction13;
                    if (action != null) action.execute();
                }
                pendingAction13 = null;
                break;
            case 14:
                if (PermissionHelper.allGranted(grantResults)) {
                    PendingPermissionAction action = pendingAction14;
                    if (action != null) action.execute();
                }
                pendingAction14 = null;
                break;
            case 15:
                if (PermissionHelper.allGranted(grantResults)) {
                    PendingPermissionAction action = pendingWriteActivity;
                    if (action != null) action.execute();
                }
                pendingWriteActivity = null;
                break;
            case 16:
                if (PermissionHelper.allGranted(grantResults)) {
                    PendingPermissionAction action = pendingSingleActivity;
                    if (action != null) action.execute();
                }
                pendingSingleActivity = null;
                break;
            // An unknown code changes no slot, so a result meant for another handler leaves these
            // actions untouched.
            default:
                break;
        }
    }

    /**
     * The requestCode argument is only forwarded to startReadWriteActivity; the system permission
     * request always uses 9. For example, HomeOptionActivity passes REQUEST_OVERLAY to
     * requestReadActivity, which asks with 10 and later hands REQUEST_OVERLAY to
     * startReadActivity.
     */
    public static void requestReadWriteActivity(HostActivity host, int requestCode, Activity activity) {
        if (PermissionHelper.hasPermissions(host, readWriteActivityPermissions)) {
            host.startReadWriteActivity(requestCode, activity);
        } else {
            // The slot is filled before the dialog is requested, so the action is already stored
            // when the result arrives; any earlier action still waiting here is replaced.
            pendingReadWriteActivity = new ReadWriteActivityAction(host, requestCode, activity);
            // The literal 9 must equal the case in onPermissionResult that reads
            // pendingReadWriteActivity; if they differ, the action never runs.
            ActivityCompat.requestPermissions(
                    host,
                    readWriteActivityPermissions,
                    9
            );
        }
    }

    public static void requestReadActivity(HostActivity host, int requestCode, Activity activity) {
        if (PermissionHelper.hasPermissions(host, readActivityPermissions)) {
            host.startReadActivity(requestCode, activity);
        } else {
            pendingReadActivity = new ReadActivityAction(host, requestCode, activity);
            // Code 10 pairs with the case that reads pendingReadActivity.
            ActivityCompat.requestPermissions(
                    host,
                    readActivityPermissions,
                    10
            );
        }
    }

    /**
     * secondary and the three flags are passed through unchanged, either straight to
     * switchWithReadWrite or stored in the action for later.
     */
    public static void requestReadWriteSwitch(
            HostActivity host,
            HostActivity secondary,
            boolean scrapBook,
            boolean shapeCollage,
            boolean squareCollage
    ) {
        if (PermissionHelper.hasPermissions(host, readWriteHomePermissions)) {
            host.switchWithReadWrite(secondary, scrapBook, shapeCollage, squareCollage);
        } else {
            pendingReadWriteSwitch = new ReadWriteSwitchAction(
                    host,
                    secondary,
                    scrapBook,
                    shapeCollage,
                    squareCollage
            );
            // Code 11 pairs with the case that reads pendingReadWriteSwitch.
            ActivityCompat.requestPermissions(
                    host,
                    readWriteHomePermissions,
                    11
            );
        }
    }

    /**
     * Same flow as requestReadWriteSwitch, but checks only the read permission and ends in
     * switchWithRead under code 12.
     */
    public static void requestReadSwitch(
            HostActivity host,
            HostActivity secondary,
            boolean scrapBook,
            boolean shapeCollage,
            boolean squareCollage
    ) {
        if (PermissionHelper.hasPermissions(host, readHomePermissions)) {
            host.switchWithRead(secondary, scrapBook, shapeCollage, squareCollage);
        } else {
            pendingReadSwitch = new ReadSwitchAction(
                    host,
                    secondary,
                    scrapBook,
                    shapeCollage,
                    squareCollage
            );
            ActivityCompat.requestPermissions(
                    host,
                    readHomePermissions,
                    12
            );
        }
    }

    /**
     * Checks the read and write set, then either starts startWriteFolderActivity directly or
     * stores a WriteActivityAction under code 15.
     */
    public static void requestWriteFolder(HostActivity host, int requestCode, Activity activity) {
        if (PermissionHelper.hasPermissions(host, readWriteFolderPermissions)) {
            host.startWriteFolderActivity(requestCode, activity);
        } else {
            pendingWriteActivity = new WriteActivityAction(host, requestCode, activity);
            ActivityCompat.requestPermissions(
                    host,
                    readWriteFolderPermissions,
                    15
            );
        }
    }

    /**
     * Read-only check; the result arrives under code 16 and runs startSingleActivity.
     */
    public static void requestSinglePermission(HostActivity host, int requestCode, Activity activity) {
        if (PermissionHelper.hasPermissions(host, readSinglePermissions)) {
            host.startSingleActivity(requestCode, activity);
        } else {
            pendingSingleActivity = new SingleActivityAction(host, requestCode, activity);
            ActivityCompat.requestPermissions(
                    host,
                    readSinglePermissions,
                    16
            );
        }
    }

    /**
     * Host is held through a WeakReference, so a static slot that is still waiting does not keep
     * it alive; the activity field, unlike the host, is a strong reference.
     */
    public static final class ReadWriteActivityAction implements PendingPermissionAction {
        public final WeakReference<HostActivity> ref;
        public final int requestCode;
        public final Activity activity;

        public ReadWriteActivityAction(HostActivity host, int requestCode, Activity activity) {
            super();
            this.ref = new WeakReference<>(host);
            this.requestCode = requestCode;
            this.activity = activity;
        }

        @Override
        public void execute() {
            HostActivity host = this.ref.get();
            // If the host was collected between the request and its result, the action does
            // nothing and reports nothing.
            if (host == null) return;
            host.startReadWriteActivity(this.requestCode, this.activity);
        }
    }

    /**
     * Same shape as ReadWriteActivityAction, ending in startReadActivity.
     */
    public static final class ReadActivityAction implements PendingPermissionAction {
        public final WeakReference<HostActivity> ref;
        public final int requestCode;
        public final Activity activity;

        public ReadActivityAction(HostActivity host, int requestCode, Activity activity) {
            super();
            this.ref = new WeakReference<>(host);
            this.requestCode = requestCode;
            this.activity = activity;
        }

        @Override
        public void execute() {
            HostActivity host = this.ref.get();
            if (host == null) return;
            host.startReadActivity(this.requestCode, this.activity);
        }
    }

    /**
     * Stored for code 11; only the host is weak, while secondary is a strong reference held until
     * the slot is cleared.
     */
    public static final class ReadWriteSwitchAction implements PendingPermissionAction {
        public final WeakReference<HostActivity> ref;

        public final HostActivity secondary;
        public final boolean scrapBook;
        public final boolean shapeCollage;
        public final boolean squareCollage;

        public ReadWriteSwitchAction(
                HostActivity host,
                HostActivity secondary,
                boolean scrapBook,
                boolean shapeCollage,
                boolean squareCollage
        ) {
            super();
            this.ref = new WeakReference<>(host);
            this.secondary = secondary;
            this.scrapBook = scrapBook;
            this.shapeCollage = shapeCollage;
            this.squareCollage = squareCollage;
        }

        @Override
        public void execute() {
            HostActivity host = this.ref.get();
            // Skips the switch when the host is gone, even if secondary is still alive.
            if (host == null) return;
            host.switchWithReadWrite(
                    this.secondary,
                    this.scrapBook,
                    this.shapeCollage,
                    this.squareCollage
            );
        }
    }

    /**
     * Same fields as ReadWriteSwitchAction; ends in switchWithRead for code 12.
     */
    public static final class ReadSwitchAction implements PendingPermissionAction {
        public final WeakReference<HostActivity> ref;

        public final HostActivity secondary;
        public final boolean scrapBook;
        public final boolean shapeCollage;
        public final boolean squareCollage;

        public ReadSwitchAction(
                HostActivity host,
                HostActivity secondary,
                boolean scrapBook,
                boolean shapeCollage,
                boolean squareCollage
        ) {
            super();
            this.ref = new WeakReference<>(host);
            this.secondary = secondary;
            this.scrapBook = scrapBook;
            this.shapeCollage = shapeCollage;
            this.squareCollage = squareCollage;
        }

        @Override
        public void execute() {
            HostActivity host = this.ref.get();
            if (host == null) return;
            host.switchWithRead(
                    this.secondary,
                    this.scrapBook,
                    this.shapeCollage,
                    this.squareCollage
            );
        }
    }

    /**
     * Stored for code 15 by requestWriteFolder; ends in startWriteFolderActivity.
     */
    public static final class WriteActivityAction implements PendingPermissionAction {
        public final WeakReference<HostActivity> ref;
        public final int requestCode;
        public final Activity activity;

        public WriteActivityAction(HostActivity host, int requestCode, Activity activity) {
            super();
            this.ref = new WeakReference<>(host);
            this.requestCode = requestCode;
            this.activity = activity;
        }

        @Override
        public void execute() {
            HostActivity host = this.ref.get();
            if (host == null) return;
            host.startWriteFolderActivity(this.requestCode, this.activity);
        }
    }

    /**
     * Stored for code 16 by requestSinglePermission; ends in startSingleActivity.
     */
    public static final class SingleActivityAction implements PendingPermissionAction {
        public final WeakReference<HostActivity> ref;
        public final int requestCode;
        public final Activity activity;

        public SingleActivityAction(HostActivity host, int requestCode, Activity activity) {
            super();
            this.ref = new WeakReference<>(host);
            this.requestCode = requestCode;
            this.activity = activity;
        }

        @Override
        public void execute() {
            HostActivity host = this.ref.get();
            if (host == null) return;
            host.startSingleActivity(this.requestCode, this.activity);
        }
    }
}
