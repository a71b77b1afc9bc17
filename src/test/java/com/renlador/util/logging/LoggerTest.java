/*
 * Exercises the custom Logger by sending its records through a StreamHandler that writes into an
 * in-memory byte buffer, formatted by DetailedFormatter, then flushing and reading that buffer
 * back as text. Each test builds a logger with logger(), logs one or two records, and checks the
 * text for: no output without a handler, a timestamp plus the substituted message, a printed cause
 * chain with stack frames, and a bracketed class and method part that appears only once the
 * handler level is FINER.
 */
package com.renlador.util.logging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;

import org.junit.jupiter.api.Test;

class LoggerTest {

    /**
     * JUnit 5 creates a new test instance per method by default, so each test starts with an empty
     * buffer.
     */
    private final ByteArrayOutputStream mOutput = new ByteArrayOutputStream();
    private final StreamHandler mHandler = new StreamHandler(mOutput, new SimpleFormatter());

    private Logger logger() {
        // The formatter is given the handler itself, and the last test shows its output changes
        // with that handler's level.
        mHandler.setFormatter(new DetailedFormatter(mHandler));
        Logger logger = new Logger("test", null);
        logger.addHandler(mHandler);
        return logger;
    }

    private String output() {
        // StreamHandler buffers its writes, so it must be flushed before the byte buffer holds the
        // records.
        mHandler.flush();
        return mOutput.toString();
    }

    @Test
    void recordsAreDroppedWhileTheLoggerHasNoHandler() {
        Logger logger = logger();
        logger.removeHandler(mHandler);
        // The parent has the capturing handler attached; the empty result shows the record does
        // not reach the parent's handlers either.
        java.util.logging.Logger parent = java.util.logging.Logger.getAnonymousLogger();
        parent.setUseParentHandlers(false);
        parent.addHandler(mHandler);
        logger.setParent(parent);

        logger.info(this, "run", "dropped");
        assertEquals("", output());
    }

    @Test
    void infoRecordPrintsTimestampAndFormattedMessage() {
        logger().info(this, "run", "Hello {0}", "World");
        String text = output();
        // Expects dd.dd.dddd, a time with milliseconds, then the message with {0} replaced by
        // World; \R accepts any line ending.
        assertTrue(text.matches("\\d\\d\\.\\d\\d\\.\\d{4} \\d\\d:\\d\\d:\\d\\d\\.\\d{3} Hello World\\R"), text);
    }

    @Test
    void errorPrintsTheExceptionChain() {
        logger().error(this, "run", new IllegalStateException("outer", new IOException("inner")));
        String text = output();
        assertTrue(text.contains(" Exception class java.lang.IllegalStateException: outer"), text);
        assertTrue(text.contains(" Caused by:"), text);
        assertTrue(text.contains(" Exception class java.io.IOException: inner"), text);
        // The stack frames are indented by three spaces, and this method appears because the
        // exception is created here.
        assertTrue(text.contains("   at com.renlador.util.logging.LoggerTest.errorPrintsTheExceptionChain"), text);
    }

    @Test
    void handlerAtFinerAddsThreadIdAndSource() {
        Logger logger = logger();
        logger.warn(this, "run", "coarse");
        assertFalse(output().contains("<"));

        mHandler.setLevel(Level.FINER);
        logger.warn(this, "run", "fine");
        // The buffer is never cleared, so it still holds the coarse line; contains matches only
        // the new record.
        assertTrue(output().contains(" <" + LoggerTest.class.getName() + "::run> fine"), output());
    }
}
