/*
 * Sets an AppInitTask's package-private taskRunner field directly from the given instance.
 */
package com.drateno.chat.tasks.startup;

import com.drateno.chat.core.TaskRunner;

public final class AppInitTaskInjector {
  public static void inject(AppInitTask instance, TaskRunner taskRunner) {
    instance.taskRunner = taskRunner;
  }
}
