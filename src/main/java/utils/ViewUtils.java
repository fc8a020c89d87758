/*
 * Holds an init hook for the editor's views that does no work.
 */
package utils;

/**
 * View helpers; nothing needs preparing before the editor's views are built.
 */
public class ViewUtils {
    public static void init() {
    }
}
