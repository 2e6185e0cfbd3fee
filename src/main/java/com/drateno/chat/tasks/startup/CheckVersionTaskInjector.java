/*
 * Sets a CheckVersionTask's package-private taskRunner field directly from the given instance.
 */
package com.drateno.chat.tasks.startup;

import com.drateno.chat.core.TaskRunner;

public final class CheckVersionTaskInjector {
  public static void inject(CheckVersionTask instance, TaskRunner taskRunner) {
    instance.taskRunner = taskRunner;
  }
}
