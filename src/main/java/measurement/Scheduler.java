/*
 * Owns a single-thread executor and remembers its thread so callers can assert that they run on
 * it.
 */
package measurement;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/** Runs measurement work, in order, on one worker thread. */
public final class Scheduler {
    private volatile Thread worker;
    /**
     * The thread factory records each thread it makes, which is how checkOnThread knows the
     * worker; the field is volatile so other threads see that write.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(
            runnable -> worker = new Thread(runnable, "measurement-worker"));

    public Future<?> post(Runnable runnable) {
        return executor.submit(runnable);
    }

    public void checkOnThread() {
        // Before the first post, worker is still null, so this check throws on every thread.
        if (Thread.currentThread() != worker) {
            throw new IllegalStateException("Call expected from worker thread");
        }
    }
}
