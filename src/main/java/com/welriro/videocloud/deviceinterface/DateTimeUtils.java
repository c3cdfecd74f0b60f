/*
 * Converts GMT timestamp strings of the form yyyy-MM-ddTHH:mm:ssZ to local date and time text,
 * compares them, counts days between dates and builds a GMT±hh:mm zone label. Most conversions
 * share one static parser whose zone each resets to GMT before parsing, because it starts in the
 * device zone until the constructor runs. Parse failures are swallowed: most methods then return
 * null, getFormattedDateTimeForAlertVideo returns an empty string, compare returns false and
 * getNoOfDaysBetween returns 0.
 */
package com.welriro.videocloud.deviceinterface;

import com.welriro.videocloudsdk.logger.VCLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

public class DateTimeUtils {
	public static String ALERT_SYNC_TIMESTAMP_FORMAT = "EEE, MMM dd, yyyy hh:mm:ss aa";
	public static String ALERT_NOTIFICATION_TIMESTAMP_FORMAT = "dd-MM-yyyy hh:mm:ss aa";
	public static String EVENT_TIMESTAMP_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";
	private static SimpleDateFormat dateFormatter = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
	private static SimpleDateFormat timeFormatter12 = new SimpleDateFormat("h:mm:ss aa", Locale.US);
	private static SimpleDateFormat timeFormatter24 = new SimpleDateFormat("HH:mm:ss", Locale.US);
	private static SimpleDateFormat GMTTimeFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");

	public DateTimeUtils() {
		GMTTimeFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
	}

	/**
	 * parse accepts trailing text, so the length must also be exactly 20, as in
	 * yyyy-MM-ddTHH:mm:ssZ.
	 */
	public static boolean isGMTTimeFormat(String strGMTTime) {
		boolean status = false;
		try {
			GMTTimeFormatter.parse(strGMTTime);
			status = true;
		} catch (ParseException e) {

		}

		if (strGMTTime.length() != 20) {
			status = false;
		}

		return status;
	}

	/**
	 * Gives the local calendar date as MM/dd/yyyy, the same output as getLocalDateString12Format;
	 * for example, 23:30 GMT on a device at GMT+02:00 shows the next day.
	 */
	public static String getLocalDateString24Format(String strGMTTime) {
		String strLocalDate = null;
		try {
			GMTTimeFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
			Date date = GMTTimeFormatter.parse(strGMTTime);
			dateFormatter.setTimeZone(TimeZone.getDefault());
			strLocalDate = dateFormatter.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return strLocalDate;
	}

	/**
	 * For example, 18:45:00 GMT on a device at GMT+05:30 gives 00:15:00.
	 */
	public static String getLocalTimeString24Format(String strGMTTime) {
		String strLocalTime = null;
		try {
			GMTTimeFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
			Date date = GMTTimeFormatter.parse(strGMTTime);
			timeFormatter24.setTimeZone(TimeZone.getDefault());
			strLocalTime = timeFormatter24.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return strLocalTime;
	}

	public static String getLocalDateString12Format(String strGMTTime) {
		String strLocalDate = null;
		try {
			GMTTimeFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
			Date date = GMTTimeFormatter.parse(strGMTTime);
			dateFormatter.setTimeZone(TimeZone.getDefault());
			strLocalDate = dateFormatter.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return strLocalDate;
	}

	/**
	 * Input is yyyy-MM-dd HH:mm:ss read in the device zone, then written by the same formatter in
	 * UTC, so 10:00:00 on a device at GMT+05:30 becomes 04:30:00.
	 */
	public static String getUTCDateTimeString(String strGMTTime) {
		String strUtcDate = null;
		try {
			SimpleDateFormat UTCTimeFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

			Date date = UTCTimeFormatter.parse(strGMTTime);
			UTCTimeFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
			strUtcDate = UTCTimeFormatter.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return strUtcDate;
	}

	/**
	 * Uses h:mm:ss aa in US locale, so a local 00:15:00 becomes 12:15:00 AM.
	 */
	public static String getLocalTimeString12Format(String strGMTTime) {
		String strLocalTime = null;
		try {
			GMTTimeFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
			Date date = GMTTimeFormatter.parse(strGMTTime);
			timeFormatter12.setTimeZone(TimeZone.getDefault());
			strLocalTime = timeFormatter12.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return strLocalTime;
	}

	public static String getFormattedTime(String format) {
		long nTime;
		String sTime;
		nTime = System.currentTimeMillis();
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		sTime = sdf.format(new Date(nTime));
		return sTime;
	}

	/**
	 * True only when the first date is strictly later; equal dates and any exception give false.
	 */
	public static boolean compare(String strDate1, String strDate2) {
		try {
			GMTTimeFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
			Date date1 = GMTTimeFormatter.parse(strDate1);

			GMTTimeFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
			Date date2 = GMTTimeFormatter.parse(strDate2);

			if (date1.after(date2)) {
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	public static int getNoOfDaysBetween(String strDate1, String strDate2) {
		long days = 0;
		try {
			// UTC keeps every day at 24 hours, so a daylight-saving change cannot shrink a one-day
			// gap to 23 hours and truncate it to 0.
			SimpleDateFormat format = new SimpleDateFormat("yyyy_MM_dd", Locale.US);
			format.setTimeZone(TimeZone.getTimeZone("UTC"));

			Date date1 = format.parse(strDate1);
			Date date2 = format.parse(strDate2);

			long diff = date1.getTime() - date2.getTime();

			// Integer division truncates toward zero; the result is date1 minus date2, negative
			// when date1 is earlier.
			days = diff / (1000 * 60 * 60 * 24);

		} catch (Exception ex) {
			VCLog.error("GENERAL", "DateTimeUtils: getNoOfDaysBetween: Exception->" + ex.getMessage());
		}

		return (int) days;
	}

	/**
	 * Builds GMT±hh:mm from the device offset. +0530 gives GMT+05:30. During daylight time the
	 * standard offset is moved one hour east, so +0100 gives GMT+02:00.
	 */
	public static String getTimeZone() {
		String timeZone = "GMT";
		// get Current Local Time
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault());
		Date currentLocalTime = calendar.getTime();
		SimpleDateFormat date = new SimpleDateFormat("Z");
		// The raw offset excludes daylight time, so Z yields the standard offset, such as +0530 or
		// -0500.
		date.setTimeZone(new SimpleTimeZone(TimeZone.getDefault().getRawOffset(), "GMT"));
		String localTime = date.format(currentLocalTime);
		if (localTime != null) {
			if (isDayLightSavingEnabled()) {
				timeZone += localTime.substring(0, 1);
				// Takes the digits between the sign and the two minute digits, so -0500 gives 5,
				// which moves east to 4, giving GMT-04:00.
				int hour = Integer.parseInt(localTime.substring(1, localTime.length() - 2));
				if (localTime.startsWith("-")) {
					hour--;
				} else {
					hour++;
				}
				// Pads a single-digit hour; 10 and above are appended as they are.
				if (hour < 10) {
					timeZone += "0" + hour;
				} else {
					timeZone += hour;
				}
			} else {
				timeZone += (localTime.substring(0, localTime.length() - 2));
			}

			// append the minutes of the offset
			timeZone += ":" + (localTime.substring(localTime.length() - 2));
		}
		VCLog.debug("GUI", "DateTimeUtils: onCreate: timezone->" + timeZone);
		return timeZone;

	}

	public static boolean isDayLightSavingEnabled() {
		String timezoneId = TimeZone.getDefault().getID();

		return TimeZone.getTimeZone(timezoneId).inDaylightTime(new Date());
	}

	/**
	 * Formats in the caller's pattern in the device zone.
	 */
	public static String getFormattedDateTimeForAlertVideo(String format, String strGMTDateTime) {
		String dateTime = "";
		try {
			GMTTimeFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
			Date gmtDate = GMTTimeFormatter.parse(strGMTDateTime);
			SimpleDateFormat dateFormat = new SimpleDateFormat(format);
			dateFormat.setTimeZone(TimeZone.getDefault());
			dateTime = dateFormat.format(gmtDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return dateTime;
	}
}
