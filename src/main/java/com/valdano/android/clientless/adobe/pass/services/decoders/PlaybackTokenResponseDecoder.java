/*
 * Returns the response body string unparsed when the status equals the expected success code,
 * otherwise throws a ServiceException.
 */
package com.valdano.android.clientless.adobe.pass.services.decoders;

import com.valdano.android.clientless.adobe.pass.services.exceptions.ServiceException;

public class PlaybackTokenResponseDecoder extends AbstractResponseDecoder {

	private int successCode;
	
	public PlaybackTokenResponseDecoder(int successCode) {
		this.successCode = successCode;
	}
	
	@Override
	protected Object decode(int code, String message, String payload) throws ServiceException {
		// Only an exact match counts: with successCode 200, a 201 response throws.
		if (code != successCode) {
			throw new ServiceException(code, message);
		}
		return payload;
	}
}
