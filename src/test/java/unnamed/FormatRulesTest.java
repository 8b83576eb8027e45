/*
 * Pins the text formats used by list rows and the player: clock times from milliseconds or
 * seconds, shortened view counts, and dates that are either reformatted or passed through.
 */
package unnamed;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The list rows' and the player's text rules: times, view counts, dates. */
public class FormatRulesTest {

    @Test
    public void playerTimesAreMillisecondsAndVideoLengthsSeconds() {
        assertEquals("1:23", DurationFormatter.format(83000));
        // 3725000 ms is 3725 s, which is 1 h 2 min 5 s; once an hour is shown, minutes are padded
        // to two digits.
        assertEquals("1:02:05", DurationFormatter.format(3725000));
        assertEquals("1:23", DurationFormatter.formatDuration(83));
        assertEquals("1:02:05", DurationFormatter.formatDuration(3725));
        // A negative length prints as zero.
        assertEquals("0:00", DurationFormatter.formatDuration(-1));
    }

    @Test
    public void countsShortenAtEachThousandAndDatesReadOrPassThrough() {
        assertEquals("999", AppUtils.formatCount(999));
        assertEquals("1.2K", AppUtils.formatCount(1234));
        // 999950 is 999.95K, which rounds to 1000 and so moves up to the next suffix, printing 1M
        // with no ".0".
        assertEquals("1M", AppUtils.formatCount(999950));
        assertEquals("5.6M", AppUtils.formatCount(5600000));
        // B is the largest suffix, so larger counts keep growing the number in front of it.
        assertEquals("2000B", AppUtils.formatCount(2000000000000L));

        assertEquals("May 17, 2020", AppUtils.formatDate("2020-05-17T08:00:00Z"));
        assertEquals("2 years ago", AppUtils.formatDate("2 years ago"));
        assertEquals("", AppUtils.formatDate(null));
    }
}
