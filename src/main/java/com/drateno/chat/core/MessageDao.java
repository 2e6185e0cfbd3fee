package com.drateno.chat.core;

import com.drateno.chat.model.Attachment;

/**
 * Both methods return an Attachment, including saveMessage for the attachment it was given.
 */
public interface MessageDao {

    public Attachment uploadAttachment(Attachment attachment);

    public Attachment fetchAttachment(long attachmentId, boolean isThumbnail, long chatEntityId, int chatEntityType);

}
