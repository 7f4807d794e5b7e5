package com.norlatra.video.event;

/**
 * des: 切换 事件类
 */
public class ToggleEvent extends Event<Boolean> {
}
