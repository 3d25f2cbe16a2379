/*
 * Turns a response into Boolean.TRUE when its status equals the expected success code, ignoring
 * the body; any other status becomes a ServiceException.
 */
package com.valdano.android.clientless.adobe.pass.services.decoders;

import com.valdano.android.clientless.adobe.pass.services.exceptions.ServiceException;

public class EmptyStringDecoder extends AbstractResponseDecoder {

	private int successCode;
	
	public EmptyStringDecoder(int successCode) {
		this.successCode = successCode;
	}
	
	/**
	 * @return Boolean.TRUE on success; throws a ServiceException on error
	 */
	@Override
	protected Object decode(int code, String message, String payload) throws ServiceException {
		// Only an exact match counts: with successCode 204, a 200 response still throws.
		if (code != successCode) {
			throw new ServiceException(code, message);
		}
		return Boolean.TRUE;
	}
}
