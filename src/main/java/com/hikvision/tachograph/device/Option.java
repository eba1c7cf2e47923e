package com.hikvision.tachograph.device;

/**
 * 有可选参数的。
 */
public interface Option extends Value {
}
