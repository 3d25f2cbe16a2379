/*
 * Contract for asynchronous work to report a payload on success or on failure.
 */
package com.adobe.adobepass.accessenabler.api.callback;

public interface AccessEnablerCallback<T> {
	void onResponse(T response);
	void onFailure(T response);
}
