/*
 * Compares and formats dates held as strings and turns millisecond counts into clock-style text.
 * One lazily created instance holds a "yyyy-MM-dd" formatter, which isDateOneBigger and
 * dateToStamp replace with a fresh one before parsing and formatDate reuses. getCurrentDate is
 * static and builds its own formatter.
 */
package com.velrivex.voice.utils;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
	
	private static DateUtil dateUtil;
	
	SimpleDateFormat dateFormat;
	SimpleDateFormat dateTimeFormat;
	
	
	
	private DateUtil(){
		dateFormat = new SimpleDateFormat("yyyy-MM-dd");//日期格式化
		dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd mm:ss");//日期格式化
	}
	
	/**
	 * The first call creates the instance, and later calls return that same object.
	 */
	public static DateUtil getInstance(){
		if(dateUtil==null){
			dateUtil = new DateUtil();
		}
		return dateUtil;
	}
	
	/**
	 * 判断两个日期字符串大小
	 * @param str1 日期字符串
	 * @param str2 日期字符串
	 * @return str1>=str2则返回true，反之，返回false
	 */
	public boolean isDateOneBigger(String str1, String str2) {
		boolean isBigger = false;
		Date dt1 = null;
		Date dt2 = null;
		try {
			dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			dt1 = dateFormat.parse(str1);
			dt2 = dateFormat.parse(str2);
		} catch (ParseException e) {
			e.printStackTrace();
			// An unparseable string is reported like the exception below: str1 is the bigger one.
			return true;
		}catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
			Log.i("DateUtils", "str1="+str1+",str2="+str2);
			return true;
		}
		
		// Equal dates count as bigger, so "2020-01-05" against "2020-01-05" gives true. The
		// else-if branch is reached only when dt1 is earlier.
		if (dt1.getTime()>=dt2.getTime()) {
			isBigger = true;
		} else if (dt1.getTime() < dt2.getTime()) {
			isBigger = false;
		}
		return isBigger;
	}
	
	/**
	 * 判断两个时间字符串大小
	 * @param str1 日期字符串
	 * @param str2 日期字符串
	 * @return str1>=str2则返回true，反之，返回false
	 */
	public boolean isTimeOneBigger(String str1, String str2) {
		boolean isBigger = false;
		Date dt1 = null;
		Date dt2 = null;
		try {
			// A local 24-hour pattern with seconds, so the shared formatters are left untouched.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			dt1 = sdf.parse(str1);
			dt2 = sdf.parse(str2);
		} catch (ParseException e) {
			e.printStackTrace();
			// As in isDateOneBigger, an unparseable string reports str1 as the bigger one.
			return true;
		}
		
		if (dt1.getTime()>=dt2.getTime()) {
			isBigger = true;
		} else if (dt1.getTime() < dt2.getTime()) {
			isBigger = false;
		}
		return isBigger;
	}
	
	/**
	 * 格式化日期
	 * @param date
	 * @return
	 */
	public String formatDate(Date date){
		// Every assignment to dateFormat uses "yyyy-MM-dd", so the output carries no time part.
		return dateFormat.format(date);
	}

	
	//将字符串类型的日期转化为毫秒时间戳，解析失败返回0
    public long dateToStamp(String s) {
        // Stays 0 when parsing throws, so callers cannot tell a failure from the epoch.
        long ts = 0;
        try {
        	dateFormat = new SimpleDateFormat("yyyy-MM-dd");//日期格式化
            Date date = dateFormat.parse(s);
            ts = date.getTime();
        } catch (ParseException e) {
			e.printStackTrace();
		} catch (ArrayIndexOutOfBoundsException e) {
			Log.i("DateUtil", "s="+s);
			e.printStackTrace();
		}
        return ts;
    }

	/**
	 * 获取毫秒数的时间格式
	 * @param millSeconds
	 * @return
     */
	public String getTimeFormater(int millSeconds){
		// Integer division drops the leftover milliseconds. For example, 3725000 ms is 3725 s,
		// which lands in the third branch as "01:02:05", while 45000 ms gives "00:45". A day or
		// more gives "00:00:00".
		int second = millSeconds/1000;
		if(second<60)
			return "00:"+twoDigits(second);
		if(second<3600)
			return twoDigits(second/60)+":"+twoDigits(second%60);
		if(second<86400)
			return twoDigits(second/3600)+":"+twoDigits(second%3600/60)+":"+twoDigits(second%60);
		else
			return "00:00:00";
	}

	private String twoDigits(long second){
		// Pads values below 10 with a zero, so 5 becomes "05".
		return second>=10?second+"":"0"+second;
	}

	public static String getCurrentDate(){
		// The year is written with two digits, so the result looks like "24-03-09".
		SimpleDateFormat formatter = new SimpleDateFormat("yy-MM-dd");
		Date curDate = new Date(System.currentTimeMillis());//获取当前时间
		return formatter.format(curDate);
	}

}
