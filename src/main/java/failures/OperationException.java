/*
 * A checked exception that carries only a message, so callers must catch or declare it.
 */
package failures;

public class OperationException extends Exception {
    public OperationException(String message) {
        super(message);
    }
}
