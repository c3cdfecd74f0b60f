/*
 * Escapes and unescapes text so that one log message stays on one line of a file. VCFile.write
 * runs addEscapeChar before writing, and VCFile.read runs removeEscapeChar on each line it reads
 * back.
 */
package com.welriro.videocloudsdk.logger;

class EscapeSequenceHandler {

	/**
	 * First turns each CRLF into the four characters backslash, r, backslash, n, then puts a
	 * backslash before every backslash and semicolon. For example, a CRLF ends up as two
	 * backslashes, r, two backslashes, n. After each insert the index moves past the doubled
	 * character, so the loop does not escape the same backslash forever.
	 */
	public static String addEscapeChar(String data) {
		String[] strEscapeChars = { "\\", ";", };
		int index = -1;

		data = data.replaceAll("\r\n", "\\\\r\\\\n");

		try {

			for (int i = 0; i < strEscapeChars.length; i++) {
				index = -1;
				while (true) {
					index = data.indexOf(strEscapeChars[i], index + 1);

					if (index != -1) {

						String firstPart = data.substring(0, index);
						String lastPart = data.substring(index);
						data = firstPart + "\\" + lastPart;
						index = index + 1;
					} else {
						break;
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return (data);
	}

	/**
	 * Each loop drops the first character of every backslash-backslash, backslash-semicolon or
	 * backslash-quote pair. Searching resumes after the character it kept. The final replace turns
	 * the remaining backslash-r-backslash-n back into CRLF, which reverses addEscapeChar.
	 */
	public static String removeEscapeChar(String data) {

		String[] strEscapeChars = { "\\\\", "\\;", "\\\"" };
		int index = 0;

		try {
			for (int i = 0; i < strEscapeChars.length; i++) {
				index = -1;
				while (true) {
					index = data.indexOf(strEscapeChars[i], index + 1);

					if (index != -1) {
						String firstPart = data.substring(0, index);
						String lastPart = data.substring(index + 1);
						data = firstPart + lastPart;
					} else {
						break;
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		data = data.replaceAll("\\\\r\\\\n", "\r\n");

		return (data);
	}

}
