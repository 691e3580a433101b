/*
 * Holds a serializable class's serial name, its element names and its element descriptors, all
 * indexed alike; toString passes each element index to a FunctionAdapter of kind 5 and joins the
 * strings it returns.
 */
package descriptors;

import app.bridge.FunctionAdapter;

import java.util.StringJoiner;

/** Describes a serializable class: its serial name and its elements. */
public final class ClassDescriptor {
    public final String serialName;
    public final String[] elementNames;
    private final ClassDescriptor[] elements;

    public ClassDescriptor(String serialName, String[] elementNames, ClassDescriptor... elements) {
        this.serialName = serialName;
        this.elementNames = elementNames;
        this.elements = elements;
    }

    /**
     * index must be below the length of elements, or the array access throws
     * ArrayIndexOutOfBoundsException.
     */
    public ClassDescriptor getElementDescriptor(int index) {
        return elements[index];
    }

    public String getSerialName() {
        return serialName;
    }

    /** For example "Point(x: kotlin.Int, y: kotlin.Int)". */
    @Override
    public String toString() {
        FunctionAdapter render = new FunctionAdapter(5, this);
        StringJoiner joiner = new StringJoiner(", ", serialName + "(", ")");
        // The loop runs over elementNames rather than elements, so the names decide how many parts
        // are joined; with no names the result is serialName followed by "()".
        for (int index = 0; index < elementNames.length; index++) {
            joiner.add((String) render.invoke(index));
        }
        return joiner.toString();
    }
}
