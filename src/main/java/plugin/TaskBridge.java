package plugin;

import tasks.Task;

/** Replies to a method call once its task has finished. */
public final class TaskBridge {
    public static void forwardResult(Task task, ResultCallback callback) {
        callback.success(task.result);
    }

    /** For calls that return nothing: the reply says only that the task finished. */
    public static void forwardCompletion(Task task, ResultCallback callback) {
        callback.success(null);
    }
}
