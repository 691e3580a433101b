/*
 * A one-constant enum, so INSTANCE is its only possible value.
 */
package outcomes;

public enum EmptyResult {
    INSTANCE
}
