/*
 * Resumes a suspended call as failed by wrapping the exception in a Failure.
 */
package async;

import kotlinsupport.Failure;

public final class Resumption {
    public static void resumeWithException(Resumable resumable, Throwable exception) {
        resumable.resume(new Failure(exception));
    }
}
