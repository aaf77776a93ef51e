/*
 * Robolectric tests of the app's entry path: the permission screen that must pass before login,
 * the login form's checks and its remember box, and the form that changes the stored user ID and
 * password. Each test sets field text and clicks views, then reads the outcome from the intent the
 * activity started and from the latest toast. The tryLogin helper returns the next started
 * activity, so a null result means the login stayed on screen. State written by one step, such as
 * remembered or changed credentials, is read by later steps in the same test, so the order of
 * steps matters.
 */
package ace.hireman.com;

import static ace.hireman.com.TestPhone.click;
import static ace.hireman.com.TestPhone.find;
import static ace.hireman.com.TestPhone.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {
    /**
     * Order matters: the requested permissions are compared element by element with
     * assertArrayEquals, and this same array is passed back in the simulated results.
     */
    private static final String[] PERMS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    @Test
    public void launcherLogsInAsDefaultUser() {
        LoginActivity login = TestPhone.startLogin();
        // After startLogin the reference database and a sample photo are present in the app folder
        // on external storage, and other tests read and write these files.
        File dir = new File(Environment.getExternalStorageDirectory(), "Hireman");
        assertTrue(new File(dir, "hireref.jet").exists());
        assertTrue(new File(dir, "Photos/kj00680_1.jpeg").exists());
        // tvLogDef is visible before any change of user ID, and changeUserChecksAndUpdates expects
        // it hidden once the credentials are changed.
        assertEquals(View.VISIBLE, login.findViewById(R.id.tvLogDef).getVisibility());
        // Lower-case "hm"/"aa" is accepted here, while other tests pass "HM"/"AA" as the current
        // pair, so the check accepts either case for these values.
        Intent main = tryLogin(login, "hm", "aa");
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("hm", main.getStringExtra("userid"));
        // The default passed to getBooleanExtra is true, so this fails both when the register
        // extra is missing and when it is true.
        assertFalse(main.getBooleanExtra("register", true));
        // Login finishes itself after starting the main screen.
        assertTrue(login.isFinishing());
    }

    @Test
    public void permissionRefusedThenGranted() {
        // setup() runs create, start and resume; idling the main looper then runs any work posted
        // to it, such as showing a dialog.
        Activity launcher = Robolectric.buildActivity(permissionactivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ShadowActivity shadow = shadowOf(launcher);
        // With permissions not yet granted, the launcher must not move on and shows the grant
        // prompt instead.
        assertNull(shadow.getNextStartedActivity());
        assertNotNull(find(launcher.getWindow().getDecorView(), "Please Grant Permissions"));
        click(launcher, "ENABLE");
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        assertEquals(2, asked.requestCode);
        assertArrayEquals(PERMS, asked.requestedPermissions);
        // Drains any started activity so that the next getNextStartedActivity call sees only the
        // settings intent.
        shadow.getNextStartedActivity();
        // Results 0 and -1 are PERMISSION_GRANTED and PERMISSION_DENIED, so one of the two
        // permissions is refused; the launcher stays open and offers the settings route.
        launcher.onRequestPermissionsResult(2, PERMS, new int[]{0, -1});
        ShadowLooper.idleMainLooper();
        assertFalse(launcher.isFinishing());
        // The search is scoped to the parent of the settings message, so the ENABLE button clicked
        // here is the one in that second prompt.
        find((View) find(launcher.getWindow().getDecorView(), "Enable Permissions from settings").getParent(), "ENABLE").performClick();
        Intent settings = shadow.getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:ace.hireman.com", settings.getDataString());
        // Permissions are granted on the shadow before success is reported, so the launcher can go
        // on to LoginActivity and finish.
        TestPhone.grantAll();
        launcher.onRequestPermissionsResult(2, PERMS, new int[]{0, 0});
        TestPhone.follow(launcher, LoginActivity.class);
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void permissionGrantedInSettingsGoesOnToLogin() {
        ActivityController<permissionactivity> launcher = Robolectric.buildActivity(permissionactivity.class).setup();
        assertNull(shadowOf(launcher.get()).getNextStartedActivity());
        TestPhone.grantAll();
        // Walks the activity through leaving and returning, as when the user comes back from
        // system settings; on return it must find the grants and start login.
        launcher.pause().stop().restart().start().resume();
        ShadowLooper.idleMainLooper();
        TestPhone.follow(launcher.get(), LoginActivity.class);
    }

    @Test
    public void wrongAndEmptyIdOrPasswordStayOnLogin() {
        LoginActivity login = TestPhone.startLogin();
        // A single space counts as an empty ID, and each refused attempt starts no activity.
        assertNull(tryLogin(login, " ", "AA"));
        assertEquals("Enter Valid User Id...", ShadowToast.getTextOfLatestToast());
        assertNull(tryLogin(login, "HM", ""));
        assertEquals("Enter Password...", ShadowToast.getTextOfLatestToast());
        // Changing just the password here, or just the ID next, is enough to be refused with the
        // same combined message.
        assertNull(tryLogin(login, "HM", "AB"));
        assertEquals("Invalid User ID. / Password...", ShadowToast.getTextOfLatestToast());
        assertNull(tryLogin(login, "HX", "AA"));
        assertEquals("Invalid User ID. / Password...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rememberFillsTheNextStart() {
        LoginActivity login = TestPhone.startLogin();
        ((CheckBox) login.findViewById(R.id.cbLogRem)).setChecked(true);
        // Remember was ticked before this login, so a new LoginActivity built by the second
        // startLogin must refill both fields and the box.
        tryLogin(login, "HM", "AA");
        LoginActivity next = TestPhone.startLogin();
        assertTrue(((CheckBox) next.findViewById(R.id.cbLogRem)).isChecked());
        assertEquals("HM", text(next, R.id.etLogID));
        assertEquals("AA", text(next, R.id.etLogPwd));
    }

    @Test
    public void changeUserChecksAndUpdates() {
        LoginActivity login = TestPhone.startLogin();
        View form = login.findViewById(R.id.llLogChng);
        assertEquals(View.GONE, form.getVisibility());
        // The change form starts hidden and btnLogChange shows it; Close hides it again and clears
        // what was typed.
        login.findViewById(R.id.btnLogChange).performClick();
        assertEquals(View.VISIBLE, form.getVisibility());
        ((EditText) login.findViewById(R.id.etCurLogID)).setText("HM");
        click(login, "Close");
        assertEquals(View.GONE, form.getVisibility());
        assertEquals("", text(login, R.id.etCurLogID));
        login.findViewById(R.id.btnLogChange).performClick();
        // The current pair HM/AB does not match, so the change is refused with the
        // current-credentials message even though the new values are valid.
        change(login, "HM", "AB", "KR", "PW1", "PW1");
        assertEquals("Invalid Current User ID. / Current Password...", ShadowToast.getTextOfLatestToast());
        // The form stays visible after each refusal; only a successful save hides it and clears
        // its fields.
        change(login, "HM", "AA", " ", "PW1", "PW1");
        assertEquals("Enter Valid New User Id...", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, form.getVisibility());
        change(login, "HM", "AA", "KR", "PW1", "PW2");
        assertEquals("Password Mismatch...", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, form.getVisibility());
        // PW1 and pw1 are accepted as a match, so the retyped password is compared without regard
        // to case.
        change(login, "HM", "AA", "KR", "PW1", "pw1");
        assertEquals("New User Id. and Password are updated...", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, form.getVisibility());
        assertEquals("", text(login, R.id.etNewLogID));
        // After the update the old pair is refused in the same activity, and a new LoginActivity
        // accepts KR/PW1 and hides the default-user hint.
        assertNull(tryLogin(login, "HM", "AA"));
        assertEquals("Invalid User ID. / Password...", ShadowToast.getTextOfLatestToast());
        LoginActivity next = TestPhone.startLogin();
        assertEquals(View.GONE, next.findViewById(R.id.tvLogDef).getVisibility());
        assertEquals(MainActivity.class.getName(), tryLogin(next, "KR", "PW1").getComponent().getClassName());
    }

    /**
     * Returns the next started activity's intent, or null when the click started nothing; each
     * call consumes that intent, so results don't carry over between calls.
     */
    private static Intent tryLogin(LoginActivity login, String id, String pwd) {
        ((EditText) login.findViewById(R.id.etLogID)).setText(id);
        ((EditText) login.findViewById(R.id.etLogPwd)).setText(pwd);
        login.findViewById(R.id.btnLogLogin).performClick();
        return shadowOf(login).getNextStartedActivity();
    }

    /**
     * Values go in the order current ID, current password, new ID, new password, retyped password;
     * fewer than five throws ArrayIndexOutOfBoundsException.
     */
    private static void change(LoginActivity login, String... v) {
        int[] ids = {R.id.etCurLogID, R.id.etCurPwd, R.id.etNewLogID, R.id.etNewPwd, R.id.etRePwd};
        for (int i = 0; i < ids.length; i++) ((EditText) login.findViewById(ids[i])).setText(v[i]);
        click(login, "Save");
    }
}
