/*
 * Takes a task and returns a value, possibly dropping bookkeeping tied to it.
 */
package tasks;

public interface TaskContinuation {
    Object removeEntry(Task task);
}
