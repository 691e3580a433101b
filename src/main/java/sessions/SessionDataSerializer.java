package sessions;

/** Reads and writes stored session data; generator makes the session that replaces bad data. */
public final class SessionDataSerializer {
    public final SessionGenerator generator;

    public SessionDataSerializer(SessionGenerator generator) {
        this.generator = generator;
    }
}
