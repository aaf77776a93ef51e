/*
 * Starts the app through the same login path as the tests and prints the visible text views of the
 * login screen as an indented tree, so the screen can be inspected without a device.
 */
package ace.hireman.com;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Starts the app as a phone would and prints the login screen: mvn -q test -Dtest=Start */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        Activity login = TestPhone.startLogin();
        System.out.println("Screen: " + login.getClass().getSimpleName());
        print(login.findViewById(android.R.id.content), "");
    }

    /**
     * Skips any view that isn't VISIBLE along with its whole subtree, prints each TextView with
     * its resource name (buttons and edit fields too, as they extend TextView), and recurses into
     * groups with two more spaces of indent per level.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            // A view without an id prints an empty name, since getResourceEntryName throws for
            // NO_ID.
            String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
            System.out.println(indent + view.getClass().getSimpleName() + " " + id + ": " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }
}
