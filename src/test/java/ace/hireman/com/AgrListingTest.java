/*
 * Robolectric tests of the agreement list screen, each starting from open, which logs in and taps
 * "Agreement List" on the main screen. The rows helper reads the adapter maps and joins one key of
 * each row into a comma string. The tests compare that string against expected agreement orders
 * after a search, after each filter kind, or after both together. They also check text and
 * background colours of built row views, the detail buttons that start DueDetailsActivity for the
 * selected row, and the menu and drawer items that finish the screen or ask for another one.
 */
package ace.hireman.com;

import static ace.hireman.com.TestPhone.click;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AgrListingTest {

    /**
     * Key data0 holds the agreement number in every assertion below.
     */
    static String rows(ListView lv) {
        return rows(lv, "data0");
    }

    /**
     * Items must be Map instances or the cast throws; an empty adapter yields an empty string, and
     * the comma is written only before the second and later values.
     */
    static String rows(ListView lv, String key) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lv.getAdapter().getCount(); i++)
            sb.append(i > 0 ? "," : "").append(((Map<?, ?>) lv.getAdapter().getItem(i)).get(key));
        return sb.toString();
    }

    /**
     * With settledShown, every hmlog row in the reference database gets agrstl set to 'Y', the
     * database is closed, and MainActivity is built and set up again with the same intent before
     * the list is opened.
     */
    private static AgrListingActivity open(boolean settledShown) {
        MainActivity main = TestPhone.login();
        if (settledShown) {
            // Flags 0 opens the file read-write; the path sits under external storage, where the
            // reference database is read from.
            SQLiteDatabase ref = SQLiteDatabase.openDatabase(
                    new File(Environment.getExternalStorageDirectory(), "Hireman/hireref.jet").getPath(), null, 0);
            ref.execSQL("update hmlog set agrstl='Y'");
            ref.close();
            main = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup().get();
        }
        click(main, "Agreement List");
        return TestPhone.follow(main, AgrListingActivity.class);
    }

    /**
     * Passes this screen's filter button, spinner, search field and list ids to the shared helper;
     * kind is the spinner position, text is typed into the filter search, and name is the entry
     * picked, while the result is compared with the comma-joined candidate names.
     */
    private String filter(AgrListingActivity a, int kind, String text, String name) {
        return TestPhone.filter(a, R.id.btnALfilter, R.id.spnFilter, R.id.etALFsearch, a.findViewById(R.id.lvALFilter), kind, text, name);
    }

    /**
     * Builds a fresh row view for pos (no convertView) and reads the text colour of tvRowal2, so
     * it reflects what getView sets rather than a recycled view.
     */
    private static int color(ListView lv, int pos) {
        return ((TextView) lv.getAdapter().getView(pos, null, lv).findViewById(R.id.tvRowal2)).getCurrentTextColor();
    }

    @Test
    public void listFromMainShowsUnsettledByNameWithSeizedRed() {
        AgrListingActivity a = open(false);
        ListView lv = a.findViewById(R.id.lvAgrLst);
        // Nine rows without HP002, which appears only once agrstl is 'Y' (see
        // settledShownGreenWhenAgrstlIsY).
        assertEquals("HP008,HP010,HP004,HP007,HP003,HP006,HP009,HP001,HP005", rows(lv));
        // Position 4 is HP003 in the order above.
        assertEquals(Color.RED, color(lv, 4));
        assertEquals(Color.BLACK, color(lv, 0));
        // The background of row 1 must be a ColorDrawable or the cast throws.
        assertEquals(Color.rgb(184, 204, 228), ((ColorDrawable) lv.getAdapter().getView(1, null, lv).getBackground()).getColor());
    }

    @Test
    public void searchAndEachFilterNarrowTheList() {
        AgrListingActivity a = open(false);
        ListView lv = a.findViewById(R.id.lvAgrLst);
        TextView header = a.findViewById(R.id.tvALhdrflt);
        ((EditText) a.findViewById(R.id.etALsearch)).setText("TN77");
        a.findViewById(R.id.btnALsearch).performClick();
        assertEquals("HP003,HP009,HP005", rows(lv));
        ((EditText) a.findViewById(R.id.etALsearch)).setText("");
        // Columns per case: spinner kind, filter search text, expected candidate names, chosen
        // name, header label, expected rows; for example case 1 leaves header "Broker : Selvam
        // Finance Consultants" and rows HP006,HP009.
        String[][] cases = {
                {"1", "", "Murugan Agencies,Selvam Finance Consultants,Thangam Associates", "Selvam Finance Consultants", "Broker", "HP006,HP009"},
                {"2", "am", "Namakkal", "Namakkal", "Location", "HP008,HP004"},
                {"3", "", "Kaveri Auto Finance,Sri Ganesh Finance", "Kaveri Auto Finance", "Company", "HP008,HP010,HP004,HP007,HP003"},
                {"4", "", "Namakkal Branch,Salem Main Branch", "Salem Main Branch", "Branch", "HP007,HP003,HP006,HP001"},
                {"5", "", "Lakshmi Motors,Sakthi Automobiles,Sri Vinayaga Auto Sales", "Sri Vinayaga Auto Sales", "Dealer", "HP009,HP005"},
                {"6", "", "Attur Auto Drivers Union,Salem Lorry Owners Association", "Attur Auto Drivers Union", "Intro-Group", "HP007,HP006,HP009,HP005"},
                {"7", "", "K. Senthil Kumar,M. Karthik,R. Priya", "R. Priya", "Staff", "HP008,HP004,HP003"}};
        for (String[] c : cases) {
            assertEquals(c[2], filter(a, Integer.parseInt(c[0]), c[1], c[3]));
            assertEquals(c[4] + " : " + c[3], header.getText().toString());
            assertEquals(View.VISIBLE, header.getVisibility());
            assertEquals(View.GONE, a.findViewById(R.id.RlAGFilter).getVisibility());
            // The header label is the failure message, so a failing case names its filter kind.
            assertEquals(c[4], c[5], rows(lv));
        }
        ((EditText) a.findViewById(R.id.etALsearch)).setText("TN77");
        a.findViewById(R.id.btnALsearch).performClick();
        assertEquals("HP003", rows(lv));
        // Kind 0 removes the filter and hides the header, but the TN77 search text still applies,
        // giving the plain search result again.
        filter(a, 0, "", "");
        assertEquals(View.GONE, header.getVisibility());
        assertEquals("HP003,HP009,HP005", rows(lv));
        // Reopens the filter panel only to show that Close hides it without changing the list.
        a.findViewById(R.id.btnALfilter).performClick();
        click(a, "Close");
        assertEquals(View.GONE, a.findViewById(R.id.RlAGFilter).getVisibility());
    }

    @Test
    public void settledShownGreenWhenAgrstlIsY() {
        AgrListingActivity a = open(true);
        ListView lv = a.findViewById(R.id.lvAgrLst);
        assertEquals("HP008,HP010,HP004,HP007,HP003,HP002,HP006,HP009,HP001,HP005", rows(lv));
        // Position 5 is HP002, the row that only appears in this mode.
        assertEquals(Color.rgb(0, 100, 0), color(lv, 5));
        // Company filter alone leaves the Sri Ganesh Finance agreements, including HP002.
        filter(a, 3, "", "Sri Ganesh Finance");
        assertEquals("HP002,HP006,HP009,HP001,HP005", rows(lv));
        // search text and a filter together: one where, then and
        ((EditText) a.findViewById(R.id.etALsearch)).setText("TN30");
        filter(a, 2, "", "Salem");
        assertEquals("HP007,HP002,HP001", rows(lv));
    }

    @Test
    public void detailsOpenOnTheSelectedAgreement() {
        AgrListingActivity a = open(false);
        ListView lv = a.findViewById(R.id.lvAgrLst);
        // Before any row is selected the button only shows a toast and starts nothing.
        click(a, "Schd");
        assertEquals("Agreement Not Selected...", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(a).getNextStartedActivity());
        // Position 2 is HP004, which every following intent must carry.
        lv.performItemClick(lv.getAdapter().getView(2, null, lv), 2, 2);
        // Button order matters: detid is the index plus 2, so Schd sends 2 and Plan sends 9.
        String[] buttons = {"Schd", "Agrt", "Oths", "Stlm", "Hirr", "Guar", "Npad", "Plan"};
        for (int i = 0; i < buttons.length; i++) {
            click(a, buttons[i]);
            Intent next = shadowOf(a).getNextStartedActivityForResult().intent;
            assertEquals(DueDetailsActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("HP004|Joseph D'Souza|TN28BX9012|" + (i + 2), next.getStringExtra("hpano") + "|"
                    + next.getStringExtra("hname") + "|" + next.getStringExtra("rgnno") + "|" + next.getIntExtra("detid", 0));
        }
        // A long press on position 4 (HP003) opens details with detid 2, the same as Schd.
        lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getAdapter().getView(4, null, lv), 4, 4);
        Intent next = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("HP003 2", next.getStringExtra("hpano") + " " + next.getIntExtra("detid", 0));
    }

    @Test
    public void drawerAndMenuReturnTheScreenToOpen() {
        AgrListingActivity a = open(false);
        shadowOf(a).clickMenuItem(R.id.action_uptodate);
        TestPhone.follow(a, DateActivity.class);
        // The RcbList drawer item asks for screen 4 through TestPhone.askedFor and finishes this
        // activity.
        a.onNavigationItemSelected(((NavigationView) a.findViewById(R.id.ALnav_view)).getMenu().findItem(R.id.nav_RcbList));
        TestPhone.askedFor(a, 4);
        assertEquals(true, a.isFinishing());
        // The finishing activity still answers clicks, so the Schd result path can be driven on
        // the same instance.
        ListView lv = a.findViewById(R.id.lvAgrLst);
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        click(a, "Schd");
        // The extras returned from the details screen hold result 115 and resultid 3, and resultid
        // 3 is what askedFor must then see.
        Intent back = new Intent().putExtra("result", 115).putExtra("resultid", 3);
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, back);
        TestPhone.askedFor(a, 3);
    }
}
