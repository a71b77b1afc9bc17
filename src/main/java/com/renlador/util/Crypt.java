/*
 * Turns a string into an encrypted string made of chosen digit characters, and back. encrypt
 * encodes the text as UTF-8, zero-pads it to at least one cipher block, encrypts it after a fixed
 * marker byte using the cipher looked up by name, and has RadixConversion write the marker plus
 * ciphertext as a mixed-radix number string. decrypt parses that string back to bytes, checks the
 * marker, decrypts in place and cuts the text at the first zero byte. Both wrap every checked
 * encoding or cipher exception in a RuntimeException.
 */
package com.renlador.util;

import com.renlador.annotation.NotNull;
import com.renlador.crypto.SquareKey;

/**
 * Provides private encryption functions.
 */
public final class Crypt {

    /**
     * Converts between a big-endian unsigned byte number and a string of digits, where mRadix
     * lists one base per digit position, starting at the least significant digit and repeating
     * when the list runs out.
     */
    private static class RadixConversion {

        // Constants
        private static final String DEF_RADIX = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";

        // Variables
        private byte[] mValue = null;
        /**
         * Caches the string form of mValue; getString rebuilds it only while mChanged is set.
         */
        private String mRadixValue;
        private String mDigits = DEF_RADIX.substring(0, 10);
        /**
         * Starts as the single base 10, so an instance converts plain decimal until setRadix
         * replaces it.
         */
        private byte[] mRadix = new byte[1];
        /**
         * Set by setValue and setRadix so the next getString recomputes instead of returning a
         * stale cached string.
         */
        private boolean mChanged;

        // Constructor
        public RadixConversion() {
            mRadix[0] = 10;
            mRadixValue = null;
            mChanged = true;
        }

        /**
         * Copies the current value into the start of buffer and returns its byte count; setValue
         * or setString must run first.
         */
        public int getValue(@NotNull byte[] buffer) {
            if (null == buffer)
                throw new NullPointerException("buffer is a null reference.");
            if (null == mValue)
                throw new IllegalStateException("The value is not initialized.");
            if (buffer.length < mValue.length)
                throw new IllegalArgumentException("buffer is too small to hold the value.");
            System.arraycopy(mValue, 0, buffer, 0, mValue.length);
            return mValue.length;
        }

        /**
         * Keeps a private copy of the first length bytes, so later changes to the caller's buffer
         * do not reach this object.
         */
        public void setValue(@NotNull byte[] buffer, int length) {
            if (null == buffer)
                throw new NullPointerException("buffer is a null reference.");
            if (0 > length)
                throw new IndexOutOfBoundsException("length is negative.");
            if (length > buffer.length)
                throw new IndexOutOfBoundsException("length is larger than the buffer length.");
            mValue = new byte[length];
            System.arraycopy(buffer, 0, mValue, 0, length);
            mChanged = true;
        }

        /**
         * The digit table must hold at least as many characters as the largest base, so it grows
         * to that size; a base above the 62 available characters leaves the radix and digits
         * unchanged.
         */
        public void setRadix(@NotNull byte[] radix) {
            if (null == radix)
                throw new NullPointerException("radix is a null reference.");
            byte digitsCnt = 0;
            for (byte b : radix) {
                if (digitsCnt < b)
                    digitsCnt = b;
            }
            if (digitsCnt > mDigits.length()) {
                if (digitsCnt > DEF_RADIX.length())
                    return;
                mDigits = DEF_RADIX.substring(0, digitsCnt);
            }
            mRadix = new byte[radix.length];
            System.arraycopy(radix, 0, mRadix, 0, radix.length);
            mChanged = true;
        }

        /**
         * Returns null until a value is set.
         */
        public String getString() {
            if (null == mValue)
                return null;
            // Repeated long division: each pass divides the whole number by the base of the
            // current position, and the remainder becomes that position's digit. With value {0x01,
            // 0x00} (256) and radix {10} the passes give digits 6, 5, 2, reversed to "256".
            if (mChanged) {
                int rdxPos = 0;
                StringBuilder radixValue = new StringBuilder();
                byte[] currNum = new byte[mValue.length];
                System.arraycopy(mValue, 0, currNum, 0, mValue.length);
                int currLen = mValue.length;
                while (0 < currLen) {
                    // The position counter cycles through mRadix, so with radix {2, 10} the lowest
                    // digit is base 2, the next base 10, then base 2 again.
                    int divisor = mRadix[rdxPos % mRadix.length] & 255;
                    int offset = 0;
                    int reminder = 0;
                    // When the leading byte is below the divisor, its quotient byte would be zero,
                    // so it seeds the remainder and the quotient is written one byte shorter; this
                    // shrinking of currLen is what ends the loop.
                    if (divisor > (currNum[0] & 255)) {
                        reminder = currNum[0] & 255;
                        offset = 1;
                    }
                    // Quotient bytes are written back over currNum, shifted left by offset, so
                    // currNum always holds the number still to convert.
                    for (int i = offset; i < currLen; ++i) {
                        reminder <<= 8;
                        reminder += currNum[i] & 255;
                        currNum[i - offset] = (byte) (reminder / divisor);
                        reminder %= divisor;
                    }
                    currLen -= offset;
                    ++rdxPos;
                    radixValue.append(mDigits.charAt(reminder));
                }
                // Digits were produced least significant first.
                radixValue.reverse();
                mRadixValue = radixValue.toString();
                mChanged = false;
            }
            return mRadixValue;
        }

        /**
         * Only the leading run of characters found in the digit table is read; parsing stops at
         * the first other character.
         */
        public void setString(@NotNull String value) {
            if (null == value)
                throw new NullPointerException("value is a null reference.");
            int i;
            for (i = 0; i < value.length() && -1 != mDigits.indexOf(value.charAt(i)); ++i);
            mRadixValue = value.substring(0, i);

            int len = mRadixValue.length();
            int currValue, numLen = 0;
            // Chosen so the last, least significant character uses mRadix[0], matching the
            // position order getString uses.
            int radixPos = (len - 1) % mRadix.length;
            // Built little-endian. Every base fits in one byte, so each character adds at most one
            // byte and len bytes are enough.
            byte[] num = new byte[len];
            for (i = 0; i < len; ++i) {
                currValue = 0;
                int j;
                // Multiplies the number so far by this position's base, carrying into a new top
                // byte when needed.
                for (j = 0; j < numLen; ++j) {
                    currValue += (num[j] & 255) * (mRadix[radixPos] & 255);
                    num[j] = (byte) (currValue & 255);
                    currValue >>= 8;
                }
                if (0 < currValue) {
                    num[j] = (byte) currValue;
                    ++numLen;
                }
                // Adds the digit's value with carry. For "256" in base 10 the number becomes 2,
                // then 25, then 256, stored as {0x00, 0x01} with numLen 2.
                currValue = mDigits.indexOf(mRadixValue.charAt(i));
                for (j = 0; 0 < currValue; ++j) {
                    currValue += (num[j] & 255);
                    num[j] = (byte) (currValue & 255);
                    currValue >>= 8;
                }
                if (j > numLen)
                    numLen = j;
                if (radixPos == 0)
                    radixPos = mRadix.length - 1;
                else --radixPos;
            }

            // Reversed into big-endian order; leading zero bytes are never counted, so mValue has
            // the shortest length for the number.
            mValue = new byte[numLen];
            for (i = 0; i < numLen; ++i)
                mValue[i] = num[numLen - i - 1];
        }
    }

    // Constructor -----------------------------------
    private Crypt() {
    }

    /**
     * Encrypts the source.
     *
     * @param value  the source
     * @param key    the crypt key
     * @param radix  the characters used for generating the result string
     * @return the result string.
     */
    @NotNull
    public static String encrypt(@NotNull String value, @NotNull byte[] key, @NotNull byte[] radix) {
        if (null == value)
            throw new NullPointerException("value is a null reference.");
        if (null == key)
            throw new NullPointerException("key is a null reference.");
        if (null == radix)
            throw new NullPointerException("radix is a null reference.");

        try {
            byte[] dataBin = value.getBytes("UTF-8");

            com.renlador.crypto.Cipher square = com.renlador.crypto.Cipher.getInstance("Square/CTS");
            int len = dataBin.length;
            if (len < square.getBlockSize())
                len = square.getBlockSize();

            // Byte 0 is the marker and bytes 1..len the data, zero-padded when the text is shorter
            // than a block; the padding zeros are what decrypt later uses to find the end of the
            // text.
            byte[] buffer = new byte[len + 2];
            // A nonzero leading byte keeps the conversion from dropping leading zero bytes of the
            // ciphertext, which setString would otherwise lose, and gives decrypt a byte to check.
            buffer[0] = 0x49;
            System.arraycopy(dataBin, 0, buffer, 1, dataBin.length);

            java.security.Key cipherKey = new SquareKey(key);
            // decrypt builds the same zero-filled IV of block size, so both directions must keep
            // it identical.
            byte[] iv = new byte[square.getBlockSize()];
            javax.crypto.spec.IvParameterSpec ivSpec = new javax.crypto.spec.IvParameterSpec(iv);
            square.init(javax.crypto.Cipher.ENCRYPT_MODE, cipherKey, ivSpec);
            // Encrypts the len data bytes in place, leaving the marker at index 0 untouched.
            square.doFinal(buffer, 1, len, buffer, 1);

            RadixConversion r = new RadixConversion();
            r.setRadix(radix);
            // Converts the marker plus ciphertext, len + 1 bytes in all.
            r.setValue(buffer, len + 1);
            return r.getString();

        } catch (java.io.UnsupportedEncodingException e) {
            // Every checked exception is rethrown unchecked, so callers need no throws clause.
            throw new RuntimeException(e);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (javax.crypto.NoSuchPaddingException e) {
            throw new RuntimeException(e);
        } catch (java.security.InvalidKeyException e) {
            throw new RuntimeException(e);
        } catch (java.security.InvalidAlgorithmParameterException e) {
            throw new RuntimeException(e);
        } catch (javax.crypto.ShortBufferException e) {
            throw new RuntimeException(e);
        } catch (javax.crypto.BadPaddingException e) {
            throw new RuntimeException(e);
        } catch (javax.crypto.IllegalBlockSizeException e) {
            throw new RuntimeException(e);
        }   // catch
    }   // encrypt

    /**
     * Decrypts the source.
     *
     * @param value the source
     * @param key   the crypt key
     * @param radix the characters used for generating the source string
     * @return the decrypted string
     */
    @NotNull
    public static String decrypt(@NotNull String value, @NotNull byte[] key, @NotNull byte[] radix) {
        if (null == value)
            throw new NullPointerException("value is a null reference.");
        if (null == key)
            throw new NullPointerException("key is a null reference.");
        if (null == radix)
            throw new NullPointerException("radix is a null reference.");

        try {
            // Each character adds at most one byte, so a buffer of string length plus one holds
            // the parsed value.
            int len = value.length();
            byte[] buffer = new byte[len + 1];

            RadixConversion r = new RadixConversion();
            r.setRadix(radix);
            r.setString(value);
            // len becomes the parsed byte count, marker included.
            len = r.getValue(buffer);
            // A missing marker means the string was not produced by encrypt with this radix.
            if (0x49 != buffer[0])
                throw new NumberFormatException("invalid format");

            com.renlador.crypto.Cipher square = com.renlador.crypto.Cipher.getInstance("Square/CTS");
            java.security.Key cipherKey = new com.renlador.crypto.SquareKey(key);
            byte[] iv = new byte[square.getBlockSize()];
            javax.crypto.spec.IvParameterSpec ivSpec = new javax.crypto.spec.IvParameterSpec(iv);
            square.init(javax.crypto.Cipher.DECRYPT_MODE, cipherKey, ivSpec);
            // Decrypts everything after the marker in place.
            square.doFinal(buffer, 1, len - 1, buffer, 1);
            // Stops at the first zero byte or the buffer end, which drops the zero padding encrypt
            // added to short texts.
            for (len = 1; len < buffer.length && 0 != buffer[len]; ++len);
            return new String(buffer, 1, len - 1, "UTF-8");

        } catch (java.io.UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (javax.crypto.NoSuchPaddingException e) {
            throw new RuntimeException(e);
        } catch (java.security.InvalidKeyException e) {
            throw new RuntimeException(e);
        } catch (java.security.InvalidAlgorithmParameterException e) {
            throw new RuntimeException(e);
        } catch (javax.crypto.ShortBufferException e) {
            throw new RuntimeException(e);
        } catch (javax.crypto.BadPaddingException e) {
            throw new RuntimeException(e);
        } catch (javax.crypto.IllegalBlockSizeException e) {
            throw new RuntimeException(e);
        }   // catch
    }   // decrypt
}
