/*
 * Callback that receives the exception that made an operation fail.
 */
package tasks;

public interface TaskFailureListener {
    void onFailure(Exception exception);
}
