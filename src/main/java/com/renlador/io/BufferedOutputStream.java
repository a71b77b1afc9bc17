/*
 * Collects written bytes in a fixed array and leaves the actual output to a subclass through
 * flushBuffer. The write methods call flushBuffer whenever the array is full, and flush and close
 * call it when the array holds anything. pos counts every byte accepted and doubles as the closed
 * flag: close sets it to -1 and drops the buffer. After that, write and flush throw IOException
 * and a second close does nothing.
 */
package com.renlador.io;

import com.renlador.annotation.NotNull;

import java.io.IOException;
import java.io.OutputStream;

public abstract class BufferedOutputStream extends OutputStream {

    private static final int DEFAULTBUFFERSIZE = 8192;    // default buffer's size
    /**
     * Running count of bytes accepted; a negative value marks the stream as closed.
     */
    protected long pos = 0;    // bytes
    protected boolean isDirty;
    protected byte[] buf;
    protected int bufCount;

    public BufferedOutputStream() {
        this(DEFAULTBUFFERSIZE);
    }

    public BufferedOutputStream(int bufSize) {
        this.buf = new byte[bufSize];
        this.bufCount = 0;
        this.isDirty = false;
    }

    /**
     * Must write out buf[0..bufCount) and lower bufCount; the write methods treat a buffer that is
     * still full afterwards as a failure.
     */
    protected abstract void flushBuffer() throws IOException;

    @Override
    public synchronized void write(int value) throws IOException {
        if (0 > this.pos) {
            throw new IOException("Stream is closed.");
        }

        if (this.bufCount == this.buf.length) {
            // buffer full
            flushBuffer();
            if (this.bufCount == this.buf.length) {
                throw new IOException("Unable to flush internal buffer.");
            }
        }

        // Only the low eight bits of value are kept, as OutputStream.write(int) requires, so 0x1FF
        // is stored as 0xFF.
        this.buf[this.bufCount++] = (byte)(value & 0xFF);

        // update file position
        ++this.pos;

        // set file as dirty
        this.isDirty = true;
    }

    @Override
    public synchronized void write(@NotNull byte[] buffer) throws IOException {
        if (0 > this.pos) {
            throw new IOException("Stream is closed.");
        }
        if (null == buffer) {
            throw new NullPointerException("b is a null reference.");
        }

        write(buffer, 0, buffer.length);
    }

    @Override
    public synchronized void write(@NotNull byte[] buffer, int off, int len) throws IOException {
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

        // Copies in chunks no larger than the free space and flushes between chunks. With an
        // 8192-byte buffer holding 8000 bytes, a 500-byte write stores 192 bytes, flushes, then
        // stores the remaining 308.
        while (0 < len) {
            if (this.bufCount == this.buf.length) {
                // buffer full
                flushBuffer();
                if (this.bufCount == this.buf.length) {
                    throw new IOException("Unable to flush internal buffer.");
                }
            }

            // length of buffer to write
            final int wrLen = Math.min(this.buf.length - this.bufCount, len);

            // write stream into buffer
            System.arraycopy(buffer, off, this.buf, this.bufCount, wrLen);

            // update buffer position, offset and remaining bytes
            this.bufCount += wrLen;
            off += wrLen;
            len -= wrLen;

            // update file position
            this.pos += wrLen;
        }

        // set file as dirty
        this.isDirty = true;
    }

    @Override
    public synchronized void flush() throws IOException {
        if (0 > this.pos) {
            throw new IOException("Stream is closed.");
        }

        if (0 < this.bufCount) {    // check if buffer contains any bytes
            flushBuffer();
        }
    }

    @Override
    public synchronized void close() throws IOException {
        if (0 > this.pos) {
            return;    // already closed
        }

        // Pending bytes are written out before the buffer is released, since nothing can reach
        // them afterwards.
        if (0 < this.bufCount) {    // check if buffer contains any bytes
            flushBuffer();
        }

        // free resources
        this.pos = -1;
        this.buf = null;
        this.bufCount = -1;
    }

}
