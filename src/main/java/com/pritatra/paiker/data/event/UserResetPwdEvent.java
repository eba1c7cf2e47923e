package com.pritatra.paiker.data.event;

/**
 * 修改密码成功,重新登录
 */
public class UserResetPwdEvent {
}
