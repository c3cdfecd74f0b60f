/*
 * Pairs the response code of an IabHelper call with a readable message; callers test isSuccess or
 * isFailure and read getMessage.
 */
package com.welriro.videocloud.utilities.iab;

/**
 * Outcome of an IabHelper call: the store's response code (0 = OK) and a message that names it.
 */
public class IabResult {

	private static final String[] RESPONSE_DESCRIPTIONS = { "OK", "User canceled", "Unknown",
			"Billing unavailable", "Item unavailable", "Developer error", "Error", "Item already owned",
			"Item not owned" };

	private int _response;
	private String _message;

	public IabResult(int response, String message) {
		_response = response;
		// Codes 0 to 8 index the table, and any other code, such as -1 or 9, reads "Unknown".
		// Example: 7 with "Unable to buy item" gives "Unable to buy item (response: 7:Item already
		// owned)".
		String description = (response >= 0 && response < RESPONSE_DESCRIPTIONS.length)
				? RESPONSE_DESCRIPTIONS[response] : "Unknown";
		_message = message + " (response: " + response + ":" + description + ")";
	}

	public boolean isSuccess() {
		return _response == 0;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	public String getMessage() {
		return _message;
	}

	@Override
	public String toString() {
		return "IabResult: " + _message;
	}
}
