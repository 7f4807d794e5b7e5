package com.norlatra.video.event;

/**
 * des: 标识 属性的事件类
 */
public class FlagEvent extends Event<Boolean> {
}
