/*
 * Pairs a response code with a readable message that carries the code, for logging and for
 * isSuccess checks.
 */
package com.prirolia.waochi.lib.purchase.google;

/**
 * Outcome of an in-app billing operation: a response code (0 is success; Play's codes are
 * positive, IabHelper's own are IABHELPER_*) and a message that names it.
 */
public class IabResult {
	private final int mResponse;
	private final String mMessage;

	public IabResult(int response, String message) {
		mResponse = response;
		// The code is appended once, here, so getMessage and toString both show it: new
		// IabResult(7, "Unable to buy item") gives "Unable to buy item (response: 7)".
		mMessage = message + " (response: " + response + ")";
	}

	public int getResponse() {
		return mResponse;
	}

	public String getMessage() {
		return mMessage;
	}

	public boolean isSuccess() {
		return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return "IabResult: " + mMessage;
	}
}
