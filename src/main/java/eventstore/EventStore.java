/*
 * Creates and queries the SQLite file of pending events. onCreate builds three tables, and
 * loadEvents reads the oldest rows for one backend and priority into PersistedEvent objects.
 * toIdList turns such events into an SQL id list, and recordDroppedEvent adds to a per-source,
 * per-reason drop count.
 */
package eventstore;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import clientmetrics.DropReason;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringJoiner;

import transport.EventInternal;
import transport.TransportContext;

/**
 * The SQLite store of events waiting to be uploaded, their metadata, and the counts of events
 * dropped per log source and reason.
 */
public final class EventStore extends SQLiteOpenHelper {
    public final EventStoreConfig config;

    public EventStore(Context context, EventStoreConfig config) {
        // The file is events.db at schema version 1, and onCreate runs only when that file does
        // not exist yet.
        super(context, "events.db", null, 1);
        this.config = config;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // priority stores a Priority ordinal, so reordering that enum changes the meaning of rows
        // already stored.
        database.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, backend_name TEXT NOT NULL,"
                + " priority INTEGER NOT NULL, transport_name TEXT NOT NULL, payload BLOB NOT NULL)");
        database.execSQL("CREATE TABLE event_metadata (_id INTEGER PRIMARY KEY, event_id INTEGER NOT NULL,"
                + " name TEXT NOT NULL, value TEXT NOT NULL)");
        // The composite primary key keeps one row per log source and reason, and the upsert in
        // recordDroppedEvent depends on it to detect a conflict.
        database.execSQL("CREATE TABLE log_event_dropped (log_source TEXT NOT NULL, reason INTEGER NOT NULL,"
                + " events_dropped_count INTEGER NOT NULL, PRIMARY KEY (log_source, reason))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }

    /**
     * getWritableDatabase opens the file, or creates it, in which case onCreate runs first.
     */
    public SQLiteDatabase getDatabase() {
        return getWritableDatabase();
    }

    /** The oldest events, at most limit, of the context's backend and priority, without metadata. */
    public ArrayList loadEvents(SQLiteDatabase database, TransportContext context, int limit) {
        ArrayList<PersistedEvent> events = new ArrayList<>();
        // Priority is matched by its ordinal because that is how it is stored.
        String[] arguments = {context.backendName, String.valueOf(context.priority.ordinal())};
        // Sorting by _id ascending and applying the limit returns the oldest rows first; for
        // example, limit 2 over ids 4, 7 and 9 yields 4 and 7.
        Cursor cursor = database.query("events", new String[]{"_id", "transport_name", "payload"},
                "backend_name = ? AND priority = ?", arguments, null, null, "_id", String.valueOf(limit));
        try {
            while (cursor.moveToNext()) {
                // Columns are read by their position in the projection above. Metadata is not
                // loaded here, so each event starts with an empty map.
                EventInternal event = new EventInternal(cursor.getString(1), cursor.getBlob(2), new HashMap<>());
                events.add(new PersistedEvent(cursor.getLong(0), context, event));
            }
        } finally {
            // Closing the cursor in finally releases it even if reading a row throws.
            cursor.close();
        }
        return events;
    }

    /** The ids of events 4, 7 and 9 give "(4,7,9)". */
    public static String toIdList(Iterable events) {
        // Each element must be a PersistedEvent or the cast throws; an empty iterable gives "()".
        StringJoiner joiner = new StringJoiner(",", "(", ")");
        for (Object event : events) {
            joiner.add(String.valueOf(((PersistedEvent) event).id));
        }
        return joiner.toString();
    }

    public void recordDroppedEvent(long count, DropReason reason, String logSource) {
        // The statement inserts a new row or adds count to the existing one, where excluded is the
        // row that failed to insert; for example, recording 3 and then 2 for the same source and
        // reason leaves one row holding 5.
        getDatabase().execSQL("INSERT INTO log_event_dropped VALUES (?, ?, ?) ON CONFLICT (log_source, reason)"
                + " DO UPDATE SET events_dropped_count = events_dropped_count + excluded.events_dropped_count",
                new Object[]{logSource, reason.ordinal(), count});
    }
}
