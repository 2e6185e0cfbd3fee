package com.drateno.chat.converter;

public final class ContactConverterBinder {
    /**
     * Sets the ChatConverter that parses a contact's last message.
     */
    public static void setCache(ContactConverter contactConverter, ChatConverter chatConverter) {
        contactConverter.cache = chatConverter;
    }
}
