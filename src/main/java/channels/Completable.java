/*
 * Something that can be completed with a single value of any type.
 */
package channels;

public interface Completable {
    void complete(Object value);
}
