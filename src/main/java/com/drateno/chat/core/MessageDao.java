package com.drateno.chat.core;

import com.drateno.chat.model.Attachment;

/**
 * Both methods return an Attachment, including saveMessage for the message it was given.
 */
public interface MessageDao {

    public Attachment saveMessage(Attachment message);

    public Attachment createMessage(long chatType, boolean b, long currentTimeMillis, int type);

}
