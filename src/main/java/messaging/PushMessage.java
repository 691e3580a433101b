package messaging;

import java.util.Map;

/** A received push message: its id and its data. */
public final class PushMessage {
    private final String messageId;
    private final Map<String, String> data;

    public PushMessage(String messageId, Map<String, String> data) {
        this.messageId = messageId;
        this.data = data;
    }

    public String getMessageId() {
        return messageId;
    }

    public Map<String, String> getData() {
        return data;
    }
}
