/*
 * Sets a DownloadThumbnailTask's attachmentRepo field directly. This works because that field is
 * package-private and this class is in the same package.
 */
package com.drateno.chat.attachment.task;

import com.drateno.chat.core.MessageDao;

public final class DownloadThumbnailTaskInjector {
  public static void inject(DownloadThumbnailTask instance, MessageDao attachmentRepo) {
    instance.attachmentRepo = attachmentRepo;
  }
}
