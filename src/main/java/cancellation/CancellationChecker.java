package cancellation;

import android.os.CancellationSignal;

public final class CancellationChecker {
    /** A null signal was never cancelled. */
    public static boolean isCancelled(CancellationSignal signal) {
        return signal != null && signal.isCanceled();
    }
}
