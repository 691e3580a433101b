/*
 * A HashMap from objects to objects, created with a given initial capacity.
 */
package widgets;

import java.util.HashMap;

public class CompactMap extends HashMap<Object, Object> {
    public CompactMap(int capacity) {
        super(capacity);
    }
}
