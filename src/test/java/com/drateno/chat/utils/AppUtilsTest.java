/*
 * Checks AppUtils against fixed inputs with known answers, covering input checks, file-name
 * helpers and the chat-id choice. The tests are independent, except that the chat-id test first
 * puts a current user on the WACApplication singleton, because its expected ids assume that user's
 * id.
 */
package com.drateno.chat.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules of AppUtils that the login, profile, group, chat and attachment jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    @Test
    public void validationRules() {
        assertTrue(AppUtils.isValidEmail("alice@example.com"));
        assertFalse(AppUtils.isValidEmail("alice@"));
        assertFalse(AppUtils.isValidEmail(""));

        // Letters alone and digits alone are both rejected, while a letter with a digit passes
        // even with a symbol added.
        assertTrue(AppUtils.isAlphanumeric("a1!"));
        assertFalse(AppUtils.isAlphanumeric("letters"));
        assertFalse(AppUtils.isAlphanumeric("12345678"));

        // "<b>" counts as a tag, but a lone < or > separated by spaces does not.
        assertTrue(AppUtils.containsHtmlTag("a<b>c"));
        assertFalse(AppUtils.containsHtmlTag("a > b < c"));

        assertTrue(AppUtils.isAscii("Team A"));
        assertFalse(AppUtils.isAscii("Équipe"));
    }

    @Test
    public void fileNamesAndTypes() {
        // The suffix goes in before the extension, and a name with no dot comes back unchanged.
        assertEquals("photo_1749.jpg", AppUtils.appendTimestampToName("photo.jpg", 1000));
        assertEquals("README", AppUtils.appendTimestampToName("README", 1000));
        // Only the part after the last dot counts, and a name that starts with its only dot has no
        // extension.
        assertEquals("gz", AppUtils.getFileExtension("a.tar.gz"));
        assertEquals("", AppUtils.getFileExtension(".bashrc"));

        assertFalse(AppUtils.isSupportedFileType("EXE"));
        assertTrue(AppUtils.isSupportedFileType("pdf"));
    }

    @Test
    public void chatIdIsThePeerSeenFromTheCurrentUser() {
        User me = new User();
        me.setUserId(1);
        // Id 1 is the viewpoint that the three expectations below rely on.
        WACApplication.getInstance().setCurrentUser(me);

        // A message I sent belongs to the receiver's chat, one I received to the sender's.
        assertEquals(2, AppUtils.selectIdForUser(1, 2, 0));
        assertEquals(3, AppUtils.selectIdForUser(3, 1, 0));
        // A group message always belongs to the group.
        assertEquals(9, AppUtils.selectIdForUser(3, 9, 1));
    }
}
