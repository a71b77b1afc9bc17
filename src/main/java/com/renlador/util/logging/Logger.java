/*
 * Extends the standard logger so records are published only while this logger has at least one
 * handler attached, and defaults its level to INFO. Every logging path of the base class,
 * including logp, entering and exiting, ends in log(LogRecord), where the flag is checked; since
 * the flag counts only this logger's own handlers, no record reaches parent handlers while it is
 * off. A record carrying a throwable makes every handler flush at once. The added overloads take
 * an object instead of a class name and map debug, info, warn and error onto FINEST, INFO, WARNING
 * and SEVERE.
 */
package com.renlador.util.logging;

import com.renlador.annotation.NotNull;
import com.renlador.annotation.Nullable;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

/**
 * Logger that only logs while at least one handler is attached.
 */
public class Logger extends java.util.logging.Logger
{
    /**
     * True after any addHandler and false again once removeHandler leaves no handlers; it starts
     * false, so a new logger drops everything.
     */
    private boolean mEnabled;

    public Logger(String name, @Nullable String resourceBundleName)
    {
        super(name, resourceBundleName);

        mEnabled = false;

        try
        {
            // setLevel can throw SecurityException under a security manager; the failure is
            // ignored and the logger keeps the level the superclass constructor gave it.
            super.setLevel(Level.INFO);
        }
        catch (Throwable e)
        {
            // Ignore
        }
    }

    @Override
    public synchronized void addHandler(@NotNull Handler handler)
    {
        super.addHandler(handler);

        mEnabled = true;
    }

    @Override
    public synchronized void removeHandler(@NotNull Handler handler)
    {
        super.removeHandler(handler);

        // The flag follows the remaining handler count, not the removed handler, so removing one
        // of two handlers keeps logging on.
        if (0 == super.getHandlers().length)
            mEnabled = false;
    }

    @Override
    public synchronized void log(@NotNull LogRecord record)
    {
        // Being synchronized, this method publishes one record at a time for this logger across
        // all threads.
        if (mEnabled)
        {
            super.log(record);

            if (null != record.getThrown())
            {
                // Flushing after a record with a throwable pushes error output past any handler
                // buffering right away.
                for (Handler handler : super.getHandlers())
                    handler.flush();
            }
        }
    }

    public void logEntry(@NotNull Level level,
                         String sourceClass,
                         String sourceMethod,
                         String msg)
    {
        // Passes the source class and method explicitly to logp, which records them as given on
        // the LogRecord.
        super.logp(level, sourceClass, sourceMethod, msg);
    }

    public void logEntry(@NotNull Level level,
                         String sourceClass,
                         String sourceMethod,
                         String msg,
                         Object param1)
    {
        super.logp(level, sourceClass, sourceMethod, msg, param1);
    }

    public void logEntry(@NotNull Level level,
                         String sourceClass,
                         String sourceMethod,
                         String msg,
                         Object... params)
    {
        // A single Object argument selects the param1 overload above; an Object[] selects this one
        // and is passed on as the record's parameter array.
        super.logp(level, sourceClass, sourceMethod, msg, params);
    }

    public void logError(@NotNull Level level,
                         String sourceClass,
                         String sourceMethod,
                         Throwable thrown)
    {
        // The empty message leaves only the throwable; DetailedFormatter then prints no message
        // text, just the exception chain.
        super.logp(level, sourceClass, sourceMethod, "", thrown);
    }

    @Override
    public void entering(String sourceClass,
                         String sourceMethod)
    {
        super.entering(sourceClass, sourceMethod);
    }

    public void entering(Object o,
                         String sourceMethod)
    {
        // Uses the runtime class of o, so a subclass instance logs under the subclass name; a null
        // o throws NullPointerException.
        super.entering(o.getClass().getName(), sourceMethod);
    }

    @Override
    public void entering(String sourceClass,
                         String sourceMethod,
                         Object param1)
    {
        super.entering(sourceClass, sourceMethod, param1);
    }

    public void entering(@NotNull Object o,
                         String sourceMethod,
                         Object param1)
    {
        super.entering(o.getClass().getName(), sourceMethod, param1);
    }

    @Override
    public void entering(String sourceClass,
                         String sourceMethod,
                         Object... params)
    {
        super.entering(sourceClass, sourceMethod, params);
    }

    public void entering(@NotNull Object o,
                         String sourceMethod,
                         Object... params)
    {
        super.entering(o.getClass().getName(), sourceMethod, params);
    }

    @Override
    public void exiting(String sourceClass,
                        String sourceMethod)
    {
        super.exiting(sourceClass, sourceMethod);
    }

    public void exiting(@NotNull Object o,
                        String sourceMethod)
    {
        super.exiting(o.getClass().getName(), sourceMethod);
    }

    @Override
    public void exiting(String sourceClass,
                        String sourceMethod,
                        Object result)
    {
        super.exiting(sourceClass, sourceMethod, result);
    }

    public void exiting(@NotNull Object o,
                        String sourceMethod,
                        Object result)
    {
        super.exiting(o.getClass().getName(), sourceMethod, result);
    }

    public void debug(@NotNull Object o,
                      String sourceMethod,
                      String msg)
    {
        // FINEST is below the default INFO level, so debug output is dropped before reaching log
        // unless the level is lowered; entering and exiting log at FINER and are dropped the same
        // way.
        logEntry(Level.FINEST, o.getClass().getName(), sourceMethod, msg);
    }

    public void debug(@NotNull Object o,
                      String sourceMethod,
                      String msg,
                      Object... params)
    {
        logEntry(Level.FINEST, o.getClass().getName(), sourceMethod, msg, params);
    }

    public void info(@NotNull Object o,
                     String sourceMethod,
                     String msg)
    {
        logEntry(Level.INFO, o.getClass().getName(), sourceMethod, msg);
    }

    public void info(@NotNull Object o,
                     String sourceMethod,
                     String msg,
                     Object... params)
    {
        logEntry(Level.INFO, o.getClass().getName(), sourceMethod, msg, params);
    }

    public void warn(@NotNull Object o,
                     String sourceMethod,
                     String msg)
    {
        logEntry(Level.WARNING, o.getClass().getName(), sourceMethod, msg);
    }

    public void warn(@NotNull Object o,
                     String sourceMethod,
                     String msg,
                     Object... params)
    {
        logEntry(Level.WARNING, o.getClass().getName(), sourceMethod, msg, params);
    }

    public void warn(@NotNull Object o,
                     String sourceMethod,
                     Throwable e)
    {
        // Chosen over the String overload when the third argument is a Throwable; logs it at
        // WARNING with an empty message.
        logError(Level.WARNING, o.getClass().getName(), sourceMethod, e);
    }

    public void error(@NotNull Object o,
                      String sourceMethod,
                      String msg)
    {
        logEntry(Level.SEVERE, o.getClass().getName(), sourceMethod, msg);
    }

    public void error(@NotNull Object o,
                      String sourceMethod,
                      String msg,
                      Object... params)
    {
        logEntry(Level.SEVERE, o.getClass().getName(), sourceMethod, msg, params);
    }

    public void error(@NotNull Object o,
                      String sourceMethod,
                      Throwable e)
    {
        // Same as warn with a throwable, at SEVERE.
        logError(Level.SEVERE, o.getClass().getName(), sourceMethod, e);
    }
}
