/*
 * Names a backend and a priority; withPriority returns a new context for the same backend and
 * leaves this one unchanged.
 */
package transport;

import datatransport.Priority;

/** Where events go: a backend, at a priority. */
public final class TransportContext {
    public final String backendName;
    public final Priority priority;

    public TransportContext(String backendName, Priority priority) {
        this.backendName = backendName;
        this.priority = priority;
    }

    public TransportContext withPriority(Priority priority) {
        return new TransportContext(backendName, priority);
    }
}
