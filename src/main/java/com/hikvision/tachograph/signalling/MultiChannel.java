/*
 * Exposes a channel number, with 1 as the default and -1 as invalid.
 */
package com.hikvision.tachograph.signalling;

public interface MultiChannel {

    int DEFAULT_CHANNEL = 1;

    int INVALID_CHANNEL = -1;

    int getChannel();

}
