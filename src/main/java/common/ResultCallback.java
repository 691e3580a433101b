/*
 * Receives a call's result as a single untyped object through onResult.
 */
package common;

public interface ResultCallback {
    void onResult(Object result);
}
