package wa.android.message.data;

/**
 * One named message group of the message list, as the schedule's MessageListGroupData holds it:
 * each item is one message's fields (title, msgId, senderName, date, priority, type, isread).
 */
public class MessageListGroupData extends wa.android.schedule.data.MessageListGroupData {
}
