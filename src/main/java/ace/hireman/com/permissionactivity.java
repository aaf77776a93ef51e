package ace.hireman.com;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.app.ActivityCompat;

import com.google.android.material.snackbar.Snackbar;

public class permissionactivity extends Activity {
    private final int firstRequestCode = 1;
    private final int secondRequestCode = 2;
    public boolean phoneStatePermitted;
    public boolean storagePermitted;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_permission);

        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") + ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != 0) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE") || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
                Snackbar.make(findViewById(16908290), "Please Grant Permissions", Snackbar.LENGTH_INDEFINITE).setAction("ENABLE", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActivityCompat.requestPermissions(permissionactivity.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", Manifest.permission.READ_PHONE_STATE}, 1);
                    }
                }).show();
            } else {
                Snackbar.make(findViewById(16908290), "Please Grant Permissions", Snackbar.LENGTH_INDEFINITE).setAction("ENABLE", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActivityCompat.requestPermissions(permissionactivity.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", Manifest.permission.READ_PHONE_STATE}, 2);
                    }
                }).show();
            }
            this.phoneStatePermitted = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE) == 0;
            this.storagePermitted = ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.WRITE_EXTERNAL_STORAGE") == 0;
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("notification", 99);
            startActivityForResult(intent, 100);
            finish();
        }
        getWindow().addFlags(128);
    }

    // back from the app's settings screen: check the permissions again
    @Override
    public void onRestart() {
        super.onRestart();
        recreate();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != firstRequestCode && requestCode != secondRequestCode) {
            return;
        }
        if (grantResults.length <= 0 || grantResults[0] != 0 || grantResults[1] != 0) {
            Snackbar.make(findViewById(16908290), "Enable Permissions from settings", Snackbar.LENGTH_INDEFINITE).setAction("ENABLE", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.addCategory("android.intent.category.DEFAULT");
                    intent.setData(Uri.parse("package:" + permissionactivity.this.getPackageName()));
                    intent.addFlags(268435456);
                    intent.addFlags(1073741824);
                    intent.addFlags(8388608);
                    permissionactivity.this.startActivity(intent);
                }
            }).show();
            return;
        }
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("notification", 99);
        startActivityForResult(intent, 100);
        finish();
    }
}
