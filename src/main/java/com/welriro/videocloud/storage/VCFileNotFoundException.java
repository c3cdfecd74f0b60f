/*
 * Thrown by VCFile when a file cannot be opened; it adds no message or behaviour of its own.
 */
package com.welriro.videocloud.storage;

import java.io.FileNotFoundException;

public class VCFileNotFoundException extends FileNotFoundException {
	private static final long serialVersionUID = 1L;

	@Override
	public String toString ()
	{
		return super.toString();
	}

}
