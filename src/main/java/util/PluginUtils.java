/*
 * Helpers for plugin replies: sendError hands an error to a reply, and messageToMap builds the map
 * form of a push message.
 */
package util;

import errors.ErrorInfo;

import java.util.HashMap;
import java.util.Map;

import messaging.PushMessage;

import replies.Reply;

public final class PluginUtils {
    public static void sendError(Reply reply, ErrorInfo error) {
        reply.send(error);
    }

    /** The message as the plugin hands it to Dart: {"messageId": ..., "data": {...}}. */
    public static Map<String, Object> messageToMap(PushMessage message) {
        // HashMap accepts null values, so a message with no id or data still maps.
        Map<String, Object> map = new HashMap<>();
        map.put("messageId", message.getMessageId());
        map.put("data", message.getData());
        return map;
    }
}
