package com.pritatra.paiker.data.event;

/**
 * 关注或取消关注某个用户了
 */
public class UserAttentEvent {}
