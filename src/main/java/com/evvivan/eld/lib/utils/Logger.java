/*
 * A singleton background thread that writes log lines to logcat and to an hourly file under the
 * app's external files directory. Each level method posts a task to the thread's Handler, so
 * writes run in call order on one thread and callers do not wait on file I/O. writeLog filters
 * each message against a bitmask of levels, formats a timestamped line and passes it to
 * appendLine. appendLine reopens the file when the hour changes, and every open also prunes files
 * older than the retention window. A level mask set with an expiry time reverts to all levels once
 * that time has passed.
 */
package com.evvivan.eld.lib.utils;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.evvivan.btaddon.utils.LoggerImpl;

import java.io.File;
import java.io.FileWriter;
import java.util.Locale;

import org.joda.time.DateTime;

public class Logger extends HandlerThread implements LoggerImpl
{
	public static final String FILE_PREFIX = "Acme_Log_";
	public static final String FILE_SUFFIX = ".log";
	/**
	 * This pattern has hour resolution, so all lines written within one clock hour share one file.
	 */
	public static final String DATE_PATTERN = "yyyy-MM-dd_HH";

	/**
	 * When a file is opened, files last modified on a day more than this many days before today
	 * are deleted.
	 */
	public static final int RETENTION_DAYS = 5;

	public static final String logDirName = "Acme" + File.separator + "logs";

	/**
	 * The distinct bits sum to 1 + 2 + 4 + 8 = 15, a mask with every level enabled.
	 */
	public static final int allLevels = LOG_LEVEL_DEF.ERROR.value + LOG_LEVEL_DEF.WARN.value +
			LOG_LEVEL_DEF.INFO.value + LOG_LEVEL_DEF.DEBUG.value;

	/**
	 * Wall-clock milliseconds after which logLevel reverts to allLevels. -1 means no expiry.
	 */
	public long expiryTime = -1;

	/**
	 * Bitmask of LOG_LEVEL_DEF values. A level is logged only when its bit is set.
	 */
	public int logLevel;

	public static Logger instance = null;

	public File logFile = null;
	public FileWriter logWriter = null;
	/**
	 * Set when opening the file throws. While it is set, appendLine writes nothing and skips the
	 * missing-file reopen, until an hourly reopen succeeds and clears it.
	 */
	public boolean fileError = false;

	public Context context;
	/**
	 * Time of the last file open, compared field by field in appendLine to decide on rotation.
	 */
	public DateTime lastLogTime;

	public Handler handler;

	public static final Object lock = new Object();

	public enum LOG_LEVEL_DEF
	{
		/**
		 * Each value is a single bit, so levels combine in one int mask.
		 */
		ERROR(1), WARN(2), INFO(4), DEBUG(8);

		public final int value;

		LOG_LEVEL_DEF(int value)
		{
			this.value = value;
		}

		/**
		 * Maps android.util.Log priorities to these levels. INFO, VERBOSE, ASSERT and any other
		 * value map to INFO.
		 */
		private static LOG_LEVEL_DEF getLevelDef(int val)
		{
			switch (val)
			{
				case Log.ERROR:
					return ERROR;
				case Log.WARN:
					return WARN;
				case Log.DEBUG:
					return DEBUG;
				default:
					return INFO;
			}
		}

		@Override
		public String toString()
		{
			return name();
		}
	}

	public Logger(Context context)
	{
		super("Logger");
		this.context = context.getApplicationContext();

		// -1 is not a future time, so setLevel enables all levels with no expiry.
		setLevel(allLevels, -1);

		openLogFile();

		// Create the thread to process the logs.
		this.start();
		// getLooper waits until the started thread has prepared its looper, so the handler is
		// usable once the constructor returns.
		handler = new Handler(this.getLooper());
	}

	public static Logger getInstance(Context context)
	{
		synchronized (lock)
		{
			if (instance == null)
			{
				try
				{
					// If construction throws, instance stays null, this caller receives null, and
					// the next call tries again.
					instance = new Logger(context);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			return instance;
		}
	}

	public final boolean isLevelEnabled(LOG_LEVEL_DEF lvl)
	{
		// Check if expiry time is set and has expired. If so, reset the log level.
		if (expiryTime > 0)
		{
			// Expiry is checked lazily on each level test rather than by a timer, so the reset
			// happens on the first test after the deadline.
			long timeRem = expiryTime - System.currentTimeMillis();
			if (timeRem < 0)
			{
				logLevel = allLevels;
				expiryTime = -1;
			}
		}

		// Every bit of the level must be set. With mask 5 (ERROR + INFO), INFO gives 5 & 4 = 4 and
		// is enabled, while DEBUG gives 5 & 8 = 0 and is not.
		return (logLevel & lvl.value) == lvl.value;
	}

	public int getLevel()
	{
		return logLevel;
	}

	public boolean isDebugEnabled()
	{
		return isLevelEnabled(LOG_LEVEL_DEF.DEBUG);
	}

	public void setLevel(int val)
	{
		logLevel = val;
	}

	/**
	 * Sets the level until the given expiry time in milliseconds. If that time is not in the future,
	 * all levels are enabled without expiry.
	 */
	public void setLevel(int level, long duration)
	{
		logLevel = level;

		expiryTime = duration;
		if (!(expiryTime > 0 && (expiryTime - System.currentTimeMillis()) >= 0))
		{
			expiryTime = -1;
			logLevel = allLevels;
		}
	}

	public final void openLogFile()
	{
		try
		{
			// The open writer is closed first so that rotation does not leave the previous hour's
			// file handle open.
			if (logWriter != null)
			{
				try
				{
					logWriter.close();
				}
				catch (Exception e)
				{
				}

				logWriter = null;
			}

			File extDir = context.getExternalFilesDir(null);
			File dir = new File(extDir, logDirName);

			if (dir.exists() || dir.mkdirs())
			{
				// The cutoff is midnight today minus RETENTION_DAYS, and deleteOldLogs compares
				// each file's modification day against it.
				DateTime retentionTime = DateTime.now().withTime(0, 0, 0, 0).minusDays(RETENTION_DAYS);
				deleteOldLogs(retentionTime);

				lastLogTime = DateTime.now();

				logFile = new File(dir, FILE_PREFIX + lastLogTime.toString(DATE_PATTERN, Locale.US) + FILE_SUFFIX);

				if (!logFile.exists())
				{
					logFile.createNewFile();
				}

				if (logFile != null)
				{
					try
					{
						if (logWriter == null)
						{
							// Append mode keeps lines already written to the same hour's file.
							logWriter = new FileWriter(logFile, true);
						}

						// A separator line followed by a blank line marks each open inside the
						// file.
						logWriter.append("-------------------------------------------------------------");
						logWriter.append("\n");
						logWriter.append("\n");

						logWriter.flush();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}

				// A successful open clears any earlier error so that appendLine resumes writing.
				fileError = false;
			}
		}
		catch (Exception e)
		{
			fileError = true;
			e.printStackTrace();
		}
	}

	public void error(String tag, String message)
	{
		logMessage(Log.ERROR, tag, message, null);
	}

	public void error(String tag, String message, Throwable t)
	{
		logMessage(Log.ERROR, tag, message, t);
	}

	public void debug(String tag, String message)
	{
		logMessage(Log.DEBUG, tag, message, null);
	}

	public void debug(String tag, String message, Throwable t)
	{
		logMessage(Log.DEBUG, tag, message, t);
	}

	public void info(String tag, String message)
	{
		logMessage(Log.INFO, tag, message, null);
	}

	public void info(String tag, String message, Throwable t)
	{
		logMessage(Log.INFO, tag, message, t);
	}

	public void warn(String tag, String message)
	{
		logMessage(Log.WARN, tag, message, null);
	}

	public void warn(String tag, String message, Throwable t)
	{
		logMessage(Log.WARN, tag, message, t);
	}

	@Override
	public void logMessage(final int lvl, final String tag, final String message, final Throwable t)
	{
		// Posting to the logger thread keeps lines in call order and moves formatting and file I/O
		// off the caller's thread.
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					dispatchLog(Logger.this, lvl, tag, message, t);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				catch (OutOfMemoryError e)
				{
					// OutOfMemoryError is not an Exception, so it is caught separately to keep the
					// logger thread processing later tasks.
					System.out.println("Received out of memory while processing logs.");
				}
			}
		});
	}

	public static void dispatchLog(Logger logger, int lvl, String tag, String message, Throwable t)
	{
		logger.writeLog(lvl, tag, message, t);
	}

	/**
	 * Write log to logcat and to file.
	 */
	public final void writeLog(int lvl, String tag, String message, Throwable t)
	{
		// Filtering happens on the logger thread, so a level change also applies to messages
		// already queued but not yet written.
		if (!isLevelEnabled(LOG_LEVEL_DEF.getLevelDef(lvl)))
		{
			return;
		}

		String logLevel = "I";

		switch (LOG_LEVEL_DEF.getLevelDef(lvl))
		{
			case ERROR:
				Log.e(tag, message, t);
				logLevel = "E";
				break;

			case WARN:
				Log.w(tag, message, t);
				logLevel = "W";
				break;

			case DEBUG:
				Log.d(tag, message, t);
				logLevel = "D";
				break;

			case INFO:
			default:
				Log.i(tag, message, t);
				logLevel = "I";
				break;
		}

		StringBuilder text = new StringBuilder();

		// Line layout is [timestamp with milliseconds][level letter][tag], then the message, with
		// any stack trace on the following lines.
		text.append("[").append(DateTime.now().toString("yyyy-MM-dd HH:mm:ss:SSS")).append("]");
		text.append("[").append(logLevel).append("]");
		text.append("[").append(tag).append("]");

		text.append(" ");
		text.append(message);

		// Add the throwable stack trace if present.
		if (t != null)
		{
			text.append("\n");
			text.append(Log.getStackTraceString(t));
		}

		appendLine(text.toString());
	}

	public final void appendLine(String line)
	{
		// Opens a file when none is open yet or the current one no longer exists on disk, unless
		// the last open failed.
		if (!fileError && (logFile == null || !logFile.exists()))
		{
			openLogFile();
		}

		else
		{
			// Start a new file when the hour changes.
			DateTime now = DateTime.now();
			// Comparing hour, day, month and year means 10:59 to 11:00 starts a new file, and so
			// does the same hour on a different day.
			if (lastLogTime == null || now.getHourOfDay() != lastLogTime.getHourOfDay() ||
					now.getDayOfMonth() != lastLogTime.getDayOfMonth() ||
					now.getMonthOfYear() != lastLogTime.getMonthOfYear() || now.getYear() != lastLogTime.getYear())
			{
				openLogFile();
			}
		}

		if (logFile != null && !fileError && logFile.exists())
		{
			try
			{
				// openLogFile can leave logWriter null when its writer setup throws, so the writer
				// is created here on demand.
				if (logWriter == null)
				{
					logWriter = new FileWriter(logFile, true);
				}

				logWriter.append(line);
				logWriter.append("\n");
				logWriter.flush();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Delete all logs last modified on a day before the given time.
	 */
	public void deleteOldLogs(DateTime dt)
	{
		File[] list = new File(context.getExternalFilesDir(null), logDirName).listFiles();
		if (list != null && list.length > 0)
		{
			for (File f : list)
			{
				if (f != null && f.isFile())
				{
					try
					{
						DateTime modTime = new DateTime(f.lastModified());
						// Day starts are compared. With the cutoff at midnight five days back, a
						// file modified six days ago is deleted, while one modified five days ago
						// at any hour is kept. Every regular file in the directory is checked, not
						// only those with the log prefix.
						if (dt.isAfter(modTime.withTime(0, 0, 0, 0)))
						{
							f.delete();
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		}
	}
}
