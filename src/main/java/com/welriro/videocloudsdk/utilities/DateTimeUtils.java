package com.welriro.videocloudsdk.utilities;

import com.welriro.videocloudsdk.logger.VCLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateTimeUtils {
	
	/**
	 * Local time in the device's default zone with no offset; the space becomes 'T' to give an
	 * ISO-style "yyyy-MM-ddTHH:mm:ss" string.
	 */
	public static String getFormattedDateForWebservices() {
		SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		Date now = new Date();
		String strDate = sdfDate.format(now);
		strDate = strDate.replace(" ", "T");
		return strDate;
	}
	
	
	public static String getFormattedTime(String format){
		  String strTime = null;
		  long currentTime= System.currentTimeMillis();
		  // The pattern comes from the caller; an invalid pattern throws here and is not caught.
		  SimpleDateFormat simpleDateFormat=new SimpleDateFormat(format);
		   strTime=simpleDateFormat.format(new Date(currentTime));
		  return strTime;
	 }
	
	/**
	 * 
	 * @param strDate1 Date in yyyy_MM_dd
	 * @param strDate2 Date in yyyy_MM_dd
	 * @return The number of whole days from strDate2 to strDate1, or 0 if a date cannot be parsed
	 */
	public static int getNoOfDaysBetween(String strDate1,String strDate2){
		long difference = 0;
		try{
			SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy_MM_dd",Locale.US);
			// Parse in UTC so daylight saving shifts do not shorten a day
			simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
			Date date1 = simpleDateFormat.parse(strDate1);
			Date date2 = simpleDateFormat.parse(strDate2);
			// Get msec from each, and subtract.
			long diff = date1.getTime() - date2.getTime();
			// Integer division truncates. 172800000 ms / 86400000 = 2 days, and the result is
			// negative when strDate1 is earlier.
			long diffDays = diff / (1000 * 60 * 60 * 24);
			difference = diffDays;
		}
		catch(Exception e){
			VCLog.error("GENERAL", "DateTimeUtils: getNoOfDaysBetween: Exception->"+e.getMessage());
		}
		// A parse failure also returns 0, the same as two equal dates.
		return (int)difference;
	}
    
}
