// Stand-in for the Alipay payment service (billing). No payment is ever made: pay() answers
// unpaid unless a test called setPaidForTest(true). The app itself never calls setPaidForTest.
package com.alipay.stub;

import android.content.Context;

public class PayService {

	private static boolean paidForTest;

	private PayService() {
	}

	/** Tests only: makes the following pay() calls answer paid (true) or unpaid (false). */
	public static void setPaidForTest(boolean paid) {
		paidForTest = paid;
	}

	/** Asks to pay order orderNo of total; returns whether it was paid. */
	public static boolean pay(Context context, String orderNo, int total) {
		return paidForTest;
	}
}
