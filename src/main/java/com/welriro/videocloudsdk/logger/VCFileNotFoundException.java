/*
 * Signals, without a message, that VCFile could not open its file. Callers can catch it as
 * FileNotFoundException.
 */
package com.welriro.videocloudsdk.logger;

import java.io.FileNotFoundException;

class VCFileNotFoundException extends FileNotFoundException {
	private static final long serialVersionUID = 1L;

	public VCFileNotFoundException() {
		super();
	}

	@Override
	public String toString() {
		return super.toString();
	}

}
