/*
 * Main launcher screen: onCreate loads interest settings from the reference database's hmlog table
 * into fields, and drawer items, buttons and screen results all go through openScreen. openScreen
 * checks for the data file and a record-count limit, then starts a listing or settings screen,
 * packing those settings into the extras bundle. Results tagged 114 overwrite the settings fields,
 * and results tagged 115 ask this screen to open another screen or exit. The launching intent must
 * carry extras, since onCreate reads from and openScreen writes into that bundle.
 */
package ace.hireman.com;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Anonymous subclass created in onCreate, used only to open the two databases.
     */
    public HiremanBaseActivity dbAccess;
    public Bundle extras;
    /**
     * Set from the launching intent's "register" extra; when false, openScreen allows at most 10
     * rows in hp_tran.
     */
    Boolean registered = false;
    /**
     * Settings forwarded to every started screen; they start at zero and are replaced by hmlog or
     * by a 114 result.
     */
    private double overdueInterest, refInterest, otherInterest;
    private String interestType, agreementStyle, overdueDate;
    private int gracePeriod;

    /**
     * Choices 1 to 4 need hireman.jet under the external-storage app path, while choice 5 skips
     * that check. For example, an unregistered user with 11 hp_tran rows gets the registration
     * toast for every choice.
     */
    private void openScreen(int choice) {
        if (choice < 5) {
            String setDir = Environment.getExternalStorageDirectory().toString() + "/" + getResources().getString(R.string.app_path);
            String myfile = setDir + "/hireman.jet";
            File newFile = new File(myfile);
            if (!newFile.exists()) {
                Toast.makeText(this, "Data File Not found...\nKindly Copy the Database then run...", Toast.LENGTH_LONG).show();
                return;
            }
        }
        Intent newIntent = null;
        // The transaction database is opened and its rows counted even for the settings choice, so
        // the count limit applies there too.
        SQLiteDatabase appDatabase = dbAccess.openHiremanDatabase(getResources().getString(R.string.app_path));
        Cursor resultSet = appDatabase.rawQuery("select id from hp_tran", null);
        startManagingCursor(resultSet);
        int count = resultSet.getCount();
        // With registered false, a count of 10 still passes and 11 is refused.
        if (registered || count <= 10) {
            if (choice == 1) {
                newIntent = new Intent(getBaseContext(), AgrListingActivity.class);
            } else if (choice == 2) {
                newIntent = new Intent(getBaseContext(), DuePendingActivity.class);
            } else if (choice == 3) {
                newIntent = new Intent(getBaseContext(), ExpiryActivity.class);
            } else if (choice == 4) {
                newIntent = new Intent(getBaseContext(), RCListingActivity.class);
            } else if (choice == 5) {
                newIntent = new Intent(getBaseContext(), SettingsActivity.class);
            }

            // Choices outside 1 to 5 leave newIntent null, so no screen starts.
            if (newIntent != null) {
                // The settings are written into the bundle that came with the launching intent, so
                // its other keys such as "register" are passed along as well.
                extras.putDouble("odint", overdueInterest);
                extras.putDouble("refint", refInterest);
                extras.putDouble("othint", otherInterest);
                extras.putString("inttyp", interestType);
                extras.putString("agrstl", agreementStyle);
                extras.putString("odat", overdueDate);
                extras.putInt("grcprd", gracePeriod);
                newIntent.putExtras(extras);
                // Every started screen uses request code 101, and onActivityResult tells them
                // apart by the "result" extra rather than by this code.
                startActivityForResult(newIntent, 101);
            }
        } else {
            Toast.makeText(getBaseContext(), "Kindly Register the Application...", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Closes an open drawer before finishing so the activity does not end with the drawer showing.
     */
    private void exitApp() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer != null) {
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            }
        }
        finish();
    }

    // navigation drawer

    @Override
    public final boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_AgrList) {
            openScreen(1);
        } else if (id == R.id.nav_DuePend) {
            openScreen(2);
        } else if (id == R.id.nav_Expiry) {
            openScreen(3);
        } else if (id == R.id.nav_RcbList) {
            openScreen(4);
        } else if (id == R.id.nav_Settings) {
            openScreen(5);
        } else if (id == R.id.nav_Exit) {
            exitApp();
        }

        // Runs after every item, including after another screen has been started.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer != null) {
            drawer.closeDrawer(GravityCompat.START);
        }
        return true;
    }

    // buttons

    public void agrlisting(View view) {
        openScreen(1);
    }

    public void closeapp(View view) {
        exitApp();
    }

    public void duependlisting(View view) {
        openScreen(2);
    }

    public void explisting(View view) {
        openScreen(3);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            int sourceId, returnId;
            // Both default to 0, so a result without these extras matches no branch and changes
            // nothing.
            sourceId = data.getIntExtra("result", 0);
            returnId = data.getIntExtra("resultid", 0);
            if (sourceId == 114) {
                // Missing doubles keep their current values, but a missing string becomes null and
                // a missing grace period becomes 0.
                overdueInterest = data.getDoubleExtra("odint", overdueInterest);
                refInterest = data.getDoubleExtra("refint", refInterest);
                otherInterest = data.getDoubleExtra("othint", otherInterest);
                interestType = data.getStringExtra("inttyp");
                agreementStyle = data.getStringExtra("agrstl");
                overdueDate = data.getStringExtra("odat");
                gracePeriod = data.getIntExtra("grcprd", 0);
            } else if (sourceId == 115) {
                // A return id of 7 exits, and 1 to 6 are passed to openScreen; 6 starts no screen
                // but still runs the count check and can show the registration toast.
                if (returnId == 7) {
                    exitApp();
                } else if (returnId > 0 && returnId < 7) {
                    openScreen(returnId);
                }
            }
        }
    }

    /**
     * With the drawer open, back only closes it; otherwise the default back handling runs and
     * finish is called. If no drawer is found, only finish runs.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer != null) {
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
                return;
            } else {
                super.onBackPressed();
            }
        }
        finish();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        dbAccess = new HiremanBaseActivity() {
        };

        // The intent is assumed to carry extras, because getBoolean is called on the result
        // without a null check.
        extras = getIntent().getExtras();
        registered = extras.getBoolean("register");
        // These defaults stay in place when hmlog has no rows.
        overdueInterest = refInterest = otherInterest = gracePeriod = 0;
        overdueDate = "I";
        interestType = "D";
        agreementStyle = "N";
        // Stores today's date as two-digit day, two-digit month and four-digit year under
        // "uptodate"; commit writes it before continuing.
        SharedPreferences mSharedPreferences = getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        String formattedDate = df.format(GregorianCalendar.getInstance().getTime());
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("uptodate", formattedDate);
        editor.commit();

        SQLiteDatabase refDatabase;
        refDatabase = dbAccess.openHireRefDatabase(getResources().getString(R.string.app_path));
        if (refDatabase != null) {
            String selectQuery = "select odint,rfint,othint,inttyp,agrstl,odat,grcprd from hmlog";
            Cursor resultSet = refDatabase.rawQuery(selectQuery, null);
            startManagingCursor(resultSet);
            // If hmlog holds several rows, each overwrites the fields, so the last row read wins.
            while (resultSet.moveToNext()) {
                overdueInterest = resultSet.getDouble(0);
                refInterest = resultSet.getDouble(1);
                otherInterest = resultSet.getDouble(2);
                interestType = resultSet.getString(3);
                agreementStyle = resultSet.getString(4);
                overdueDate = resultSet.getString(5);
                gracePeriod = resultSet.getInt(6);
            }
        } else {
            Toast.makeText(this, "Database not found...", Toast.LENGTH_LONG).show();
            // finish does not stop this method, so the drawer and navigation setup below still
            // runs.
            finish();
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout); // navigation drawer
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        if (drawer != null) {
            // The toggle is created even without a drawer, so syncState below is called either
            // way.
            drawer.setDrawerListener(toggle);
        }
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        if (navigationView != null) {
            navigationView.setNavigationItemSelectedListener(this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Opens the date screen without expecting a result.
        if (id == R.id.action_uptodate) {
            Intent dateIntent = new Intent(getBaseContext(), DateActivity.class);
            startActivity(dateIntent);
            return true;
        }

        // The settings item is consumed but does nothing; other items go to the default handling.
        return id == R.id.action_settings || super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void rclisting(View view) {
        openScreen(4);
    }

    public void register(View view) {
        Intent registerIntent = new Intent(getBaseContext(), RegisterActivity.class);
        // Uses request code 101, so its result also passes through onActivityResult and is acted
        // on only if it carries "result" 114 or 115.
        startActivityForResult(registerIntent, 101);
    }

    public void settings(View view) {
        openScreen(5);
    }
}
