package unnamed;

import android.util.Log;

import java.lang.reflect.UndeclaredThrowableException;
import java.util.concurrent.ExecutionException;

/** Logging utilities for building Android log tags and describing Throwable objects for diagnostics. */
public final class LogUtil
{
    /**
     * Builds a log tag by concatenating a prefix with the class's simple
     * name, truncating with "." if it exceeds Android's 23-character tag
     * length limit.
     *
     * @param clazz  the class whose simple name is used in the tag
     * @param prefix applied before the class simple name
     * @return a tag string of at most 23 characters
     */
    public static String buildTag(String prefix, Class clazz)
    {
        // Example: prefix "max-u " (6 chars) with an 18-char simple name gives 24 chars. That is
        // cut to the first 22 plus ".", which makes exactly 23.
        String tag = prefix + clazz.getSimpleName();

        if (tag.length() > 23)
        {
            tag = tag.substring(0, 22) + ".";
        }

        return tag;
    }

    /**
     * Returns null for a null throwable, and Log then receives null as its message.
     */
    private static String describeThrowable(Throwable t)
    {
        if (t != null)
        {

            StringBuilder builder = new StringBuilder();
            Throwable cause;

            // unwraps ExecutionException and UndeclaredThrowableException
            // wrappers down to their cause
            do
            {
                cause = t;
                // The loop repeats until a pass leaves t unchanged, so nested wrappers are all
                // peeled. A wrapper with a null cause is kept and described itself.
                if ((t instanceof ExecutionException || t instanceof UndeclaredThrowableException) && t.getCause() != null)
                {
                    t = t.getCause();
                }
            }
            while (cause != t);

            builder.append(t.getClass().getName());
            builder.append(": ");
            // A throwable without a message appends the text "null" here.
            builder.append(t.getLocalizedMessage());

            // appends only the first stack frame originating from application
            // code (excluding the worker infrastructure)
            for (StackTraceElement element : t.getStackTrace())
            {
                String className = element.getClassName();

                // Only the first matching frame is added. If no frame matches, the result is just
                // the class name and message on one line.
                if ((className.startsWith("com.dorlavia") || className.startsWith("com.inpulsoft")) && !className.contains("AndroidWorker"))
                {
                    builder.append(System.getProperty("line.separator"));
                    builder.append("[...]");
                    builder.append("\tat ");
                    builder.append(element);
                    builder.append("[...]");
                    break;
                }
            }

            return builder.toString();
        }

        return null;
    }

    /**
     * Logs an error message for a Throwable with the specified tag.
     *
     * @param tag the log tag to use
     * @param t   the throwable to describe and log
     */
    public static void logError(String tag, Throwable t)
    {
        Log.e(tag, describeThrowable(t));
    }

    /**
     * Logs an info message for a Throwable with the specified tag.
     *
     * @param tag the log tag to use
     * @param t   the throwable to describe and log
     */
    public static void logInfo(String tag, Throwable t)
    {
        Log.i(tag, describeThrowable(t));
    }

    /**
     * Logs a debug message for a Throwable with the specified tag.
     *
     * @param tag the log tag to use
     * @param t   the throwable to describe and log
     */
    public static void logDebug(String tag, Throwable t)
    {
        Log.d(tag, describeThrowable(t));
    }
}
