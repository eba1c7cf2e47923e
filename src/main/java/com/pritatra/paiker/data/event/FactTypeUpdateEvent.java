package com.pritatra.paiker.data.event;

/**
 * 更新收藏事实列表
 */

public class FactTypeUpdateEvent {
}
