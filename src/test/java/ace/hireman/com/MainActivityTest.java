/*
 * Robolectric tests of the main screen after login: its menu entries open the agreement, RC,
 * settings, expiry, dues and date screens with settings loaded from the hmlog table, the trial
 * limit and the missing-data check block screens, and results from child screens open another
 * screen, change the settings passed on, or close main. Child results are fed back through
 * giveBack or receiveResult, and started intents are read from the Robolectric shadow. Some tests
 * edit the SQLite files directly to set up odd cases, so they depend on the paths built by
 * dataFile.
 */
package ace.hireman.com;

import static ace.hireman.com.TestPhone.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Path of the agreement data file on external storage; the reference file hireref.jet sits in
     * the same folder.
     */
    static File dataFile() {
        return new File(Environment.getExternalStorageDirectory(), "Hireman/hireman.jet");
    }

    /** Hands the result that {@code from} ended with back to the main screen. */
    static void giveBack(MainActivity main, Activity from) {
        // Replays the child's recorded result code and data to main, using the child's own start
        // intent to identify the request, as when the child finishes normally.
        shadowOf(main).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /**
     * Reads the up-to date kept in the app preferences, or an empty string when none is stored;
     * mode 0 is MODE_PRIVATE.
     */
    private static String uptodate(Activity a) {
        return a.getSharedPreferences("MyPref", 0).getString("uptodate", "");
    }

    @Test
    public void mainOpensAgreementListWithSettingsFromHmlog() {
        MainActivity main = TestPhone.login();
        // Logging in stores today's date as the up-to date, in the day-month-year form also
        // checked after picking a date below.
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(new Date()), uptodate(main));
        click(main, "Agreement List");
        AgrListingActivity agr = TestPhone.follow(main, AgrListingActivity.class);
        // The extras are compared as one string, so the key order printed by Bundle.toString is
        // fixed too; adding or renaming an extra breaks this check.
        assertEquals("Bundle[{agrstl=N, grcprd=5, inttyp=D, othint=12.0, refint=18.0, userid=HM, register=false, odat=I, odint=24.0, password=AA}]",
                agr.getIntent().getExtras().toString());
        // With agrstl=N the list has nine rows; SettingsActivityTest ticks the settled box and
        // then sees ten.
        assertEquals(9, ((ListView) agr.findViewById(R.id.lvAgrLst)).getAdapter().getCount());
    }

    @Test
    public void nullOrNegativeRateReadsAsItsValueAndBackClosesTheDrawerFirst() {
        TestPhone.startLogin();
        SQLiteDatabase ref = SQLiteDatabase.openDatabase(new File(dataFile().getParent(), "hireref.jet").getPath(), null, 0);
        // A NULL OD rate and a text rate of '-2' must both load: the settings screen shows them as
        // 0.0 and -2.0.
        ref.execSQL("update hmlog set odint=NULL, rfint='-2'");
        ref.close();
        MainActivity main = TestPhone.login();
        click(main, "Settings");
        SettingsActivity set = TestPhone.follow(main, SettingsActivity.class);
        assertEquals("0.0 -2.0", TestPhone.text(set, R.id.etSetOD) + " " + TestPhone.text(set, R.id.etSetRI));

        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // While the drawer is open, Back only closes it and main stays; once the drawer is closed,
        // the same Back finishes main.
        drawer.openDrawer(GravityCompat.START, false);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        drawer.closeDrawer(GravityCompat.START, false); // the closing slide runs only as views draw
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void trialAllowsTenAgreementsOnly() {
        MainActivity main = TestPhone.login();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_Expiry, 0);
        TestPhone.follow(main, ExpiryActivity.class);

        SQLiteDatabase db = SQLiteDatabase.openDatabase(dataFile().getPath(), null, 0);
        // One more agreement row takes an unregistered user past the trial limit, so Dues Pending
        // shows the register prompt and starts nothing.
        db.execSQL("insert into hp_tran (id, hpa_no, name) values (11, 'HP011', 'Test Hirer')");
        db.close();
        click(main, "Dues Pending");
        assertEquals("Kindly Register the Application...", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // A copy of the login intent with register=true builds a second MainActivity that is not
        // held to the limit, as the RC list opening shows.
        Intent registered = new Intent(main.getIntent()).putExtra("register", true);
        MainActivity paid = Robolectric.buildActivity(MainActivity.class, registered).setup().get();
        click(paid, "RC Book List");
        TestPhone.follow(paid, RCListingActivity.class);

        // With the data file deleted, the entry shows the copy-database toast and starts nothing,
        // even for a registered user.
        assertTrue(dataFile().delete());
        click(paid, "Agreement List");
        assertEquals("Data File Not found...\nKindly Copy the Database then run...", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(paid).getNextStartedActivity());
    }

    @Test
    public void resultsRouteToScreenExitOrNewSettings() {
        MainActivity main = TestPhone.login();
        click(main, "Agreement List");
        Activity agr = TestPhone.follow(main, AgrListingActivity.class);
        // Result 115 with resultid 2 makes main open entry 2, which here is DuePendingActivity;
        // the settings drawer's dues item returns the same id.
        Intent back = new Intent().putExtra("result", 115).putExtra("resultid", 2);
        shadowOf(main).receiveResult(agr.getIntent(), Activity.RESULT_OK, back);
        TestPhone.follow(main, DuePendingActivity.class);

        click(main, "Settings");
        SettingsActivity set = TestPhone.follow(main, SettingsActivity.class);
        ((EditText) set.findViewById(R.id.etSetOD)).setText("30");
        set.findViewById(R.id.rbSetMonth).performClick();
        set.findViewById(R.id.btnSetSave).performClick();
        // After a save, the new OD rate and monthly interest type go into the extras of the next
        // screen main starts, while the unchanged grace period stays 5.
        giveBack(main, set);
        click(main, "Expiry Reports");
        Map<String, ?> ex = bundleMap(shadowOf(main).getNextStartedActivity());
        assertEquals(30.0, ex.get("odint"));
        assertEquals("M", ex.get("inttyp"));
        assertEquals(5, ex.get("grcprd"));

        // The same result with resultid 7 makes main finish, the id that the settings drawer's
        // exit item returns.
        shadowOf(main).receiveResult(set.getIntent(), Activity.RESULT_OK, new Intent().putExtra("result", 115).putExtra("resultid", 7));
        assertTrue(main.isFinishing());
    }

    /**
     * Copies the extras into a map so single values compare with their boxed types, such as Double
     * 30.0 and Integer 5; an intent with no extras throws.
     */
    private static Map<String, ?> bundleMap(Intent intent) {
        HashMap<String, Object> m = new HashMap<>();
        for (String k : intent.getExtras().keySet()) m.put(k, intent.getExtras().get(k));
        return m;
    }

    @Test
    public void upToDatePickedStoredAndUsedByDuesPending() {
        MainActivity main = TestPhone.login();
        shadowOf(main).clickMenuItem(R.id.action_uptodate);
        DateActivity date = TestPhone.follow(main, DateActivity.class);
        assertEquals(uptodate(main), ((EditText) date.findViewById(R.id.etDate)).getText().toString());
        ((DatePicker) date.findViewById(R.id.dpDate)).updateDate(2025, 2, 15);
        // DatePicker months start at 0, so month 2 is March, which gives the stored date
        // 15-03-2025.
        click(date, "Set");
        assertTrue(date.isFinishing());
        assertEquals("15-03-2025", uptodate(main));

        shadowOf(main).clickMenuItem(R.id.action_uptodate);
        date = TestPhone.follow(main, DateActivity.class);
        assertEquals("15-03-2025", ((EditText) date.findViewById(R.id.etDate)).getText().toString());
        ((DatePicker) date.findViewById(R.id.dpDate)).updateDate(2025, 5, 1);
        // Close finishes the date screen without saving, so the June date picked before it is
        // dropped.
        click(date, "Close");
        assertTrue(date.isFinishing());
        assertEquals("15-03-2025", uptodate(main));

        click(main, "Dues Pending");
        DuePendingActivity due = TestPhone.follow(main, DuePendingActivity.class);
        // The search runs with the stored up-to date and HP001's data4 must read 30000; the loop
        // returns on the first match, so a missing row falls through to the failure below.
        due.findViewById(R.id.btnDPsearch).performClick();
        ListView list = due.findViewById(R.id.lvDPLst);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Map<?, ?> row = (Map<?, ?>) list.getAdapter().getItem(i);
            if ("HP001".equals(row.get("data0"))) { assertEquals("30000", row.get("data4")); return; }
        }
        throw new AssertionError("HP001 not listed");
    }
}
