/*
 * Generic event carrying an integer code, a priority and a typed payload.
 */
package com.norlatra.video.event;

public class Event<T> {

    public int code;
    public int priority;
    public T data;
}
