package ace.hireman.com;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The host's part that every job's test starts from: the phone's grants and id, then the launcher and the login. */
final class TestPhone {
    private TestPhone() {
    }

    static void grantAll() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
    }

    /** The launcher with every permission granted, followed to the login screen (which copies the bundled data). */
    static LoginActivity startLogin() {
        grantAll();
        Activity launcher = Robolectric.buildActivity(permissionactivity.class).setup().get();
        return follow(launcher, LoginActivity.class);
    }

    /** Logs in as the default user HM / AA and opens the main screen the login starts. */
    static MainActivity login() {
        LoginActivity login = startLogin();
        ((EditText) login.findViewById(R.id.etLogID)).setText("HM");
        ((EditText) login.findViewById(R.id.etLogPwd)).setText("AA");
        login.findViewById(R.id.btnLogLogin).performClick();
        return follow(login, MainActivity.class);
    }

    /** Builds the activity that {@code from} started last, which must be of class {@code type}. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }
}
