package com.pritatra.paiker.data.event;

/**
 * 点击消息，不带数据
 */
public class EventClick {}
