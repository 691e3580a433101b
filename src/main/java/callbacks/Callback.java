/*
 * A callback that takes a failure through onFailure and gives a value through get.
 */
package callbacks;

public interface Callback {
    void onFailure(Object failure);

    Object get();
}
