/*
 * Sets a task's package-private fetcher field, storing the given DAO as is.
 */
package com.drateno.chat.attachment.task;

import com.drateno.chat.core.MessageDao;

public final class GetAttachmentTaskInjector {

  public static void injectFetcher(GetAttachmentTask getAttachmentTask, MessageDao fetcher) {
    getAttachmentTask.fetcher = fetcher;
  }
}
