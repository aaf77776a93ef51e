/*
 * Robolectric tests of the dues-pending screen, opened from the main screen with the up-to date
 * pinned in MyPref. The list stays empty until a search or the data panel loads it. Rows are
 * adapter maps read through TestPhone.items, and helpers pick out data0 or chosen columns of one
 * agreement. The tests cover the pending figures before and after changing the up-to date, the
 * data panel, the search box, the filter panel with its header, and the drawer handing a screen
 * choice back to main.
 */
package ace.hireman.com;

import static ace.hireman.com.TestPhone.click;
import static ace.hireman.com.TestPhone.find;
import static ace.hireman.com.TestPhone.items;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DuePendingTest {
    /**
     * Kept so handBack can check the result main receives after this screen finishes.
     */
    private MainActivity main;

    private DuePendingActivity open() {
        main = TestPhone.login();
        // the up-to date as DateActivity would store it, so the figures do not hang on today
        main.getSharedPreferences("MyPref", 0).edit().putString("uptodate", "10-12-2026").commit();
        click(main, "Dues Pending");
        return TestPhone.follow(main, DuePendingActivity.class);
    }

    /**
     * Runs main-looper work due within 100 ms; it is used after Spinner.setSelection so the posted
     * selection handling runs before the list is read.
     */
    static void idle() {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    private static List<String> agreements(Activity dp) {
        List<String> out = new ArrayList<>();
        for (Map<String, String> row : items(dp.findViewById(R.id.lvDPLst))) out.add(row.get("data0"));
        return out;
    }

    /**
     * Returns the first row whose data0 equals agr, followed by the requested columns in the given
     * order; a missing column prints "null" and an absent agreement returns null.
     */
    private static String row(Activity dp, String agr, int... cols) {
        for (Map<String, String> row : items(dp.findViewById(R.id.lvDPLst))) {
            if (!agr.equals(row.get("data0"))) continue;
            StringBuilder s = new StringBuilder(agr);
            for (int c : cols) s.append('|').append(row.get("data" + c));
            return s.toString();
        }
        return null;
    }

    /**
     * Columns 1 to 11, every column the HP008 and HP005 checks compare.
     */
    private static final int[] ALL = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11};

    @Test
    public void opensFromMainAndHandsBackTheChosenScreen() {
        DuePendingActivity dp = open();
        dp.findViewById(R.id.btnDPsearch).performClick();
        // Seven agreements have dues pending by 10-12-2026; the rest are left out.
        assertEquals(Arrays.asList("HP008", "HP004", "HP007", "HP003", "HP006", "HP009", "HP005"), agreements(dp));

        NavigationView nav = dp.findViewById(R.id.DPnav_view);
        // Choosing Expiry finishes this screen and hands id 3 back to main, which then opens
        // ExpiryActivity.
        dp.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_Expiry));
        assertTrue(dp.isFinishing());
        TestPhone.handBack(main, dp, 3, ExpiryActivity.class);
    }

    @Test
    public void figuresOfPaidPartPaidAndUnpaidAndTheUpToDate() {
        DuePendingActivity dp = open();
        dp.findViewById(R.id.btnDPsearch).performClick();
        // Dues 7 to 12 are pending: 6 x 27500 = 165000, the amount left from 330000 after 165000
        // was received.
        assertEquals("HP008|A. Shanmugam|TN28AZ1357|05/07/2025|330000|165000|165000|7-12| 6 x 27500"
                + "|05/02/2026-05/07/2026|27/01/2026|27500", row(dp, "HP008", ALL));
        assertEquals("HP005|V. Manikandan|TN77Q3210|20/08/2025|78000|0|78000|1-12| 12 x 6500"
                + "|20/09/2025-20/08/2026|null|null", row(dp, "HP005", ALL));
        // due 6 part paid: the pending amounts, and the latest receipt across the year end
        assertEquals("HP004|384000|180000|204000| 1 x 12000 6 x 32000|05/01/2026|20000",
                row(dp, "HP004", 4, 5, 6, 8, 10, 11));

        shadowOf(dp).clickMenuItem(R.id.action_uptodate);
        DateActivity date = TestPhone.follow(dp, DateActivity.class);
        ((DatePicker) date.findViewById(R.id.dpDate)).updateDate(2026, 0, 31);
        click(date, "Set");
        assertEquals("31-01-2026", dp.getSharedPreferences("MyPref", 0).getString("uptodate", ""));
        dp.findViewById(R.id.btnDPsearch).performClick();
        // HP008's first pending due falls on 05/02/2026, after the new up-to date, so it drops
        // out.
        assertFalse(agreements(dp).contains("HP008"));
        // Only dues 1 to 5 fall by 31-01-2026: 5 x 6500 = 32500.
        assertEquals("HP005|32500|0|32500|1-5| 5 x 6500|20/09/2025-20/01/2026", row(dp, "HP005", 4, 5, 6, 7, 8, 9));
        // 224000 due by then less 180000 received leaves 44000, which is 12000 + 32000.
        assertEquals("HP004|224000|180000|44000| 1 x 12000 1 x 32000", row(dp, "HP004", 4, 5, 6, 8));
    }

    @Test
    public void dataOptionsSearchAndFilterNarrowTheList() {
        DuePendingActivity dp = open();
        View panel = dp.findViewById(R.id.RlDPData);
        dp.findViewById(R.id.btnDPdata).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        ((EditText) dp.findViewById(R.id.etDPDataDuef)).setText("5");
        // Cancel hides the panel without loading, so the list is still empty because no search has
        // run.
        find(panel, "Cancel").performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(0, agreements(dp).size());
        dp.findViewById(R.id.btnDPdata).performClick();
        // OK applies the panel values still in the fields, here the "5", and loads five
        // agreements.
        find(panel, "OK").performClick();
        assertEquals(Arrays.asList("HP008", "HP004", "HP003", "HP009", "HP005"), agreements(dp));
        ((EditText) dp.findViewById(R.id.etDPDataDuef)).setText("");
        ((CheckBox) dp.findViewById(R.id.cbDPDatRNY)).setChecked(true);
        find(panel, "OK").performClick();
        assertEquals(Arrays.asList("HP005"), agreements(dp));
        ((CheckBox) dp.findViewById(R.id.cbDPDatRNY)).setChecked(false);

        ((EditText) dp.findViewById(R.id.etDPsearch)).setText("TN77");
        dp.findViewById(R.id.btnDPsearch).performClick();
        assertEquals(Arrays.asList("HP003", "HP009", "HP005"), agreements(dp));

        View filterPanel = dp.findViewById(R.id.RlDPFilter);
        // The returned string is the broker candidate list; the search text TN77 and the Thangam
        // Associates filter together leave only HP003.
        assertEquals("Murugan Agencies,Selvam Finance Consultants,Thangam Associates", TestPhone.filter(dp, R.id.btnDPfilter,
                R.id.spnDPFilter, R.id.etDPFsearch, dp.findViewById(R.id.lvDPFilter), 1, "", "Thangam Associates"));
        assertEquals(View.GONE, filterPanel.getVisibility());
        TextView header = dp.findViewById(R.id.tvDPhdrflt);
        assertEquals(View.VISIBLE, header.getVisibility());
        assertEquals("Broker : Thangam Associates", header.getText().toString());
        assertEquals(Arrays.asList("HP003"), agreements(dp));
        ((EditText) dp.findViewById(R.id.etDPsearch)).setText("");
        dp.findViewById(R.id.btnDPsearch).performClick();
        assertEquals(Arrays.asList("HP008", "HP004", "HP003"), agreements(dp));

        // Tapping the header reopens the filter panel; choosing position 0 removes the filter and
        // hides the header, bringing back all seven rows.
        header.performClick();
        assertEquals(View.VISIBLE, filterPanel.getVisibility());
        ((Spinner) dp.findViewById(R.id.spnDPFilter)).setSelection(0);
        idle();
        assertEquals(7, agreements(dp).size());
        assertEquals(View.GONE, header.getVisibility());
        find(filterPanel, "Close").performClick();
        assertEquals(View.GONE, filterPanel.getVisibility());
    }
}
