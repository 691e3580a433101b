/*
 * A plain HashMap with untyped keys and values; it adds no members of its own.
 */
package collection;

import java.util.HashMap;

public class SimpleMap extends HashMap<Object, Object> {
}
