package com.hikvision.kit.common;

import android.support.annotation.NonNull;

/**
 * 表示可转化行为的对象。
 *
 * @param <P> 参数类型
 */
public interface Transferable<P> {

    /**
     * 生成一个对象。
     *
     * @return 对象
     */
    @NonNull
    P transfer();
}
