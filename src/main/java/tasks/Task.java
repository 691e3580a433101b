package tasks;

/** Asynchronous work: its result, once complete. */
public final class Task {
    public Object result;
    public boolean isComplete;

    public void complete() {
        isComplete = true;
    }
}
