/*
 * Robolectric tests of the expiry report screen, opened from the main screen with its period panel
 * showing. The from and to fields are set either as text or through the date panel opened by
 * touching a field. A report button (agreement, insurance, permit, tax) then loads matching rows,
 * which the report helper reduces to agreement number and date. marked checks which report button
 * looks chosen. The search box and the filter panel narrow a loaded report the same way as on the
 * other list screens, and the drawer hands the next screen back to main.
 */
package ace.hireman.com;

import static ace.hireman.com.TestPhone.click;
import static ace.hireman.com.TestPhone.find;
import static ace.hireman.com.TestPhone.items;
import static ace.hireman.com.DuePendingTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ExpiryTest {
    private MainActivity main;

    /**
     * Keeps main so handBack can see what this screen returns.
     */
    private ExpiryActivity open() {
        main = TestPhone.login();
        click(main, "Expiry Reports");
        return TestPhone.follow(main, ExpiryActivity.class);
    }

    /**
     * Writes dd-MM-yyyy text straight into the fields, skipping the date panel.
     */
    private static void period(Activity ex, String from, String to) {
        ((EditText) ex.findViewById(R.id.etEXfrom)).setText(from);
        ((EditText) ex.findViewById(R.id.etEXto)).setText(to);
    }

    /**
     * Gives "[HP002 05/03/2026, ...]" from data0 and data3 per row, or "[]" when the report is
     * empty.
     */
    private static String report(Activity ex) {
        List<String> out = new ArrayList<>();
        for (Map<String, String> row : items(ex.findViewById(R.id.lvEXLst))) out.add(row.get("data0") + " " + row.get("data3"));
        return out.toString();
    }

    /** Shows as chosen: its own orange drawable, with no button tint laid over it. */
    private static boolean marked(Activity ex, int id) {
        // The background must be a GradientDrawable or the cast throws, and a button counts as
        // chosen only if it also has no background tint.
        View button = ex.findViewById(id);
        return ViewCompat.getBackgroundTintList(button) == null
                && ((GradientDrawable) button.getBackground()).getColor().getDefaultColor() == 0xFFFF9800;
    }

    /**
     * A touch-down on the field opens the date panel, which must be visible before the date is
     * set; m is zero-based, so 11 means December.
     */
    private static void pick(ExpiryActivity ex, int field, int y, int m, int d) {
        long t = SystemClock.uptimeMillis();
        ex.findViewById(field).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(View.VISIBLE, ex.findViewById(R.id.llEXdp).getVisibility());
        ((DatePicker) ex.findViewById(R.id.dpEX)).updateDate(y, m, d);
    }

    @Test
    public void opensFromMainAndHandsBackTheChosenScreen() {
        ExpiryActivity ex = open();
        View panel = ex.findViewById(R.id.llEXperiod);
        assertEquals(View.VISIBLE, panel.getVisibility());
        period(ex, "01-03-2026", "30-06-2026");
        // Show loads the agreement report for the typed period and hides the panel; btnEXdat
        // reopens it and Close hides it again without changing the rows.
        find(panel, "Show").performClick();
        assertEquals(View.GONE, panel.getVisibility());
        ex.findViewById(R.id.btnEXdat).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        find(panel, "Close").performClick();
        assertEquals(View.GONE, panel.getVisibility());
        // Four agreements fall due to end between 01-03-2026 and 30-06-2026, in date order.
        assertEquals("[HP002 05/03/2026, HP006 01/04/2026, HP007 10/05/2026, HP004 12/06/2026]", report(ex));
        Map<String, String> first = items(ex.findViewById(R.id.lvEXLst)).get(0);
        assertEquals("P. Kandasamy TN30AC5678", first.get("data1") + " " + first.get("data2"));
        assertTrue(marked(ex, R.id.btnEXagr));

        NavigationView nav = ex.findViewById(R.id.EXnav_view);
        ex.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_DuePend));
        TestPhone.handBack(main, ex, 2, DuePendingActivity.class);
    }

    @Test
    public void datesArePickedIntoFromAndTo() {
        ExpiryActivity ex = open();
        View datePanel = ex.findViewById(R.id.llEXdp);
        // The fields start at 2020 dates so the picked values can be seen replacing them.
        period(ex, "01-01-2020", "01-01-2020");
        ex.findViewById(R.id.btnEXdat).performClick();
        pick(ex, R.id.etEXfrom, 2026, 11, 15);
        // The panel heading shows the weekday with the picked date, here December 15 2026 as
        // "Tuesday 15-12-2026".
        assertEquals("Tuesday 15-12-2026", ((TextView) ex.findViewById(R.id.tvEXdp)).getText().toString());
        find(datePanel, "Set").performClick();
        assertEquals(View.GONE, datePanel.getVisibility());
        pick(ex, R.id.etEXto, 2027, 0, 31);
        find(datePanel, "Set").performClick();
        assertEquals("15-12-2026", ((EditText) ex.findViewById(R.id.etEXfrom)).getText().toString());
        assertEquals("31-01-2027", ((EditText) ex.findViewById(R.id.etEXto)).getText().toString());
        // Close drops the picked June date, so the to field keeps 31-01-2027.
        pick(ex, R.id.etEXto, 2027, 5, 1);
        find(datePanel, "Close").performClick();
        assertEquals(View.GONE, datePanel.getVisibility());
        assertEquals("31-01-2027", ((EditText) ex.findViewById(R.id.etEXto)).getText().toString());
        // The insurance report then runs over the period picked above.
        ex.findViewById(R.id.btnEXins).performClick();
        assertEquals("[HP009 18/12/2026, HP005 28/12/2026, HP007 09/01/2027, HP003 15/01/2027, HP010 25/01/2027]",
                report(ex));
    }

    @Test
    public void eachReportKindSearchAndFilter() {
        ExpiryActivity ex = open();
        period(ex, "15-12-2026", "31-01-2027");
        ex.findViewById(R.id.btnEXpermit).performClick();
        assertEquals("[HP006 15/12/2026, HP005 05/01/2027, HP008 12/01/2027]", report(ex));
        // Only one report button looks chosen at a time: permit is marked and agreement is not.
        assertTrue(marked(ex, R.id.btnEXpermit));
        assertFalse(marked(ex, R.id.btnEXagr));
        ex.findViewById(R.id.btnEXagr).performClick();
        // The same period gives no agreement expiries.
        assertEquals("[]", report(ex));
        period(ex, "01-01-2027", "28-02-2027");
        ex.findViewById(R.id.btnEXtax).performClick();
        assertEquals("[HP007 31/01/2027, HP005 28/02/2027]", report(ex));

        period(ex, "15-12-2026", "31-01-2027");
        ex.findViewById(R.id.btnEXins).performClick();
        ((EditText) ex.findViewById(R.id.etEXsearch)).setText("TN77");
        ex.findViewById(R.id.btnEXsearch).performClick();
        // The search text keeps only the TN77 rows of the insurance report.
        assertEquals("[HP009 18/12/2026, HP005 28/12/2026, HP003 15/01/2027]", report(ex));

        View filterPanel = ex.findViewById(R.id.RlEXFilter);
        // Company kind 3 lists two companies; choosing Kaveri Auto Finance on top of the search
        // leaves HP003.
        assertEquals("Kaveri Auto Finance,Sri Ganesh Finance", TestPhone.filter(ex, R.id.btnEXfilter,
                R.id.spnEXFilter, R.id.etEXFsearch, ex.findViewById(R.id.lvEXFilter), 3, "", "Kaveri Auto Finance"));
        assertEquals(View.GONE, filterPanel.getVisibility());
        TextView header = ex.findViewById(R.id.tvEXhdrflt);
        assertEquals("Company : Kaveri Auto Finance", header.getText().toString());
        assertEquals(View.VISIBLE, header.getVisibility());
        assertEquals("[HP003 15/01/2027]", report(ex));

        // The header reopens the filter panel; position 0 removes the filter and brings back the
        // three searched rows.
        header.performClick();
        ((Spinner) ex.findViewById(R.id.spnEXFilter)).setSelection(0);
        idle();
        assertEquals("[HP009 18/12/2026, HP005 28/12/2026, HP003 15/01/2027]", report(ex));
        assertEquals(View.GONE, header.getVisibility());
    }
}
