/*
 * Raw Event subtype, so its data field is typed as Object.
 */
package com.norlatra.video.event;

public class MessageEvent extends Event {
}
