/*
 * A two-step callback: a start notice, then a success flag.
 */
package f6;

public interface AdCallback {
    void onAdStart();

    void onAdResult(boolean success);
}
