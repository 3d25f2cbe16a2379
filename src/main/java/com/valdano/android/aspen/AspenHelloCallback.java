/*
 * Callback receiving the outcome of a hello request as a status code.
 */
package com.valdano.android.aspen;

public interface AspenHelloCallback {

	enum OnHelloStatusCode {
		SUCCESS(0),
		FAILED_THROTTLED(1),
		FAILED(2);

		int statusCode;
		OnHelloStatusCode(int statusCode) {
			this.statusCode = statusCode;
		}
	}

	public void onHello(OnHelloStatusCode statusCode);
}
