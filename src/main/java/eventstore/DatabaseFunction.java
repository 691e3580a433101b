package eventstore;

/** Work to run against the open event database. */
public interface DatabaseFunction {
    Object apply(Object database);
}
