/*
 * Robolectric tests of the agreement detail screen, opened either through the agreement list or
 * directly by open with an Intent carrying the agreement number, tab id and overdue-interest
 * settings. The up-to date in MyPref is fixed at 15-06-2026, so every overdue day count and
 * interest figure is stable. Rows of lvDDdtl are flattened into pipe-joined strings, and the tests
 * compare slices of them for the schedule, agreement, other, notepad, planner and settlement tabs.
 * They also check the address text and phone rows with their call, SMS and WhatsApp intents, and
 * the result each drawer or menu item hands back.
 */
package ace.hireman.com;

import static ace.hireman.com.TestPhone.click;
import static ace.hireman.com.TestPhone.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import com.google.android.material.navigation.NavigationView;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DueDetailsTest {
    /**
     * JUnit makes a new instance per test, so this flag makes login and the up-to date happen once
     * per test even when open is called several times.
     */
    private boolean loggedIn;

    /**
     * commit writes synchronously, so the date is in place before the next activity reads it.
     */
    private static void upto() {
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", Context.MODE_PRIVATE)
                .edit().putString("uptodate", "15-06-2026").commit();
    }

    /**
     * detid selects the opening tab; odint 24.0, inttyp, odat and grcprd 5 are passed as given and
     * drive the schedule figures checked below; rgnno and hname are placeholders, so header text
     * only matters in the test that comes from the list.
     */
    private DueDetailsActivity open(String hpaNo, int tab, String intType, String odAt) {
        if (!loggedIn) { TestPhone.startLogin(); upto(); loggedIn = true; }
        Intent it = new Intent(RuntimeEnvironment.getApplication(), DueDetailsActivity.class)
                .putExtra("hpano", hpaNo).putExtra("rgnno", "R").putExtra("hname", "N").putExtra("detid", tab)
                .putExtra("odint", 24.0).putExtra("inttyp", intType).putExtra("odat", odAt).putExtra("grcprd", 5);
        return Robolectric.buildActivity(DueDetailsActivity.class, it).setup().get();
    }

    /**
     * Each row is data0 then data1, data2 and so on until a key is absent, so rows of different
     * tabs can have different lengths; a present key with a null value prints as "null".
     */
    private static List<String> rows(Activity a) {
        ListView lv = a.findViewById(R.id.lvDDdtl);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Map<?, ?> m = (Map<?, ?>) lv.getAdapter().getItem(i);
            StringBuilder sb = new StringBuilder(String.valueOf(m.get("data0")));
            // containsKey rather than a null check stops at the first missing column, so an empty
            // string column still shows as an empty field between pipes.
            for (int k = 1; m.containsKey("data" + k); k++) sb.append('|').append(m.get("data" + k));
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Only visible phone rows count; each adds the text of its first child and a ';', so hidden
     * slots leave no trace.
     */
    private static String phones(Activity a) {
        int[] lo = {R.id.llDDphone1, R.id.llDDphone2, R.id.llDDphone3, R.id.llDDphone4, R.id.llDDphone5, R.id.llDDphone6};
        StringBuilder s = new StringBuilder();
        for (int id : lo) if (a.findViewById(id).getVisibility() == View.VISIBLE)
            s.append(((TextView) ((ViewGroup) a.findViewById(id)).getChildAt(0)).getText()).append(';');
        return s.toString();
    }

    /**
     * The button's context must be the Activity itself, since it is cast to read that activity's
     * next started intent.
     */
    private static Intent started(View button) {
        button.performClick();
        return shadowOf((Activity) button.getContext()).getNextStartedActivity();
    }

    @Test
    public void agreementListOpensPartPaidSchedule() {
        MainActivity main = TestPhone.login();
        upto();
        click(main, "Agreement List");
        AgrListingActivity list = TestPhone.follow(main, AgrListingActivity.class);
        ListView lv = list.findViewById(R.id.lvAgrLst);
        // Position 2 of the list is HP004, whose schedule shows due 5 split over two receipt rows.
        lv.performItemClick(lv.getAdapter().getView(2, null, lv), 2, 2);
        click(list, "Schd");
        DueDetailsActivity a = TestPhone.follow(list, DueDetailsActivity.class);
        assertEquals("HP004 Joseph D'Souza TN28BX9012",
                text(a, R.id.tvDDhpano) + " " + text(a, R.id.tvDDhname) + " " + text(a, R.id.tvDDregno));
        List<String> r = rows(a);
        assertEquals("[5|32000|12/11/2025|16000|14/11/2025|15|160.00, 5|-|-|16000|02/12/2025|15|160.00, "
                + "6|32000|12/12/2025|20000|05/01/2026|180|2400.00, P|12000|-|||180|1440.00]", r.subList(4, 8).toString());
        assertEquals("[12|32000|12/06/2026||||, |||||847|13909.33, TA|384000||180000|||13909.34]", r.subList(13, r.size()).toString());
    }

    @Test
    public void scheduleOverdueByDayAndMonth() {
        List<String> r = rows(open("HP001", 2, "D", "I"));
        // Due 3 was paid after its due date and carries 6 days, while due 4 carries none.
        assertEquals("[3|15000|10/04/2025|15000|21/04/2025|6|60.00, 4|15000|10/05/2025|15000|14/05/2025||]", r.subList(2, 4).toString());
        assertEquals("[|||||31|310.00, TA|180000||180000|||310.00]", r.subList(12, r.size()).toString());
        r = rows(open("HP010", 2, "D", "I"));
        assertEquals("[7|24000|01/05/2026|24000|09/05/2026|3|48.00, |||||3|48.00]", "[" + r.get(6) + ", " + r.get(12) + "]");
        r = rows(open("HP005", 2, "D", "I"));
        // 263 is the 268 days from 20/09/2025 to 15/06/2026 less grcprd 5, and 6500 at 24 over
        // 263/360 of a year gives 1139.67.
        assertEquals("1|6500|20/09/2025|||263|1139.67", r.get(0));
        assertEquals("[|||||1275|5525.00, TA|78000||0|||5525.00]", r.subList(12, r.size()).toString());
        // With "M" the same unpaid due counts 9 months, and 6500 at 24 over 9/12 of a year gives
        // 1170.00.
        assertEquals("1|6500|20/09/2025|||9|1170.00", rows(open("HP005", 2, "M", "I")).get(0));
        r = rows(open("HP004", 2, "M", "I"));
        assertEquals("[5|-|-|16000|02/12/2025|1|320.00, 6|32000|12/12/2025|20000|05/01/2026|6|2400.00, P|12000|-|||6|1440.00]",
                r.subList(5, 8).toString());
        assertEquals("[|||||31|15360.00, TA|384000||180000|||15360.00]", r.subList(14, r.size()).toString());
        // With odat "R" the first due 5 row loses its days, and due 6 counts 19 days and 253.33
        // instead of 180 and 2400.00, lowering the total to 11602.67.
        r = rows(open("HP004", 2, "D", "R"));
        assertEquals("[5|32000|12/11/2025|16000|14/11/2025||, 5|-|-|16000|02/12/2025|15|160.00, "
                + "6|32000|12/12/2025|20000|05/01/2026|19|253.33]", r.subList(4, 7).toString());
        assertEquals("|||||671|11602.67", r.get(14));
    }

    @Test
    public void agreementOtherSettlementNotepadPlannerTabs() {
        DueDetailsActivity a = open("HP004", 3, "D", "I");
        // The active tab button uses colorPrimary as its text colour; after another tab is chosen
        // it no longer does.
        int primary = a.getResources().getColor(R.color.colorPrimary);
        assertEquals(primary, ((TextView) a.findViewById(R.id.btnDDagr)).getCurrentTextColor());
        StringBuilder agr = new StringBuilder();
        // The regex keeps only the summary rows checked below, so adding other rows to the tab
        // does not break the comparison.
        for (String row : rows(a)) if (row.matches("(Company|Vehicle Ma|Agreement Dt|Default (Due Bal|OD)|Add.Hire|Last Receipt|Broker).*"))
            agr.append(row).append(';');
        assertEquals("Company Name|:|Kaveri Auto Finance;Vehicle Make|:|Eicher;Agreement Dt.|:|12/06/2025;Default Due Bal|:|204000.00;"
                + "Default OD Int|:|13909.33;Add.Hire Chrgs.|:|1000.0 Db;Default OD Period|:|847.0;Last Receipt Dt|:|05/01/2026;Last Receipt Amt|:|20000.00;Last Receipt Due|:|6;"
                + "Broker Name|:|Thangam Associates;", agr.toString());
        a.findViewById(R.id.btnDDoth).performClick();
        assertTrue(primary != ((TextView) a.findViewById(R.id.btnDDagr)).getCurrentTextColor());
        assertEquals("[10/02/2026|Additional Hire Charges|2500|D|J0038|Additional hire charges levied|H, "
                + "02/03/2026|Additional Hire Charges|1500|C|J0039|Additional hire charges received|H]", rows(a).toString());
        a.findViewById(R.id.btnDDnpad).performClick();
        assertEquals("Notepad\n================================\nDue 5 paid in two parts. Mr. D'Souza promised balance"
                + " of due 6 after contract bill.\n", text(a, R.id.tvDDaddress));
        a.findViewById(R.id.btnDDplanner).performClick();
        assertEquals("[03/02/2026|Visit hirer at Namakkal site|03/15/2026, 01/05/2026|Collect balance of due 6|01/20/2026]",
                rows(a).toString());
        // Moving due 12 to 2099 removes it from the balance counted on the up-to date: 204000.00
        // less that due's 32000 gives 172000.00 for a freshly opened screen.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(MainActivityTest.dataFile().getPath(), null, 0);
        db.execSQL("update hp_data set due_date='06/12/2099' where hpa_no='HP004' and due_no=12");
        db.close();
        assertTrue(rows(open("HP004", 3, "D", "I")).contains("Default Due Bal|:|172000.00"));
        a = open("HP003", 5, "D", "I");
        // 222000 agreement value less 55500 received gives the 166500 balance.
        assertEquals("[Agreement Value|:|222000, Due Received|:|55500, Balance Amount|:|166500, Other Balance|:|5700Db]",
                rows(a).subList(2, 6).toString());
    }

    @Test
    public void hirerAndGuarantorPhonesStartCallSmsWhatsApp() {
        DueDetailsActivity a = open("HP004", 6, "D", "I");
        assertTrue(text(a, R.id.tvDDaddress).endsWith("Alternate Address\n12, Bendoor\nMangaluru\nKarnataka\n\n"
                + "================================\nTransport contractor; family at Mangaluru\n"));
        // Four of the six phone slots are visible; their order follows the layout ids, not the
        // text.
        assertEquals("PH:Office:04286-222118;MB:Self:9443578901;PR:Residence:0824-2213344;MR:Wife:9845012345;", phones(a));
        assertTrue(((ImageView) a.findViewById(R.id.ivDDphoto)).getDrawable() instanceof BitmapDrawable);
        ViewGroup mb = a.findViewById(R.id.llDDphone2), mr = a.findViewById(R.id.llDDphone6);
        // In each phone row, child 1 starts a call, child 2 an SMS and child 3 WhatsApp.
        Intent call = started(mb.getChildAt(1)), sms = started(mr.getChildAt(2)), wa = started(mr.getChildAt(3));
        assertEquals(Intent.ACTION_VIEW + " tel:9443578901", call.getAction() + " " + call.getData());
        assertEquals(Intent.ACTION_VIEW + " sms:9845012345", sms.getAction() + " " + sms.getData());
        // The WhatsApp number is the phone with "91" put in front, and the message text is "Hi".
        assertEquals("http://api.whatsapp.com/send?phone=919845012345&text=Hi", wa.getData().toString());
        // The guarantor button replaces the address text and the phone rows on the same screen.
        a.findViewById(R.id.btnDDgaur).performClick();
        assertTrue(text(a, R.id.tvDDaddress).startsWith("Gaurantor Address\n================================\nMary Fernandes\n"));
        assertEquals("MB:Self:9443909876;MB1:Office:9443909871;", phones(a));
        assertTrue(((ImageView) open("HP009", 7, "D", "I").findViewById(R.id.ivDDphoto)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void drawerAndMenuReturnTheScreenToOpen() {
        DueDetailsActivity a = open("HP001", 2, "D", "I");
        NavigationView nav = a.findViewById(R.id.DDnav_view);
        // Each drawer item sets a result whose resultid names the screen to open next; result
        // stays 115 and the agreement number rides along.
        int[][] pairs = {{R.id.nav_DuePend, 2}, {R.id.nav_Expiry, 3}, {R.id.nav_RcbList, 4}, {R.id.nav_Settings, 5}, {R.id.nav_Exit, 7}};
        for (int[] p : pairs) {
            nav.getMenu().performIdentifierAction(p[0], 0);
            // getResultIntent returns the latest setResult, so it is read inside the loop after
            // each item.
            Intent r = shadowOf(a).getResultIntent();
            assertEquals(p[1] + " 115 HP001", r.getIntExtra("resultid", -1) + " " + r.getIntExtra("result", 0) + " " + r.getStringExtra("hpano"));
        }
        shadowOf(a).clickMenuItem(R.id.action_home);
        // The home menu item returns RESULT_OK with resultid 0.
        assertEquals(Activity.RESULT_OK + " 0", shadowOf(a).getResultCode() + " " + shadowOf(a).getResultIntent().getIntExtra("resultid", -1));
        // A fresh screen is opened because the previous one already holds a result.
        a = open("HP001", 2, "D", "I");
        a.findViewById(R.id.btnDDlist).performClick();
        assertTrue(a.isFinishing() && shadowOf(a).getResultCode() == Activity.RESULT_CANCELED);
    }
}
