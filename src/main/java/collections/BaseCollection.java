package collections;

import app.bridge.FunctionAdapter;

import java.util.AbstractCollection;
import java.util.StringJoiner;

/** A collection whose toString renders each element, and itself as "(this Collection)". */
public abstract class BaseCollection<E> extends AbstractCollection<E> {
    @Override
    public String toString() {
        FunctionAdapter render = new FunctionAdapter(2, this);
        StringJoiner joiner = new StringJoiner(", ", "[", "]");
        for (Object element : this) {
            joiner.add((String) render.invoke(element));
        }
        return joiner.toString();
    }
}
