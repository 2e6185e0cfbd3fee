/*
 * Static helper that assigns ContactConverter's package-visible chatConverter field directly; the
 * value is stored unchecked, null included.
 */
package com.drateno.chat.converter;

public final class ContactConverterBinder {
    /**
     * Sets the ChatConverter that parses a contact's last message.
     */
    public static void setChatConverter(ContactConverter contactConverter, ChatConverter chatConverter) {
        contactConverter.chatConverter = chatConverter;
    }
}
