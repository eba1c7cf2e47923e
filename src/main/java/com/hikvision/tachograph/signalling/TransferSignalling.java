/*
 * Describes a signalling message that serializes itself to a byte array and exposes its
 * Signalling.
 */
package com.hikvision.tachograph.signalling;

import android.support.annotation.NonNull;

import com.hikvision.kit.common.Transferable;

public interface TransferSignalling extends Transferable<byte[]> {

    @NonNull
    @Override
    byte[] transfer();

    @NonNull
    Signalling getSignalling();
}
