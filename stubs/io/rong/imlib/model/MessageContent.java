/*
 * Stand-in for the IM SDK's message base (an outside chat service that can't be had here): the
 * content of one message; the app's message types extend it.
 */
package io.rong.imlib.model;

public abstract class MessageContent {
}
