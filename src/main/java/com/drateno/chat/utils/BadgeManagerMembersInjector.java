/*
 * Writes a Preferences instance into a BadgeManager's package-visible field, which only code in
 * this package can reach.
 */
package com.drateno.chat.utils;

import com.drateno.chat.core.Preferences;

public final class BadgeManagerMembersInjector {
  public static void injectPreferences(BadgeManager instance, Preferences preferences) {
    instance.preferences = preferences;
  }
}
