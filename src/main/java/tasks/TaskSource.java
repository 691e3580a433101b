/*
 * Owns one task and finishes it: setResult stores the value, then marks the task complete.
 */
package tasks;

/** Completes its task. */
public final class TaskSource {
    public final Task task = new Task();

    public void setResult(Object value) {
        task.result = value;
        task.complete();
    }
}
