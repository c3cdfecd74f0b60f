/*
 * Appends timestamped, categorised lines to a text file for each day under the Logger folder on
 * external storage, and deletes old daily files. init stores app and device details, which are
 * written as a header when a day's file is first written. addEntry builds the line, resolves the
 * folder and passes the line to _writeToFile. _writeToFile opens a new VCFile in append mode for
 * each entry and then closes it. removeOlderFiles reads dates back out of file names built by
 * getCurrentFileName.
 */
package com.welriro.videocloudsdk.logger;

import com.welriro.videocloudsdk.utilities.DateTimeUtils;

import java.io.File;
import java.io.IOException;

public class Logger {
	private static final String FILE_NAME = "VCLogs";

	private static final String FILE_EXTENTION = ".txt";

	public static final String FILE_NAME_FORMAT = "yyyy_MM_dd";

	public static String logTag = null;

	private static final String TIMESTAMP_FORMAT = "yyyy_MM_dd_kk_mm_ss";

	public static boolean disableConsoleLogs = false;

	public static boolean disableSDCardLogs = false;

	/**
	 * Resolved once when the class loads, which also creates the VideoCloud and Logger folders. It
	 * is null if that lookup throws.
	 */
	private static String _filePath = VCFile.getSdCardFilePath(VCFile.LOGGER);

	private static String _packageName;

	private static String _versionCode;

	private static String _versionName;

	private static String _targetSdk;

	private static String _deviceModel;

	private static String _deviceManufacturer;

	private static String _deviceId;

	/**
	 * The header copies these values at the moment a day's file is first written, so a field that
	 * is still unset prints as null.
	 */
	public static void init(String logTag, String packageName,
			String applicationVersionCode, String applicationVersionName,
			String targetSdk, String deviceModel, String deviveManufacturer,
			String deviceId) {
		Logger.logTag = logTag;
		_packageName = packageName;
		_versionCode = applicationVersionCode;
		_versionName = applicationVersionName;
		_targetSdk = targetSdk;
		_deviceModel = deviceModel;
		_deviceManufacturer = deviveManufacturer;
		_deviceId = deviceId;
	}

	public void disableConsoleLogs(boolean state) {
		disableConsoleLogs = state;
	}

	public void disableSDCardLogs(boolean state) {
		disableSDCardLogs = state;
	}

	public static void addEntry(String category, String subCategory,
			String message) {
		// A subcategory of "i", in any case, reuses the cached folder path. Every other
		// subcategory resolves the path again, which may also re-create the folders.
		if (!subCategory.equalsIgnoreCase("i"))
			_filePath = VCFile.getSdCardFilePath(VCFile.LOGGER);
		if (_filePath != null) {
			String logEntry = _composeLogEntry(category, subCategory, message);
			_writeToFile(logEntry);
		}
	}

	private static String _composeLogEntry(String category, String subCategory,
			String message) {

		String logEntry = "";
		try {

			String timeStamp = DateTimeUtils
					.getFormattedTime(TIMESTAMP_FORMAT);

			// Produces "[timestamp] [category] [subCategory] message". If building the timestamp
			// throws, an empty string is written instead.
			logEntry = "[" + timeStamp + "] " + "[" + category + "] " + "["
					+ subCategory + "] " + message;
		} catch (Exception ex) {
		}

		return logEntry;
	}

	private static void _writeToFile(String message) {
		VCFile mlFile = null;
		try {

			String fileName = getCurrentFileName();
			// A new VCFile is opened for every entry. If opening fails, the entry is dropped
			// without any error.
			mlFile = new VCFile(_filePath, fileName, VCFile.APPEND_MODE, false);
		} catch (Exception ex) {
			return;
		}
		try {
			// A size of zero means the day's file is new or empty, so the header lines go in
			// before the first entry.
			if (mlFile.getFileSize() == 0) {
				synchronized (mlFile) {
					_writeHeader(mlFile);
				}
			}

			synchronized (mlFile) {

				mlFile.write(message);
			}
		} catch (Exception ex) {
			return;
		}

		if (mlFile != null) {
			mlFile.close();
		}

	}

	private static void _writeHeader(VCFile mlFile) {
		if (mlFile != null) {
			try {
				String packageNameLog = "Package Name: " + _packageName;
				mlFile.write(packageNameLog);
				String version = "Version code: " + _versionCode;
				mlFile.write(version);
				String versionName = "Version name: " + _versionName;
				mlFile.write(versionName);
				String targerSdk = "Device sdk: " + _targetSdk;
				mlFile.write(targerSdk);
				String deviceModel = "Device model: " + _deviceModel;
				mlFile.write(deviceModel);
				String deviceManufacturer = "Device manufacturer: "
						+ _deviceManufacturer;
				mlFile.write(deviceManufacturer);
				String deviceId = "Device id: " + _deviceId;
				mlFile.write(deviceId);
			} catch (IOException ex) {

			}
		}
	}

	/**
	 * Builds "VCLogs_" plus the date in FILE_NAME_FORMAT plus ".txt", so a new file starts each
	 * day. removeOlderFiles depends on this shape.
	 */
	public static String getCurrentFileName() {
		String fileName = FILE_NAME + "_";
		String dateString = DateTimeUtils.getFormattedTime(FILE_NAME_FORMAT);
		fileName += dateString + FILE_EXTENTION;
		return fileName;
	}

	/**
	 * Removes the log files whose file-name date is more than 3 days apart
	 * from the current date
	 */
	public static void removeOlderFiles() {
		try {
			File loggerDir = new File(_filePath);
			String currentFileName = getCurrentFileName();
			// Cuts off everything up to the first underscore and the extension, so that
			// "VCLogs_<date>.txt" becomes "<date>".
			currentFileName = currentFileName.substring(currentFileName
					.indexOf("_") + 1, currentFileName.length()
					- FILE_EXTENTION.length());
			if (loggerDir != null && loggerDir.isDirectory()) {
				File[] files = loggerDir.listFiles();
				String fileName = null;
				// Any exception, such as a name shorter than the extension, ends the whole pass.
				// It is logged, not thrown.
				for (File file : files) {
					if (file != null && file.exists()) {
						fileName = file.getName();
						fileName = fileName.substring(fileName.indexOf("_") + 1,
								fileName.length() - FILE_EXTENTION.length());
						if (DateTimeUtils.getNoOfDaysBetween(currentFileName,
								fileName) > 3) {
							file.delete();
						}
					}
				}
			}
		} catch (Exception ex) {
			VCLog.error(Category.CAT_GENERAL,
					"Logger: removeOlderFiles: Exception->" + ex.getMessage());
		}
	}

}
