/*
 * Checks DateFormat formatting and parsing with an explicit pattern and zone and with the default
 * pattern, and its refusal of text that is no date.
 */
package com.renlador.text;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.text.ParseException;
import java.util.Date;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

class DateFormatTest {

    private static final Date DATE = new Date(1234567890000L);

    @Test
    void formatAndParseRoundTrip() throws ParseException {
        // Tokyo is nine hours ahead of UTC, so 23:31:30 UTC shows there as 08:31:30 on the next
        // day.
        TimeZone tokyo = TimeZone.getTimeZone("Asia/Tokyo");
        String pattern = "yyyy-MM-dd'T'HH:mm:ss";

        assertEquals("2009-02-13T23:31:30", DateFormat.format(DATE, TimeZone.getTimeZone("UTC"), pattern));
        // Parsing the formatted text with the same pattern must give back the exact millisecond
        // value.
        assertEquals(DATE, DateFormat.parse(DateFormat.format(DATE, pattern), pattern));
        // The zone and the default pattern replace those of the call before.
        assertEquals("14.02.2009 08:31:30", DateFormat.format(DATE, tokyo));
        assertEquals(DATE, DateFormat.parse("14.02.2009 08:31:30", tokyo));
    }

    @Test
    void unparsableStringThrows() {
        assertThrows(ParseException.class, () -> DateFormat.parse("not a date"));
    }
}
