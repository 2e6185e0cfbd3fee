/*
 * Chat exception carrying a code, a message and a details string.
 */
package com.drateno.chat.exceptions;

public class ConfigException extends ChatException{
    public ConfigException(int i, String s, String details) {
        super(i, s, details);
    }
}
