/*
 * Keeps unread message and unread memo counts in Preferences and shows their sum as the launcher
 * icon badge through ShortcutBadger. Each method that touches the counters first injects
 * preferences from the app component. If that leaves the field null, writes are skipped and
 * refreshBadge clears the badge. The setters and incrementUnreadCount only store numbers, so
 * refreshBadge must run afterwards for the icon to change. showBadgeCount and clearBadge set the
 * icon directly, without reading or storing counts.
 */
package com.drateno.chat.utils;

import android.content.Context;

import com.drateno.chat.core.Preferences;
import com.drateno.chat.entities.WACApplication;

import me.leolin.shortcutbadger.ShortcutBadger;

public class BadgeManager {

    Preferences preferences;

    public void refreshBadge() {
        WACApplication.getInstance().getAppComponent().inject(this);
        int totalCount = 0;
        if (preferences != null) {
            int unreadCount = preferences.getInt("PREF_UNREAD_COUNT", 0);
            int unreadMemo = preferences.getInt("PREF_UNREAD_MEMO_COUNT", 0);

            // Sum of both stored counts, each defaulting to 0; for example 3 unread messages and 2
            // memos give a badge of 5, while a sum of 0 or less removes the badge.
            totalCount = unreadCount + unreadMemo;
        }

        if (totalCount > 0) {
            ShortcutBadger.applyCount(WACApplication.getInstance(), totalCount);
        } else {
            ShortcutBadger.removeCount(WACApplication.getInstance());
        }
    }

    public void setUnreadCount(int unreadCount) {
        WACApplication.getInstance().getAppComponent().inject(this);

        if (preferences != null) {
            preferences.putInt("PREF_UNREAD_COUNT", unreadCount);
        }
    }

    public void incrementUnreadCount() {
        WACApplication.getInstance().getAppComponent().inject(this);

        if (preferences != null) {
            int unreadCount = preferences.getInt("PREF_UNREAD_COUNT", 0);
            preferences.putInt("PREF_UNREAD_COUNT", ++unreadCount);
        }
    }

    public void showBadgeCount(int count) {
        if (count > 0) {
            ShortcutBadger.applyCount(WACApplication.getInstance(), count);
        } else {
            ShortcutBadger.removeCount(WACApplication.getInstance());
        }
    }

    public void setUnreadMemoCount(int unreadCount) {
        WACApplication.getInstance().getAppComponent().inject(this);

        if (preferences != null) {
            preferences.putInt("PREF_UNREAD_MEMO_COUNT", unreadCount);
        }
    }

    public static void clearBadge(Context context) {
        ShortcutBadger.removeCount(context);
    }
}
