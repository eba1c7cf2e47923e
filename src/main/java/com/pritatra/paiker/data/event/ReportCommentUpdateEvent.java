package com.pritatra.paiker.data.event;

/**
 * 有人评论报道了,需要更新评论列表
 */
public class ReportCommentUpdateEvent {
}
