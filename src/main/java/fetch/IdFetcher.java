package fetch;

import ids.IdSource;

import java.util.UUID;

public final class IdFetcher {
    /** The stored installation id; the first call makes a random one and stores it. */
    public static synchronized String fetch(IdSource source) {
        String id = source.preferences.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            source.preferences.edit().putString("id", id).apply();
        }
        return id;
    }
}
