package com.pritatra.paiker.data.event;

/**
 * 登录,注销消息
 */
public class UserLoginEvent {}
