/*
 * Builds a component's value, taking each value it depends on from the container passed in.
 */
package components;

public interface ComponentFactory {
    Object computeValue(ComponentContainer container);
}
