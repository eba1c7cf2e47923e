/*
 * Callback that hands the clicked view and its adapter position back to the caller.
 */
package com.pritatra.paiker.ui.broke.adapter;

import android.view.View;

public interface OnCustomListener {
	void onCustomerListener(View v, int position);
}
