/*
 * Callback the adapters fire with the tapped view and its row position.
 */
package com.welriza.paiker.adapter;

import android.view.View;

public interface OnCustomListener {
	public void onCustomerListener(View v, int position);// 用于点击一个
}
