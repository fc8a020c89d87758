/*
 * Single-method callback, so a lambda can be stored and run later.
 */
package permission;

/**
 * An action parked until the permissions it needs are granted.
 */
public interface PendingPermissionAction {
    void execute();
}
