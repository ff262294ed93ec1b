/*
 * Stand-in for RongCloud IMLib's Message (not served by any registry): a content in a conversation,
 * with its id in the store, its sender, direction, status and time.
 */
package io.rong.imlib.model;

public class Message {
    public enum SentStatus { SENDING, FAILED, SENT }

    public enum MessageDirection { SEND, RECEIVE }

    public int messageId;
    public Conversation.ConversationType conversationType;
    public String targetId;
    public String senderUserId;
    public String objectName;
    public MessageDirection messageDirection = MessageDirection.SEND;
    public SentStatus sentStatus;
    public long sentTime;
    public MessageContent content;

    public static Message obtain(String targetId, Conversation.ConversationType type, MessageContent content) {
        Message message = new Message();
        message.targetId = targetId;
        message.conversationType = type;
        message.content = content;
        return message;
    }

    @Override
    public String toString() {
        return "Message{id=" + messageId + ", " + conversationType + " " + targetId + ", " + objectName + ", "
                + messageDirection + " " + sentStatus + ", sentTime=" + sentTime + "}";
    }
}
