package com.drateno.chat.core.api;

/**
 * Type of ChatActivity's apiClient field. The screen never calls it, so it declares nothing.
 */
public interface ApiClient {
}
