package sessions;

/** One session: its id, the id of the first session in the run, and its index in that run. */
public final class Session {
    public final String id;
    public final String firstId;
    public final int index;

    public Session(String id, String firstId, int index) {
        this.id = id;
        this.firstId = firstId;
        this.index = index;
    }
}
