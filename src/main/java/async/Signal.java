/*
 * A callback that takes no argument and returns nothing when fired.
 */
package async;

public interface Signal {
    void fire();
}
