/*
 * Acts as a startup gate that forwards to LoginActivity, with the extra "notification" set to 99,
 * once both storage-write and phone-state permissions are granted, and then finishes itself. While
 * either is missing, an indefinite snackbar offers to request both. The result callback either
 * forwards or offers the app's settings page, and returning to this activity recreates it so the
 * check in onCreate runs again.
 */
package ace.hireman.com;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.core.app.ActivityCompat;

import com.google.android.material.snackbar.Snackbar;

public class permissionactivity extends Activity {
    /**
     * The two request codes mark whether a rationale was due; onRequestPermissionsResult treats
     * both alike.
     */
    private final int firstRequestCode = 1;
    private final int secondRequestCode = 2;
    /**
     * These flags are set only in onCreate's missing-permission branch and are not updated
     * afterwards; in the forwarding branch they keep their default false.
     */
    public boolean phoneStatePermitted;
    public boolean storagePermitted;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_permission);

        // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is nonzero whenever
        // either permission is missing.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) + ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != 0) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
                Snackbar.make(findViewById(android.R.id.content), "Please Grant Permissions", Snackbar.LENGTH_INDEFINITE).setAction("ENABLE", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActivityCompat.requestPermissions(permissionactivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, firstRequestCode);
                    }
                }).show();
            } else {
                Snackbar.make(findViewById(android.R.id.content), "Please Grant Permissions", Snackbar.LENGTH_INDEFINITE).setAction("ENABLE", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActivityCompat.requestPermissions(permissionactivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, secondRequestCode);
                    }
                }).show();
            }
            this.phoneStatePermitted = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
            this.storagePermitted = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        } else {
            // finish takes this gate off the back stack, so Back from the login screen does not
            // return here.
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("notification", 99);
            startActivityForResult(intent, 100);
            finish();
        }
        // Applied in both branches, including just before a forwarding finish.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    // back from the app's settings screen: check the permissions again
    @Override
    public void onRestart() {
        super.onRestart();
        // recreate destroys and rebuilds the activity, re-running onCreate, which forwards to
        // login if both permissions are now granted.
        recreate();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for any other request code are ignored.
        if (requestCode != firstRequestCode && requestCode != secondRequestCode) {
            return;
        }
        // Results come in request order, storage at index 0 and phone state at index 1; an empty
        // array, as after a cancelled request, counts as denial.
        if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED || grantResults[1] != PackageManager.PERMISSION_GRANTED) {
            Snackbar.make(findViewById(android.R.id.content), "Enable Permissions from settings", Snackbar.LENGTH_INDEFINITE).setAction("ENABLE", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens this package's app details settings page; the no-history and
                    // exclude-from-recents flags keep that screen out of the back stack and the
                    // recent-apps list.
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setData(Uri.parse("package:" + permissionactivity.this.getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    permissionactivity.this.startActivity(intent);
                }
            }).show();
            return;
        }
        // Both permissions granted, so this forwards exactly as onCreate does.
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("notification", 99);
        startActivityForResult(intent, 100);
        finish();
    }
}
