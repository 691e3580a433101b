/*
 * Callback that is handed a task through dispatch.
 */
package tasks;

public interface TaskCompleteListener {
    void dispatch(Task task);
}
