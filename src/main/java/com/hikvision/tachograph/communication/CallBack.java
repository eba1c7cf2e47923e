/*
 * Callback receiving a message string together with its integer id.
 */
package com.hikvision.tachograph.communication;

public interface CallBack {
     void getMessage(String message, int id);
}
