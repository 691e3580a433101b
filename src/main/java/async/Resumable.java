package async;

/** A suspended call; it resumes with its value, or with a kotlinsupport.Failure. */
public interface Resumable {
    void resume(Object value);
}
