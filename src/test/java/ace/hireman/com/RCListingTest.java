/*
 * Robolectric tests of the RC book list opened from the main screen: the All, Settled and Seized
 * buttons, free-text search and a broker filter narrow one list, and each choice keeps the others
 * in force. show clicks a button and returns the marked button names with the listed agreement
 * numbers, read through AgrListingTest.rows. The list's menu and drawer lead to the date screen
 * and back to main.
 */
package ace.hireman.com;

import static ace.hireman.com.TestPhone.click;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RCListingTest {

    /**
     * Each call logs in afresh and opens the list through the main screen's RC Book List entry.
     */
    private static RCListingActivity open() {
        MainActivity main = TestPhone.login();
        click(main, "RC Book List");
        return TestPhone.follow(main, RCListingActivity.class);
    }

    /**
     * A button counts as marked when its GradientDrawable fill has exactly this color; the names
     * are joined with no separator, so none marked gives an empty string.
     */
    private static String marked(RCListingActivity a) {
        StringBuilder sb = new StringBuilder();
        for (int id : new int[]{R.id.btnRCall, R.id.btnRCset, R.id.btnRCsiz})
            if (((GradientDrawable) a.findViewById(id).getBackground()).getColor().getDefaultColor() == 0xFFFF9800)
                sb.append(((TextView) a.findViewById(id)).getText());
        return sb.toString();
    }

    /**
     * Returns, for example, "Seized:HP003": the marked names, a colon, then the rows.
     */
    private static String show(RCListingActivity a, int button) {
        a.findViewById(button).performClick();
        return marked(a) + ":" + AgrListingTest.rows(a.findViewById(R.id.lvRCLst));
    }

    /**
     * The search text only takes effect when btnRCsearch is clicked, and the status buttons then
     * keep it.
     */
    private static void search(RCListingActivity a, String text) {
        ((EditText) a.findViewById(R.id.etRCsearch)).setText(text);
        a.findViewById(R.id.btnRCsearch).performClick();
    }

    @Test
    public void listFromMainShowsUnendorsedRcs() {
        RCListingActivity a = open();
        ListView lv = a.findViewById(R.id.lvRCLst);
        assertEquals("All:HP004,HP003,HP002,HP009,HP005", marked(a) + ":" + AgrListingTest.rows(lv));
        // Rows are maps keyed data0 to data3 with the agreement number in data0, and the quote in
        // the name is kept as entered.
        assertEquals("{data3=0, data2=TN28BX9012, data1=Joseph D'Souza, data0=HP004}", lv.getAdapter().getItem(0).toString());
    }

    @Test
    public void allSettledSeizedKeepSearchAndFilter() {
        RCListingActivity a = open();
        assertEquals("Settled:HP002", show(a, R.id.btnRCset));
        assertEquals("Seized:HP003", show(a, R.id.btnRCsiz));
        assertEquals("All:HP004,HP003,HP002,HP009,HP005", show(a, R.id.btnRCall));
        // After searching TN77 each status button filters within that result; Settled lists
        // nothing because HP002 does not match.
        search(a, "TN77");
        assertEquals("All:HP003,HP009,HP005", show(a, R.id.btnRCall));
        assertEquals("Seized:HP003", show(a, R.id.btnRCsiz));
        assertEquals("Settled:", show(a, R.id.btnRCset));
        search(a, "");
        a.findViewById(R.id.tvRChdrflt).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.RlRCFilter).getVisibility());
        // Choosing broker position 1 and the matching name sets the header text and hides the
        // panel; the filter then combines with each status button and with the search.
        assertEquals("Thangam Associates", TestPhone.filter(a, R.id.btnRCfilter, R.id.spnRCFilter, R.id.etRCFsearch,
                a.findViewById(R.id.lvRCFilter), 1, "Thang", "Thangam Associates"));
        assertEquals("Broker : Thangam Associates", ((TextView) a.findViewById(R.id.tvRChdrflt)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.RlRCFilter).getVisibility());
        assertEquals("Settled:", show(a, R.id.btnRCset));
        assertEquals("Seized:HP003", show(a, R.id.btnRCsiz));
        assertEquals("All:HP004,HP003", show(a, R.id.btnRCall));
        search(a, "BX");
        assertEquals("All:HP004", show(a, R.id.btnRCall));
        // Spinner position 0 with empty text clears the broker, so all five rows return once the
        // search is cleared too.
        TestPhone.filter(a, R.id.btnRCfilter, R.id.spnRCFilter, R.id.etRCFsearch, a.findViewById(R.id.lvRCFilter), 0, "", "");
        search(a, "");
        assertEquals("All:HP004,HP003,HP002,HP009,HP005", show(a, R.id.btnRCall));
        a.findViewById(R.id.btnRCfilter).performClick();
        click(a, "Close");
        assertEquals(View.GONE, a.findViewById(R.id.RlRCFilter).getVisibility());
    }

    @Test
    public void quoteInSearchOrFilterTextIsDoubled() {
        RCListingActivity a = open();
        // A single quote in the search text must not break the query and still matches the stored
        // name.
        search(a, "D'Souza");
        assertEquals("All:HP004", show(a, R.id.btnRCall));
        // The same quote in the broker filter text returns an empty result rather than an error.
        assertEquals("", TestPhone.filter(a, R.id.btnRCfilter, R.id.spnRCFilter, R.id.etRCFsearch,
                a.findViewById(R.id.lvRCFilter), 1, "D'S", ""));
    }

    @Test
    public void drawerAndMenuReturnTheScreenToOpen() {
        RCListingActivity a = open();
        shadowOf(a).clickMenuItem(R.id.action_uptodate);
        TestPhone.follow(a, DateActivity.class);
        a.onNavigationItemSelected(((NavigationView) a.findViewById(R.id.RCnav_view)).getMenu().findItem(R.id.nav_AgrList));
        // Choosing the agreement list from the drawer must hand entry 1 back, checked by askedFor,
        // and finish this screen.
        TestPhone.askedFor(a, 1);
        assertEquals(true, a.isFinishing());
    }
}
