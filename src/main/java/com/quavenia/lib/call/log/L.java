/*
 * Writes SDK log lines to Android logcat under one fixed tag. Each public method gets a
 * stack-derived label naming the calling class, method and line, then emits three entries through
 * log: a dashed separator, the label, and the message. The three-argument log drops entries below
 * logLevel. The four-argument log prefixes the thread's hash code and calls the Log method for the
 * priority. Only the d methods split long text into chunks of at most 3072 characters.
 */
package com.quavenia.lib.call.log;

import android.util.Log;

import java.text.SimpleDateFormat;

public class L {

	/**
	 * Every entry goes out under this one tag, so the calling class appears only in the label
	 * text, not in the logcat tag.
	 */
	private static final String TAG = "VOIP_SDK";

	/**
	 * Filled with the current thread's hashCode and the message: thread hash 41231 and text "hi"
	 * give "[41231] hi", so entries from interleaved threads can be told apart.
	 */
	private static final String CLASS_METHOD_LINE_FORMAT = "[%d] %s";


	// Log.v; Log.d; Log.i; Log.w; Log.e;
	private static int logLevel = Log.VERBOSE;

	public static SimpleDateFormat myLogSdf = new SimpleDateFormat(
			"MM-dd HH:mm:ss.SSS");
	public static SimpleDateFormat logfile = new SimpleDateFormat("yyyy-MM-dd");
	

	public static void v(String str) {
		String tag = createLabel();
		log("----------------------------------------",
				Log.VERBOSE, null);
		log(tag, Log.VERBOSE, null);
		log(str, Log.VERBOSE, null);
	}

	/**
	 * A 7000-character string goes out as 3072, 3072 and 856 characters, each its own DEBUG entry.
	 * Null or empty text is passed on unchanged, and String.format prints null as "null".
	 */
	public static void d(String str) {
		String tag = createLabel();
		log("----------------------------------------",
				Log.DEBUG, null);
		log(tag, Log.DEBUG, null);

		if (str != null && str.length() > 0) {
			int MAX_LOG_LENGTH = 3072;
			long length = str.length();
			if (length <= MAX_LOG_LENGTH) {
				log(str, Log.DEBUG, null);
			} else {
				while (str.length() > MAX_LOG_LENGTH) {
					String logContent = str.substring(0, MAX_LOG_LENGTH);
					str = str.substring(MAX_LOG_LENGTH);
					log(logContent, Log.DEBUG, null);
				}
				log(str, Log.DEBUG, null);
			}
		} else {
			log(str, Log.DEBUG, null);
		}
	}

	/**
	 * Chunks like d(String), but the tag is joined to the text with a space first. So the tag
	 * counts toward the 3072 limit and appears only in the first chunk, and a null str with a tag
	 * yields "tag null".
	 */
	public static void d(String tag, String str) {
		String body = createLabel();
		if (tag != null) {
			str = tag + " " + str;
		}
		log("----------------------------------------",
				Log.DEBUG, null);
		log(body, Log.DEBUG, null);

		if (str != null && str.length() > 0) {
			int MAX_LOG_LENGTH = 3072;
			long length = str.length();
			if (length <= MAX_LOG_LENGTH) {
				log(str, Log.DEBUG, null);
			} else {
				while (str.length() > MAX_LOG_LENGTH) {
					String logContent = str.substring(0, MAX_LOG_LENGTH);
					str = str.substring(MAX_LOG_LENGTH);
					log(logContent, Log.DEBUG, null);
				}
				log(str, Log.DEBUG, null);
			}
		} else {
			log(str, Log.DEBUG, null);
		}
	}

	public static void i(String str) {
		String tag = createLabel();
		log("----------------------------------------", Log.INFO,
				null);
		log(tag, Log.INFO, null);
		log(str, Log.INFO, null);
	}

	/**
	 * Builds "[class.method(): line N]" from a fresh Throwable's stack. Index 0 is this method, 1
	 * the public L method and 2 its caller, which is why index 2 is read; an empty string is
	 * returned when the trace has at most one frame.
	 */
	private static String createLabel() {
		String messageFormatTag = "[%s.%s(): line %d]";
		String tag = "";
		Throwable ex = new Throwable();
		StackTraceElement[] stackTraceElements = ex.getStackTrace();
		if (stackTraceElements != null && stackTraceElements.length > 1) {
			StackTraceElement stackTraceElement = stackTraceElements[2];
			String className = stackTraceElement.getClassName();
			String methodName = stackTraceElement.getMethodName();
			int lineNumber = stackTraceElement.getLineNumber();

			tag = String.format(messageFormatTag, className, methodName,
					lineNumber);
		}
		return tag;
	}

	public static void w(String str) {
		String tag = createLabel();
		log("----------------------------------------",
				Log.WARN, null);
		log(tag, Log.WARN, null);
		log(str, Log.WARN, null);
	}

	public static void w(String tag, String str) {
		String message = str;
		if (tag != null) {
			message = tag + " " + message;
		}
		String body = createLabel();
		log("----------------------------------------",
				Log.WARN, null);
		log(body, Log.WARN, null);
		log(message, Log.WARN, null);
	}

	public static void w(Throwable t) {
		String body = createLabel();
		log("----------------------------------------",
				Log.WARN, null);
		log(body, Log.WARN, null);
		log(t.getMessage(), Log.WARN, t);
	}

	public static void e(String str) {
		String tag = createLabel();
		log("----------------------------------------",
				Log.ERROR, null);
		log(tag, Log.ERROR, null);
		log(str, Log.ERROR, null);
	}

	public static void e(String tag, String str) {
		String message = str;
		if (tag != null) {
			message = tag + " " + message;
		}

		String body = createLabel();

		log("----------------------------------------",
				Log.ERROR, null);
		log(body, Log.ERROR, null);
		log(message, Log.ERROR, null);
	}

	/**
	 * The throwable goes only with the message entry, so logcat prints the stack trace once, after
	 * the message, not after the separator or label.
	 */
	public static void e(String str, Throwable t) {
		String tag = createLabel();
		log("----------------------------------------",
				Log.ERROR, null);
		log(tag, Log.ERROR, null);
		log(str, Log.ERROR, t);
	}

	public static void e(String tag, String str, Throwable t) {
		String message = str;
		if (tag != null) {
			message = tag + " " + message;
		}

		String body = createLabel();

		log("----------------------------------------",
				Log.ERROR, null);
		log(body, Log.ERROR, null);
		log(message, Log.ERROR, t);
	}

	private static void log(String logMessage, int logType, Throwable t) {
		// Android priorities rise from VERBOSE to ERROR, so an entry passes when its type is at or
		// above logLevel; with the default VERBOSE nothing is dropped.
		if (logLevel <= logType) { 
			StackTraceElement[] stackTraceElements = Thread.currentThread()
					.getStackTrace();
			StackTraceElement stackTraceElement = null;
			if (stackTraceElements != null && stackTraceElements.length > 5) {
				stackTraceElement = stackTraceElements[5];
			} else {
				stackTraceElement = stackTraceElements[stackTraceElements.length - 1];
			}
			log(logMessage, logType, t, stackTraceElement);
		}
	}

	private static void log(String logMessage, int logType, Throwable t,
			StackTraceElement tag) {

		int currentThreadHashCode = Thread.currentThread().hashCode();

		String logFormatMsg = String.format(CLASS_METHOD_LINE_FORMAT,
				currentThreadHashCode, logMessage);

		// Any type other than these five priorities, such as Log.ASSERT, falls through every
		// branch and writes nothing; only the ERROR branch hands the throwable to logcat.
		if (logType == Log.VERBOSE) {
			Log.v(TAG, logFormatMsg);
		} else if (logType == Log.DEBUG) {
			Log.d(TAG, logFormatMsg);
		} else if (logType == Log.INFO) {
			Log.i(TAG, logFormatMsg);
		} else if (logType == Log.WARN) {
			Log.w(TAG, logFormatMsg);
		} else if (logType == Log.ERROR) {
			if (t != null) {
				Log.e(TAG, logFormatMsg, t);
			} else {
				Log.e(TAG, logFormatMsg);
			}
		}
	}
}
