/*
 * Setup hook that WACApplication.onCreate calls; if it throws, the rest of startup is skipped.
 */
package com.drateno.chat.core;

public interface Initializer {
    void initialize();
}
