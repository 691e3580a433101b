package sessions;

/** The stored session state: the session, when the app went to the background, its processes. */
public final class SessionData {
    public final Session session;
    public final Long backgroundTime;
    public final Object processes;

    public SessionData(Session session, Long backgroundTime, Object processes) {
        this.session = session;
        this.backgroundTime = backgroundTime;
        this.processes = processes;
    }
}
