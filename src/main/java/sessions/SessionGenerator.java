package sessions;

import java.util.UUID;

public final class SessionGenerator {
    /** A new session with a random id, following previous; null when there was none before. */
    public Session generate(Session previous) {
        String id = UUID.randomUUID().toString().replace("-", "");
        if (previous == null) {
            return new Session(id, id, 0);
        }
        return new Session(id, previous.firstId, previous.index + 1);
    }
}
