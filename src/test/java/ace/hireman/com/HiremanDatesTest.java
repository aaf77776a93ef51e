/*
 * Plain JUnit tests, with no Android runtime, of the static date helpers in HiremanBaseActivity:
 * signed day counts, month counts with a grace period and a flag, strict dd/MM/yyyy checks, and
 * the fallback of parseDate on an impossible date.
 */
package ace.hireman.com;

import static ace.hireman.com.HiremanBaseActivity.daysBetween;
import static ace.hireman.com.HiremanBaseActivity.isValidDate;
import static ace.hireman.com.HiremanBaseActivity.monthsBetween;
import static ace.hireman.com.HiremanBaseActivity.parseDate;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;
import org.junit.Test;

public class HiremanDatesTest {
    /**
     * Parses in the default time zone; the same parse runs in both arguments, so day counts are
     * not thrown off by the zone.
     */
    private static Date d(String s) throws Exception {
        return new SimpleDateFormat("dd/MM/yyyy").parse(s);
    }

    @Test
    public void daysBetweenCountsCalendarDaysSigned() throws Exception {
        assertEquals(0, daysBetween(d("15/06/2026"), d("15/06/2026")));
        assertEquals(20, daysBetween(d("12/11/2025"), d("02/12/2025")));
        // Swapping the dates flips the sign instead of returning an absolute value.
        assertEquals(-20, daysBetween(d("02/12/2025"), d("12/11/2025")));
        // February 2025 has 28 days, so 31/01 to 01/03 is 29 days.
        assertEquals(29, daysBetween(d("31/01/2025"), d("01/03/2025")));
    }

    @Test
    public void monthsBetweenCountsPartMonthAfterGrace() throws Exception {
        assertEquals(0, monthsBetween(d("15/06/2026"), d("15/06/2026"), 5, true));
        // A to date before the from date gives 0, not a negative count.
        assertEquals(0, monthsBetween(d("15/06/2026"), d("20/09/2025"), 5, true));
        assertEquals(9, monthsBetween(d("20/09/2025"), d("15/06/2026"), 5, true));
        assertEquals(1, monthsBetween(d("10/01/2026"), d("10/02/2026"), 5, true));
        // Two days late is within the grace of 5 with the flag true, so 0 months; with the flag
        // false the same gap counts 1.
        assertEquals(0, monthsBetween(d("12/11/2025"), d("14/11/2025"), 5, true));
        assertEquals(1, monthsBetween(d("12/11/2025"), d("14/11/2025"), 5, false));
        // Month ends count as a full month: 31/01 to 28/02 gives 1 even with no grace.
        assertEquals(1, monthsBetween(d("31/01/2025"), d("28/02/2025"), 0, false));
        assertEquals(2, monthsBetween(d("31/01/2025"), d("31/03/2025"), 5, true));
    }

    @Test
    public void validAndParsedDates() throws Exception {
        assertTrue(isValidDate("15/06/2026"));
        // Surrounding spaces are accepted and 29/02 passes only in a leap year.
        assertTrue(isValidDate(" 29/02/2024 "));
        assertFalse(isValidDate("29/02/2025"));
        assertFalse(isValidDate("2026/06/15"));
        assertFalse(isValidDate(""));
        assertEquals(d("15/06/2026"), parseDate("15/06/2026"));
        long now = System.currentTimeMillis();
        // An impossible date parses to about the current time, within a minute.
        assertTrue(Math.abs(parseDate("31/02/2025").getTime() - now) < 60000);
    }
}
