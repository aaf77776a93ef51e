package ace.hireman.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The host's part that every job's test starts from: the phone's grants and id, then the launcher and the login. */
final class TestPhone {
    private TestPhone() {
    }

    /**
     * Gives the app the runtime permissions it asks for and a fixed ANDROID_ID, so every test sees
     * the same device id.
     */
    static void grantAll() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
    }

    /** The launcher with every permission granted, followed to the login screen (which copies the bundled data). */
    static LoginActivity startLogin() {
        grantAll();
        // setup() runs the launcher through resume, so the login it starts is already queued when
        // it returns.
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
        // Each call takes the intent off the started queue, so a second follow on the same
        // activity gets the next one.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // Built from the started intent itself, so the new screen sees the extras it was given.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Checks that {@code from} ended asking for screen {@code screen} (result 115) and returns that result. */
    static Intent askedFor(Activity from, int screen) {
        Intent result = shadowOf(from).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(from).getResultCode());
        assertEquals(115, result.getIntExtra("result", 0));
        // A missing extra reads as 0, so a screen of 0 would also pass when no resultid was set.
        assertEquals(screen, result.getIntExtra("resultid", 0));
        return result;
    }

    /** Checks that {@code from} asked for screen {@code screen}, hands that back to the main screen and builds what it opens. */
    static <T extends Activity> T handBack(MainActivity main, Activity from, int screen, Class<T> next) {
        // The request is matched by from's intent, so from must have been started by main for a
        // result.
        shadowOf(main).receiveResult(from.getIntent(), Activity.RESULT_OK, askedFor(from, screen));
        return follow(main, next);
    }

    /** The first view under {@code root} that shows exactly {@code text}, or null. */
    static View find(View root, String text) {
        // contentEquals compares styled text too; a parent is checked before its children.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /** Clicks what the screen shows as {@code text}, as its user would, and lets the work it posts run. */
    static void click(Activity a, String text) {
        View view = find(a.getWindow().getDecorView(), text);
        assertNotNull("nothing shows " + text, view);
        view.performClick();
        // Posted work only runs when the main looper is idled, so without this the click's effects
        // would not be seen yet.
        ShadowLooper.idleMainLooper();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The rows a list shows (SimpleAdapter's maps). */
    @SuppressWarnings("unchecked")
    static List<Map<String, String>> items(ListView list) {
        List<Map<String, String>> rows = new ArrayList<>();
        // A list with no adapter gives an empty list.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
            rows.add((Map<String, String>) list.getAdapter().getItem(i));
        return rows;
    }

    /** Opens a filter panel, picks the kind, narrows the names by text and clicks the named one; returns the names it listed. */
    static String filter(Activity a, int panelButton, int spinner, int panelText, ListView names, int kind, String text, String name) {
        a.findViewById(panelButton).performClick();
        ((EditText) a.findViewById(panelText)).setText(text);
        ((Spinner) a.findViewById(spinner)).setSelection(kind);
        // Lets the new text and selection take effect before the rows are read.
        ShadowLooper.idleMainLooper();
        List<Map<String, String>> rows = items(names);
        StringBuilder listed = new StringBuilder();
        for (int i = 0; i < rows.size(); i++) {
            // Names are joined with bare commas, e.g. rows A and B give "A,B".
            listed.append(i > 0 ? "," : "").append(rows.get(i).get("data"));
            // Every row showing the name is clicked; with no match nothing is.
            if (name.equals(rows.get(i).get("data"))) names.performItemClick(names.getAdapter().getView(i, null, names), i, i);
        }
        ShadowLooper.idleMainLooper();
        return listed.toString();
    }
}
