/*
 * Fails a check by throwing IllegalStateException with the given message, so fail never returns
 * normally.
 */
package common;

public final class ClientChecks {
    public static void fail(String message) {
        throw new IllegalStateException(message);
    }
}
