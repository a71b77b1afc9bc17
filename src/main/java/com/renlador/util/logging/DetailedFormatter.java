/*
 * Turns a log record into text: a timestamp, then thread id and source class::method when the
 * handler's level admits FINER records, then the message resolved through the record's resource
 * bundle or formatted directly, then the exception and its cause chain. Stack frames already
 * printed for the same record are left out. The set of printed frames is an instance field cleared
 * for each record that carries a throwable, so one formatter instance keeps state between its
 * calls.
 */
package com.renlador.util.logging;

import com.renlador.annotation.NotNull;
import com.renlador.text.DateFormat;

import java.text.MessageFormat;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.TreeSet;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

/**
 * A detailed text formatter.
 */
public class DetailedFormatter extends Formatter
{
    /**
     * Falls back to a newline when the system property is missing.
     */
    private static final String mLineSeparator = System.getProperty("line.separator", "\n");
    private static final String TIMESTAMP_PATTERN = "dd.MM.yyyy HH:mm:ss.SSS";

    private Handler             mHandler;
    private char                mDelimiter;
    private TreeSet<String>     mStackTrace;

    public DetailedFormatter(@NotNull Handler handler)
    {
        this(handler, ' ');
    }

    public DetailedFormatter(@NotNull Handler handler, char delimiter)
    {
        mHandler      = handler;
        mDelimiter    = delimiter;
        mStackTrace = new TreeSet<String>();
    }

    public String format(@NotNull LogRecord record)
    {
        String eventMessage;
        Date timestamp = new Date(record.getMillis());
        StringBuilder message = new StringBuilder(DateFormat.format(timestamp, TIMESTAMP_PATTERN));

        // FINER is 400, so thread and source appear only when the handler level is FINER, FINEST
        // or ALL; a handler at FINE (500) gives 400 >= 500, false, and omits them.
        if (Level.FINER.intValue() >= mHandler.getLevel().intValue())
        {
            message.append(mDelimiter).
                    append(Integer.toString(record.getThreadID()));

            message.append(mDelimiter).
                    append("<").
                    append(record.getSourceClassName()).
                    append("::").
                    append(record.getSourceMethodName()).
                    append(">");
        }

        eventMessage = null;

        try
        {
            ResourceBundle resourceBundle = record.getResourceBundle();

            if (null != resourceBundle)
            {
                try
                {
                    // The record's message is used as a bundle key; a missing key or a bad pattern
                    // is swallowed and leaves eventMessage null for the fallback below.
                    eventMessage = MessageFormat.format(resourceBundle.getString(record.getMessage()),
                                                                   record.getParameters());
                }
                catch (Throwable e)
                {

                }
            }

            // A null message makes MessageFormat throw, which the outer catch turns into an empty
            // message; MessageFormat also treats single quotes as escapes.
            if (null == eventMessage)
                eventMessage = MessageFormat.format(record.getMessage(), record.getParameters());
        }
        catch (Throwable e)
        {
            // Ignore
            eventMessage = "";
        }

        // An empty message adds neither delimiter nor text.
        if (0 < eventMessage.length())
            message.append(mDelimiter).
                    append(eventMessage);

        Throwable exception = record.getThrown();

        if (null != exception)
        {
            // Deduplication covers one record's exception chain only.
            mStackTrace.clear();

            message.append(mLineSeparator);
        }

        while (null != exception)
        {
            message.append(" Exception ").
                    append(exception.getClass().toString());

            String exceptionMessage = exception.getMessage();

            if (null != exceptionMessage && 0 < exceptionMessage.length())
                message.append(": ").
                        append(exceptionMessage);

            StackTraceElement[] stackTrace = exception.getStackTrace();

            for (StackTraceElement stackTraceElement : stackTrace)
            {
                String stackTraceLine = stackTraceElement.toString();

                // A frame seen before in this chain, including a frame repeated by recursion, is
                // printed once: a cause that shares its outer frames with its wrapper shows only
                // the frames not yet printed.
                if (!mStackTrace.contains(stackTraceLine))
                {
                    mStackTrace.add(stackTraceLine);

                    message.append(mLineSeparator).
                            append("   at ").append(stackTraceLine);
                }
            }

            exception = exception.getCause();

            if (null != exception)
                message.append(mLineSeparator).
                        append(" Caused by:");
        }

        return message + mLineSeparator;
    }
}
