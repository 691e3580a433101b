package messaging;

import collection.SimpleMap;

/** Lets one request run per key: pendingRequests holds the key of each request still running. */
public final class RequestDeduplicator {
    public final SimpleMap pendingRequests = new SimpleMap();
}
