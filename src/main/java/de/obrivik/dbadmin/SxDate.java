/*
 * Converts between date strings and java.sql.Date with one shared, strict medium-style formatter
 * in the default locale and time zone. getDate adjusts two-digit years both before and after
 * parsing, and returns null for text the formatter rejects. The static date, sql_date and calendar
 * fields keep the values of the most recent call.
 */
package de.obrivik.dbadmin;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class SxDate {
	static DateFormat df=DateFormat.getDateInstance(DateFormat.MEDIUM);
	static Date date;
	static java.sql.Date sql_date;
	static Calendar calendar;

	static {
		df.setTimeZone(TimeZone.getDefault());
		df.setLenient(false);

	}

	public static java.sql.Date getDate(String value) {
		try {
 			// A year written as "00" after a '/', '-' or '.' separator becomes "2000" before
 			// parsing, e.g. "1.1.00" becomes "1.1.2000".
 			if (value.length() > 2 && value.endsWith("00")) {
 				switch(value.charAt(value.length()-3)) {
 				case '/':
 				case '-':
 				case '.':value=value.substring(0,value.length()-2)+"2000";
 				}
 			}
			date = df.parse(value);

			
			calendar = Calendar.getInstance();
			calendar.setTime(date);

			// Two-digit years that get through parsing are shifted: 5 becomes 2005 and 45 becomes
			// 1945; years of 100 and above are kept.
			int year=calendar.get(Calendar.YEAR);
			if (year>=0 && year<30)
				calendar.add(Calendar.YEAR, 2000);
			if (year>=30 && year<100)
				calendar.add(Calendar.YEAR, 1900);			
			
				
			
			sql_date = new java.sql.Date(calendar.getTime().getTime());

			
			return sql_date;
		} catch (ParseException e) {
			return null;
		}catch (IllegalArgumentException iae) {return null;}
	}

	public static String toString(java.sql.Date aDate) {

		return df.format(aDate);
	}
	/**
	 * Builds day.month.year without zero padding; Calendar months start at zero, hence the plus
	 * one. getNowString adds hour:minute:second in the same unpadded style.
	 */
	public static String getTodayString() {
		GregorianCalendar cal= new GregorianCalendar();
		String today=cal.get(Calendar.DAY_OF_MONTH)+"."+(cal.get(Calendar.MONTH)+1)+"."+ cal.get(Calendar.YEAR);
		return today;
	}
	public static String getNowString() {
		
		GregorianCalendar cal= new GregorianCalendar();
		String jetzt=cal.get(Calendar.DAY_OF_MONTH)+"."+(cal.get(Calendar.MONTH)+1)+"."+
		cal.get(Calendar.YEAR)+" "+cal.get(Calendar.HOUR_OF_DAY)+":"+cal.get(Calendar.MINUTE)+":"+cal.get(Calendar.SECOND);

		return jetzt;
	}

}
