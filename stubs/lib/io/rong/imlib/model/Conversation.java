/*
 * Stand-in for RongCloud IMLib's Conversation (not served by any registry): a target with its
 * latest message and unread count.
 */
package io.rong.imlib.model;

public class Conversation {
    public enum ConversationType { PRIVATE }

    public final ConversationType conversationType;
    public final String targetId;
    public final MessageContent latestMessage;
    public final int unreadMessageCount;

    public Conversation(ConversationType conversationType, String targetId, MessageContent latestMessage,
                        int unreadMessageCount) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.latestMessage = latestMessage;
        this.unreadMessageCount = unreadMessageCount;
    }
}
