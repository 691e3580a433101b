/*
 * Opens an input stream over a single entry, and may fail with IOException.
 */
package streams;

import java.io.IOException;
import java.io.InputStream;

public interface StreamSource {
    InputStream openEntryStream() throws IOException;
}
