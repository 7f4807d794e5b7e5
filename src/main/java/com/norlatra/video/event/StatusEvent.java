package com.norlatra.video.event;

/**
 * des: 状态事件 类
 */
public class StatusEvent extends Event {
}
