package datastore;

import java.io.IOException;

/** Stored data that can no longer be read. */
public class DataCorruptionException extends IOException {
    public DataCorruptionException(String message) {
        super(message);
    }
}
