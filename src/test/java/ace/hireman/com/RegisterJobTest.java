/*
 * Robolectric tests of the registration screen opened from the main menu: it shows the device key,
 * fills the serial and code from a saved licence file, checks both fields, can remove the licence,
 * and builds an SMS request. writeLicence plants that file as the key without spaces, the serial
 * and a code joined by '!', so a test can start with a saved but wrong licence. A wrong licence
 * must leave the login unregistered.
 */
package ace.hireman.com;

import static ace.hireman.com.TestPhone.click;
import static ace.hireman.com.TestPhone.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class RegisterJobTest {
    /**
     * Device key as the screen shows it, in groups of four digits; the licence file stores it
     * without spaces.
     */
    private static final String KEY = "8814 4288 7550";

    @Test
    public void registerScreenFromMain() {
        RegisterActivity reg = openRegister(TestPhone.login());
        assertEquals(KEY, text(reg, R.id.txtYourid));
        assertEquals("", text(reg, R.id.txtSerial));
        assertEquals("", text(reg, R.id.txtRCode));
        // The contact text begins with a newline, and the check keeps it.
        assertTrue(text(reg, R.id.txtRegcontact).startsWith("\nKindly read the software license terms"));
    }

    @Test
    public void wrongSerialOrCodeIsRefused() throws IOException {
        File inf = writeLicence("000000000000");
        RegisterActivity reg = openRegister(TestPhone.login());
        // The saved serial and code are read back from the licence file, with the code regrouped
        // into fours separated by spaces.
        assertEquals("1234", text(reg, R.id.txtSerial));
        assertEquals("0000 0000 0000", text(reg, R.id.txtRCode));
        // Each case is serial, code, toast on OK, toast on unregister; every toast is wrapped in a
        // newline and a tab on each side.
        String[][] cases = {
                {"123", "0000 0000 0000", "Enter 4 Character Serial no.", "Invalid Serial no."},
                {"1234", "0000 0000", "Enter Valid Register key.", "Invalid Register key."},
                {"1234", "0000 0000 0000", "Invalid Code", "Invalid Code"}};
        for (String[] c : cases) {
            enter(reg, c[0], c[1]);
            // Unregister checks the entries first and keeps the licence file while they fail; only
            // the final OK, failing on the code itself, leaves the file removed.
            reg.findViewById(R.id.btnRegUnReg).performClick();
            assertEquals("\n\t" + c[3] + "\t\n", ShadowToast.getTextOfLatestToast());
            assertTrue(inf.exists());
            reg.findViewById(R.id.btnRegOk).performClick();
            assertEquals("\n\t" + c[2] + "\t\n", ShadowToast.getTextOfLatestToast());
        }
        assertFalse(inf.exists());
        assertNull(shadowOf(reg).getNextStartedActivity());
        assertFalse(reg.isFinishing());
    }

    @Test
    public void smsCarriesTheRequest() {
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // A fixed SIM serial makes the SSN line of the message predictable.
        shadowOf(tm).setSimSerialNumber("8991000000000000001");
        RegisterActivity reg = openRegister(TestPhone.login());
        enter(reg, "AB12", "1111 2222 3333");
        reg.findViewById(R.id.btnRegSms).performClick();
        Intent sms = shadowOf(reg).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:+919000000001", sms.getDataString());
        // The body lines are app name and version, device key, serial, a registration ID, SIM
        // serial and code, in that order.
        assertEquals("Hireman 1.0\nID:" + KEY + "\nS.No.:AB12\nReg.ID:a1b2c3d4e5f60718\nSSN :8991000000000000001"
                + "\nReg.Code:1111 2222 3333", sms.getStringExtra("sms_body"));
        // Without the phone-state permission the SSN line is left empty, and the screen requests
        // that permission.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        reg.findViewById(R.id.btnRegSms).performClick();
        assertTrue(shadowOf(reg).getNextStartedActivity().getStringExtra("sms_body").contains("\nSSN :\n"));
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(reg).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void wrongLicenceStaysUnregistered() throws IOException {
        // A code that does not match the key still logs in, but with register=false; the default
        // of true makes a missing extra fail too.
        writeLicence("123456789012");
        assertFalse(TestPhone.login().getIntent().getBooleanExtra("register", true));
    }

    private static File writeLicence(String code) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), "Hireman");
        dir.mkdirs();
        File inf = new File(dir, "hireman.inf");
        // Overwrites any earlier file, and try-with-resources closes the writer so the content is
        // written before the activity reads it.
        try (FileWriter w = new FileWriter(inf)) {
            w.write(KEY.replace(" ", "") + "!1234!" + code);
        }
        return inf;
    }

    private static RegisterActivity openRegister(MainActivity main) {
        click(main, "Register");
        return TestPhone.follow(main, RegisterActivity.class);
    }

    /**
     * Sets only the field text; the screen reads both fields when a button is clicked.
     */
    private static void enter(RegisterActivity reg, String serial, String code) {
        ((TextView) reg.findViewById(R.id.txtSerial)).setText(serial);
        ((TextView) reg.findViewById(R.id.txtRCode)).setText(code);
    }
}
