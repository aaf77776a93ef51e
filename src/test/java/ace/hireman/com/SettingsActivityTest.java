/*
 * Robolectric tests of the settings screen opened from main: it loads the three rates, grace
 * period, interest type, OD basis and settled flag, refuses empty or all-zero rates, returns a
 * result on Save, and maps its drawer and menu items to result ids for main. shown joins all seven
 * values into one string so a whole screen state is compared at once. Saved values persist, which
 * the final checks confirm by reopening the screen after a new login.
 */
package ace.hireman.com;

import static ace.hireman.com.TestPhone.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private static SettingsActivity open(MainActivity main) {
        click(main, "Settings");
        return TestPhone.follow(main, SettingsActivity.class);
    }

    private static EditText field(Activity a, int id) {
        return a.findViewById(id);
    }

    /**
     * Joins OD, reference and other rates, grace period, then the checked state of rbSetDay,
     * rbSetODins and cbSettled; the stored values read "24.0 18.0 12.0 5 true true false".
     */
    private static String shown(SettingsActivity set) {
        return field(set, R.id.etSetOD).getText() + " " + field(set, R.id.etSetRI).getText() + " "
                + field(set, R.id.etSetOI).getText() + " " + field(set, R.id.etSetGrcprd).getText() + " "
                + ((CompoundButton) set.findViewById(R.id.rbSetDay)).isChecked() + " "
                + ((CompoundButton) set.findViewById(R.id.rbSetODins)).isChecked() + " "
                + ((CheckBox) set.findViewById(R.id.cbSettled)).isChecked();
    }

    @Test
    public void settingsShowHmlogValues() {
        assertEquals("24.0 18.0 12.0 5 true true false", shown(open(TestPhone.login())));
    }

    @Test
    public void emptyOrZeroFieldIsRefusedAndCloseSavesNothing() {
        MainActivity main = TestPhone.login();
        SettingsActivity set = open(main);
        int[] ids = {R.id.etSetOD, R.id.etSetRI, R.id.etSetOI, R.id.etSetGrcprd};
        String[] toasts = {"Enter Valid OD,int...", "Enter Ref.Int...", "Enter Other Int...", "Enter Grace Period..."};
        // Blanks one field at a time with a single space and restores it, so each toast belongs to
        // that field alone.
        for (int i = 0; i < ids.length; i++) {
            String kept = field(set, ids[i]).getText().toString();
            field(set, ids[i]).setText(" ");
            set.findViewById(R.id.btnSetSave).performClick();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            assertFalse(set.isFinishing());
            field(set, ids[i]).setText(kept);
        }
        // Three rates of 0 pass the empty checks but fail with Invalid Data, and the screen stays
        // open.
        for (int i = 0; i < 3; i++) field(set, ids[i]).setText("0");
        set.findViewById(R.id.btnSetSave).performClick();
        assertEquals("Invalid Data...", ShadowToast.getTextOfLatestToast());
        assertFalse(set.isFinishing());
        // A valid edit followed by Exit is dropped: the screen cancels, and a new login still
        // shows the stored values.
        field(set, R.id.etSetOD).setText("30");
        set.findViewById(R.id.btnSetExit).performClick();
        assertTrue(set.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(set).getResultCode());
        assertEquals("24.0 18.0 12.0 5 true true false", shown(open(TestPhone.login())));
    }

    @Test
    public void saveIsFollowedByAgreementListAndReadAtRestart() {
        MainActivity main = TestPhone.login();
        SettingsActivity set = open(main);
        field(set, R.id.etSetOD).setText("30");
        field(set, R.id.etSetGrcprd).setText("7");
        set.findViewById(R.id.rbSetMonth).performClick();
        // Picking the month and rbSetODRec radios clears rbSetDay and rbSetODins, which is why
        // both read false after the restart.
        set.findViewById(R.id.rbSetODRec).performClick();
        set.findViewById(R.id.cbSettled).performClick();
        set.findViewById(R.id.btnSetSave).performClick();
        assertTrue(set.isFinishing());
        // Result 114 fed back to main makes the next agreement list include settled rows, ten
        // instead of nine.
        assertEquals(114, shadowOf(set).getResultIntent().getIntExtra("result", 0));
        MainActivityTest.giveBack(main, set);
        click(main, "Agreement List");
        AgrListingActivity agr = TestPhone.follow(main, AgrListingActivity.class);
        assertEquals(10, ((ListView) agr.findViewById(R.id.lvAgrLst)).getAdapter().getCount());

        assertEquals("30.0 18.0 12.0 7 false false true", shown(open(TestPhone.login())));
    }

    @Test
    public void drawerAndMenuEndWithScreenToOpen() {
        MainActivity main = TestPhone.login();
        SettingsActivity set = open(main);
        ((NavigationView) set.findViewById(R.id.SETnav_view)).getMenu().performIdentifierAction(R.id.nav_DuePend, 0);
        assertTrue(set.isFinishing());
        // The drawer's dues item finishes settings and hands back id 2, so main opens
        // DuePendingActivity.
        TestPhone.handBack(main, set, 2, DuePendingActivity.class);

        set = open(main);
        ((NavigationView) set.findViewById(R.id.SETnav_view)).getMenu().performIdentifierAction(R.id.nav_Exit, 0);
        // The exit item returns id 7, which closes main in MainActivityTest.
        assertEquals(7, shadowOf(set).getResultIntent().getIntExtra("resultid", 0));

        set = open(main);
        shadowOf(set).clickMenuItem(R.id.action_uptodate);
        TestPhone.follow(set, DateActivity.class);
        // The settings menu item, chosen while on this screen, returns id 5.
        shadowOf(set).clickMenuItem(R.id.action_settings);
        assertEquals(5, shadowOf(set).getResultIntent().getIntExtra("resultid", 0));

        set = open(main);
        // Home finishes with RESULT_CANCELED, so main gets no new settings.
        shadowOf(set).clickMenuItem(R.id.action_home);
        assertTrue(set.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(set).getResultCode());
    }
}
