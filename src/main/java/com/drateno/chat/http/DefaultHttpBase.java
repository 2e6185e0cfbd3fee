package com.drateno.chat.http;

/**
 * Default HttpBase implementation.
 */
public class DefaultHttpBase extends HttpBase{
}
