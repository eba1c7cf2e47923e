/*
 * Contract for decoded replies: bytes go in, and a result code, a success check against 0 and a
 * signalling type come out.
 */
package com.hikvision.tachograph.signalling;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public interface BusinessSignalling {
	int SUCCESS_RESULT = 0;
	int INVALID_RESULT = Integer.MIN_VALUE;

	void update(@NonNull byte[] dataBytes);

	boolean isSuccess();

	int getResultCode();

	@Nullable
	Signalling getSignalling();
}
