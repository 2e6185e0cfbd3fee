package com.drateno.chat.core;

import com.drateno.chat.model.Attachment;

/**
 * Both methods return an Attachment, including saveMessage for the message it was given.
 */
public interface MessageDao {

    public Attachment uploadAttachment(Attachment message);

    public Attachment fetchAttachment(long chatType, boolean b, long currentTimeMillis, int type);

}
