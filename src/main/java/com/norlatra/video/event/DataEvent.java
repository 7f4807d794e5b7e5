package com.norlatra.video.event;

/**
 * des: 数据 事件类
 */
public class DataEvent extends Event {
}
