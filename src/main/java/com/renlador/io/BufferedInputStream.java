package com.renlador.io;

import com.renlador.annotation.NotNull;

import java.io.IOException;
import java.io.InputStream;

/**
 * Buffered reader over a stream of known size. fillBuffer must add bytes after bufPos. If it adds
 * none before the end, read throws. A negative pos marks the stream closed.
 */
public abstract class BufferedInputStream extends InputStream {

    private static final int DEFAULTBUFFERSIZE = 8192;    // default buffer's size
    protected long size;    // bytes
    protected long pos;    // bytes
    protected long mark;    // bytes mark
    protected int markLimit;    // bytes mark limit
    /**
     * Set when the buffer is discarded, so the next fill cannot simply continue after the bytes
     * last buffered.
     */
    protected boolean needsSeek;
    protected byte[] buf;
    protected int bufPos;
    protected int bufCount;

    public BufferedInputStream(int size) {
        this(size, DEFAULTBUFFERSIZE);
    }

    public BufferedInputStream(int size, int bufSize) {
        this.size = size;
        this.pos = 0;
        this.mark = -1;
        this.markLimit = 0;
        this.needsSeek = false;
        this.buf = new byte[bufSize];
        this.bufCount = 0;
        this.bufPos = 0;
    }

    protected abstract void fillBuffer() throws IOException;

    @Override
    public synchronized int available() throws IOException {
        if (0 > this.pos) {
            throw new IOException("Stream is closed.");
        }

        // Bytes left to read. Size comes from an int argument, so this fits an int while pos stays
        // between 0 and size.
        return (int)(this.size - this.pos);
    }

    @Override
    public synchronized void close() throws IOException {
        if (0 > this.pos) {
            return;    // already closed
        }

        // free resources
        this.pos = -1;
        this.mark = -1;
        this.markLimit = 0;
        this.needsSeek = false;
        // After this, every method except close, mark and markSupported throws, because pos is
        // negative.
        this.buf = null;
        this.bufCount = -1;
        this.bufPos = -1;
    }

    @Override
    public synchronized void mark(int readLimit) {
        // set mark and mark limit position
        this.markLimit = readLimit;
        // The read limit is stored but reset never checks it, so a mark stays usable until close.
        this.mark = this.pos;
    }

    @Override
    public boolean markSupported() {
        return true;
    }

    @Override
    public synchronized void reset() throws IOException {
        if (0 > this.pos) {
            throw new IOException("Stream is closed.");
        }
        if (0 > this.mark) {
            throw new IOException("Stream not marked or readLimit exceeded.");
        }

        // Stream position of buf[0]. For example, pos 100 with bufPos 30 gives 70. Mark 80 then
        // reuses the buffer at bufPos 10, while mark 60 drops the buffer and asks for a seek.
        final long bufStart = this.pos - this.bufPos;
        // Only the lower bound is checked, since mark is never ahead of pos.
        if (this.mark < bufStart) {
            // mark is out of buffer's range
            this.bufCount = 0;
            this.bufPos = 0;
            this.needsSeek = true;
        }
        else {
            // mark is inside the buffer's range
            this.bufPos = (int)(this.mark - bufStart);
        }

        // reset position
        this.pos = this.mark;
    }

    @Override
    public synchronized int read() throws IOException {
        if (0 > this.pos) {
            throw new IOException("Stream is closed.");
        }

        // no more bytes
        if (0 == available()) {
            return -1;
        }

        if (this.bufPos == this.bufCount) {
            // fill buffer and check that are some bytes remains
            fillBuffer();
            if (this.bufPos == this.bufCount) {
                throw new IOException("Unable to fill internal buffer.");
            }
        }

        final int value = this.buf[this.bufPos++] & 0xFF;
        ++this.pos;
        return value;
    }

    @Override
    public synchronized int read(@NotNull byte[] buffer) throws IOException {
        if (0 > this.pos) {
            throw new IOException("Stream is closed.");
        }
        if (null == buffer) {
            throw new NullPointerException("b is a null reference.");
        }

        return read(buffer, 0, buffer.length);
    }

    @Override
    public synchronized int read(@NotNull byte[] buffer, int off, int len) throws IOException {
        if (0 > this.pos) {
            throw new IOException("Stream is closed.");
        }
        if (null == buffer) {
            throw new NullPointerException("b is a null reference.");
        }
        if (0 > off) {
            throw new IndexOutOfBoundsException("off is negative.");
        }
        if (0 > len) {
            throw new IndexOutOfBoundsException("len is negative.");
        }
        if (off + len > buffer.length) {
            throw new IndexOutOfBoundsException("off+len is greater than the length of b.");
        }

        // no more bytes
        if (0 == available()) {
            // At end of stream a zero-length request returns -1. Before the end it returns 0
            // without filling.
            return -1;
        }

        int result = 0;
        while (0 < len) {
            if (this.bufPos == this.bufCount) {
                // fill buffer and check that are some bytes remains
                fillBuffer();
                if (this.bufPos == this.bufCount) {
                    throw new IOException("Unable to fill internal buffer.");
                }
            }

            // length of buffer to read
            final int rdLen = Math.min(this.bufCount - this.bufPos, len);

            // read stream from buffer
            System.arraycopy(this.buf, this.bufPos, buffer, off, rdLen);

            // update buffer position, offset and remaining bytes
            this.bufPos += rdLen;
            off += rdLen;
            len -= rdLen;

            // update stream's position and result
            this.pos += rdLen;
            result += rdLen;

            // Stops at size even if the buffer holds more bytes, so the result can be less than
            // len.
            if (this.pos == this.size) {
                break;    // end of stream
            }
        }

        return result;
    }

    @Override
    public synchronized long skip(long n) throws IOException {
        if (0 > this.pos) {
            throw new IOException("Stream is closed.");
        }

        // no more bytes
        if (0 == available()) {
            return 0;
        }

        // A negative n returns 0. An n of 0 falls through and moves nothing.
        if (0 > n) {    // nothing to skip
            return 0;
        }

        final long skipped = Math.min(this.size - this.pos, n);

        // Skipping exactly the remaining buffered bytes keeps the buffer, and the next read
        // refills it. Skipping one byte more drops the buffer and sets needsSeek.
        if (skipped > this.bufCount - this.bufPos) {
            // out of buffer's range
            this.bufCount = 0;
            this.bufPos = 0;
            this.needsSeek = true;
        }
        else {
            // skip inside buffer
            this.bufPos += skipped;
        }

        // update file position
        this.pos += skipped;

        return skipped;
    }

}
