package com.hikvision.tachograph.signalling;

/**
 * 口令提供者。
 *
 */
public interface TokenProvider {

    /**
     * 无效口令。
     */
    int INVALID_TOKEN = 0;

    /**
     * 获取口令。
     * @return 返回口令。
     */
    int getToken();

}
