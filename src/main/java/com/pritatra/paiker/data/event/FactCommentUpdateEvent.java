package com.pritatra.paiker.data.event;

/**
 * 有人评论事实了,需要更新评论列表
 */
public class FactCommentUpdateEvent {}
