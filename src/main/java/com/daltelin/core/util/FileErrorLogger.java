package com.daltelin.core.util;

import java.io.PrintStream;
import java.util.Date;

/**
 * Logs an error when no plug-in log is there: to standard error (standard output may carry a
 * protocol).
 */
public class FileErrorLogger
{
	public static void log(String message, String pluginId, Throwable e)
	{
		PrintStream err = System.err;
		// Locking the stream keeps a message and its stack trace together when threads log at the
		// same time.
		synchronized (err)
		{
			err.println(new Date() + " " + pluginId + ": " + message);
			if (e != null)
				e.printStackTrace(err);
		}
	}
}
