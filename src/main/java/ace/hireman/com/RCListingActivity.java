/*
 * Lists hire agreements whose RC is not marked endorsed, read from a local SQLite database, in a
 * four-column table under a fixed header row. The table can be narrowed three ways: text typed in
 * the search box, an All/Settled/Seized button, and one name picked from a spinner-driven filter
 * panel. loadList builds and runs the main query from all three inputs, and applyFilter fills the
 * filter panel with candidate names. The spinner choice, selectedName and listType are shared
 * between them, so a picked name stays in force until the spinner returns to "All" or the panel is
 * reopened with agrfilter. Drawer and menu choices that lead to other screens end this activity
 * through returnResult and leave the caller to act on a numeric code.
 */
package ace.hireman.com;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Also serves as the drawer's item listener, so onNavigationItemSelected receives the
 * NavigationView clicks.
 */
public class RCListingActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * The launching intent's extras, copied back into the result by returnResult.
     */
    public Bundle extras;
    private TextView filterLabel;
    SimpleAdapter detailAdapter;
    /**
     * Used only for its database-opening and column-width helpers; it is created here and never
     * started as an activity.
     */
    private HiremanBaseActivity dbHelper;
    /**
     * listType holds the active view: 1 for all, 2 for settled, 3 for seized; loadList overwrites
     * it on every call.
     */
    private int rowLayout, listType;
    private RelativeLayout filterPanel;
    ArrayList<HashMap<String, String>> headerRows;
    ArrayList<HashMap<String, String>> detailRows;
    /**
     * Scratch row reused for the header row and then for each detail row built in loadList.
     */
    HashMap<String, String> currentRow;
    private String[] rowFrom;
    private EditText searchEdit, filterEdit;
    /**
     * Name chosen in the filter panel; loadList turns it into a code or company condition for the
     * spinner's current position.
     */
    private String selectedName;
    private int[] rowTo;
    /**
     * Pixel widths shared by the header and detail adapters, so header cells line up with the data
     * columns.
     */
    int[] columnWidths;
    private Spinner filterSpinner;
    private ListView listView, filterListView;

    private Button allButton, settledButton, seizedButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rclisting);


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        extras = getIntent().getExtras();
        dbHelper = new HiremanBaseActivity() { };
        // Starts at 0, but loadList(1) below replaces it before any list is shown.
        listType = 0;

        listView = findViewById(R.id.lvRCLst);

        filterLabel = findViewById(R.id.tvRChdrflt);

        ListView headerView = findViewById(R.id.lvRCLstHdr);
        // The header list only shows column titles, so it is disabled and unfocusable and cannot
        // take clicks or focus.
        headerView.setEnabled(false);
        headerView.setFocusable(false);

        allButton = findViewById(R.id.btnRCall);
        settledButton = findViewById(R.id.btnRCset);
        seizedButton = findViewById(R.id.btnRCsiz);

        filterPanel = findViewById(R.id.RlRCFilter);
        filterListView = findViewById(R.id.lvRCFilter);

        searchEdit = findViewById(R.id.etRCsearch);
        filterEdit = findViewById(R.id.etRCFsearch);

        Button filterIcon = findViewById(R.id.btnRCfilter);
        Button searchIcon = findViewById(R.id.btnRCsearch);
        Button filterSearchIcon = findViewById(R.id.btnRCFsearch);

        filterSpinner = findViewById(R.id.spnRCFilter);

        // A single fixed row of column titles, bound through the same row layout and keys as the
        // detail rows.
        headerRows = new ArrayList<HashMap<String, String>>();

        currentRow = new HashMap<String, String>();
        currentRow.put("data0", "Agr.No.");
        currentRow.put("data1", "Name");
        currentRow.put("data2", "Regn.No");
        currentRow.put("data3", "End.");
        headerRows.add(currentRow);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        // Scale factor against a 400-unit reference width; the four column widths below add up to
        // exactly 400 units.
        double sc = displaymetrics.widthPixels;
        sc = sc / 400;
        rowLayout = R.layout.rowrcdetails;
        rowFrom = new String[]{"data0", "data1", "data2", "data3"};
        rowTo = new int[]{R.id.tvRowrc1, R.id.tvRowrc2, R.id.tvRowrc3, R.id.tvRowrc4};
        // With a 1080-pixel-wide screen sc is 2.7, giving 216, 459, 283 and 121 pixels after
        // truncation, 1079 in total.
        columnWidths = new int[]{(int) (sc * 80), (int) (sc * 170), (int) (sc * 105), (int) (sc * 45)};

        // Each header row view gets the shared column widths. The field is later replaced by the
        // detail adapter, but the header list keeps this one.
        detailAdapter = new SimpleAdapter (this, headerRows, rowLayout, rowFrom, rowTo) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View selectView = super.getView(position, convertView, parent);

                dbHelper.setColumnWidths(columnWidths, (ViewGroup) selectView);

                return selectView;
            }
        };
        headerView.setAdapter(detailAdapter);

        int xlay, ylay;
        // Icons are square at a tenth of the screen width. On a 1080-pixel screen that is 108
        // pixels, with search boxes of 756 and 648.
        xlay = displaymetrics.widthPixels / 10;
        LinearLayout.LayoutParams lparms;

        lparms = new LinearLayout.LayoutParams(5, 5);
        lparms.width = xlay;
        lparms.height = xlay;
        filterIcon.setLayoutParams(lparms);
        searchIcon.setLayoutParams(lparms);
        filterSearchIcon.setLayoutParams(lparms);

        lparms = new LinearLayout.LayoutParams(5, 5);
        lparms.width = xlay * 7;
        lparms.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        searchEdit.setLayoutParams(lparms);

        lparms = new LinearLayout.LayoutParams(5, 5);
        lparms.width = xlay * 6;
        lparms.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        filterEdit.setLayoutParams(lparms);

        xlay = displaymetrics.widthPixels;
        ylay = displaymetrics.heightPixels;

        // Filter panel is 8/10 of the width with a 1/10 left margin, so it sits centred. Its
        // height is 6/10 of the screen and its top margin 2/10.
        xlay = xlay * 4 / 5;
        ylay = ylay / 10;

        RelativeLayout.LayoutParams rparms = new RelativeLayout.LayoutParams(5, 5);
        rparms.width = xlay;
        rparms.height = ylay * 6;
        rparms.topMargin = ylay * 2;
        rparms.leftMargin = displaymetrics.widthPixels / 10;
        filterPanel.setLayoutParams(rparms);

        filterSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // Changing the spinner immediately rebuilds the name list for the new category, or
                // reloads the main list when "All" is chosen.
                applyFilter();
            }
            public void onNothingSelected(AdapterView<?> parent)
            {
                // do nothing
            }
        });

        selectedName = "";
        // Initial load shows all agreements with no name filter, because selectedName was just
        // cleared.
        loadList(1);

        xlay = displaymetrics.widthPixels;
        // Each of the three list buttons takes a quarter of the screen width.
        xlay = xlay / 4;
        lparms = new LinearLayout.LayoutParams(5, 5);
        lparms.width = xlay;
        lparms.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        allButton.setLayoutParams(lparms);
        settledButton.setLayoutParams(lparms);
        seizedButton.setLayoutParams(lparms);


        DrawerLayout drawer = findViewById(R.id.RCdrawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle is attached only if the drawer exists in the layout, but its state is synced
        // regardless.
        if (drawer != null) {
            drawer.setDrawerListener(toggle);
        }
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.RCnav_view);
        if (navigationView != null) {
            navigationView.setNavigationItemSelectedListener(this);
        }
     }

    @Override
    public void onBackPressed() {
        // An open drawer takes the first back press; only a closed drawer lets the activity handle
        // back normally.
        DrawerLayout drawer = findViewById(R.id.RCdrawer_layout);
        if (drawer != null) {
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the main menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // Settings returns code 5 to the caller. "Up to date" opens DateActivity on top and leaves
        // this screen running.
        if (id == R.id.action_settings) {
            returnResult(5);
        } else if (id == R.id.action_uptodate) {
            Intent intent = new Intent(getBaseContext(), DateActivity.class);
            startActivity(intent);
        } else if (id == R.id.action_home) {
            DrawerLayout drawer = findViewById(R.id.RCdrawer_layout);
            if (drawer != null) {
                if (drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.closeDrawer(GravityCompat.START);
                }
            }
            // Home finishes without setting a result in this method.
            finish();
        }

        return true;
    }

    @Override
    public final boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Each destination screen is reached by finishing with a code: 1 agreement list, 2 due
        // pending, 3 expiry, 5 settings, 7 exit. The caller acts on that code.
        if (id == R.id.nav_AgrList) {
            returnResult(1);
        } else if (id == R.id.nav_RcbList) {
            // already on this screen
        } else if (id == R.id.nav_DuePend) {
            returnResult(2);
        } else if (id == R.id.nav_Expiry) {
            returnResult(3);
        } else if (id == R.id.nav_Settings) {
            returnResult(5);
        } else if (id == R.id.nav_Exit) {
            DrawerLayout drawer = findViewById(R.id.RCdrawer_layout);
            if (drawer != null) {
                if (drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.closeDrawer(GravityCompat.START);
                }
            }
            // Exit closes the drawer first and then reports code 7.
            returnResult(7);
        } else {
            DrawerLayout drawer = findViewById(R.id.RCdrawer_layout);
            if (drawer != null) {
                drawer.closeDrawer(GravityCompat.START);
            }
        }

        return true;
    }

    private void returnResult(int value) {

        // Reuses the intent that started this activity as the result carrier. It puts back the
        // original extras and adds a fixed "result" value plus the chosen "resultid" before
        // finishing.
        Intent data = getIntent();
        data.putExtras(extras);
        data.putExtra("result", 115);
        data.putExtra("resultid", value);

        setResult(RESULT_OK, data);

        finish();
    }

    // Doubles single quotes so the text can sit inside a SQL string literal.
    private static String escapeSql(String value) {
        return value.replace("'", "''");
    }

    public final void applyFilter() {

        SQLiteDatabase dbhp;
        Cursor cur;
        ArrayList<HashMap<String, String>> filterRows;
        SimpleAdapter filterAdapter;
        String filterTxt, selectedItem, fltQry;

        // Reads the spinner label and the panel's search text. The text is trimmed and then
        // escaped before being placed in a LIKE pattern.
        selectedItem = filterSpinner.getSelectedItem().toString();
        filterTxt = filterEdit.getText().toString();
        filterTxt = escapeSql(filterTxt.trim());
        fltQry = "";

        // "All" drops any picked name and reloads the current list type. fltQry stays empty, so
        // the check below then hides the panel.
        if (selectedItem.compareTo("All") == 0) {
            selectedName = "";
            filterLabel.setText(selectedItem);
            loadList(listType);
        } else if (selectedItem.compareTo("Broker") == 0) {
            fltQry = "select name from hp_cust where type='B'" + (filterTxt.length() <= 0 ? "" : " and name like '%" + filterTxt + "%'") + " group by name";
        } else if (selectedItem.compareTo("Dealer") == 0) {
            fltQry = "select name from hp_cust where type='D'" + (filterTxt.length() <= 0 ? "" : " and name like '%" + filterTxt + "%'") + " group by name";
        } else if (selectedItem.compareTo("Intro-Group") == 0) {
            fltQry = "select name from hp_cust where type='H'" + (filterTxt.length() <= 0 ? "" : " and name like '%" + filterTxt + "%'") + " group by name";
        } else if (selectedItem.compareTo("Location") == 0) {
            fltQry = "select name from hp_mast where type='A'" + (filterTxt.length() <= 0 ? "" : " and name like '%" + filterTxt + "%'") + " group by name";
        } else if (selectedItem.compareTo("Branch") == 0) {
            fltQry = "select name from hp_mast where type='B'" + (filterTxt.length() <= 0 ? "" : " and name like '%" + filterTxt + "%'") + " group by name";
        } else if (selectedItem.compareTo("Staff") == 0) {
            fltQry = "select name from hp_mast where type='S'" + (filterTxt.length() <= 0 ? "" : " and name like '%" + filterTxt + "%'") + " group by name";
        } else if (selectedItem.compareTo("Company") == 0) {
            // Company names have no master table here; they are collected from the distinct
            // company values of hp_tran itself.
            fltQry = "select company from hp_tran" + (filterTxt.length() <= 0 ? "" : " where company like '%" + filterTxt + "%'") + " group by company";
        }

        // An empty query means "All" or an unmatched label; either way the panel closes and no
        // list is built.
        if (fltQry.length() == 0) {
            filterPanel.setVisibility(View.GONE);
            return;
        }

        filterRows = new ArrayList<HashMap<String, String>>();

        dbhp = dbHelper.openHiremanDatabase(getResources().getString(R.string.app_path));
        // If the database cannot be opened the panel keeps whatever list it showed before.
        if (dbhp == null)
            return;
        cur = dbhp.rawQuery(fltQry, null);
        startManagingCursor(cur);
        // One row per distinct name, stored under the single key "data" that the filter row layout
        // binds.
        while (cur.moveToNext()) {
            HashMap<String, String> filterRow = new HashMap<String, String>();
            filterRow.put("data", cur.getString(0));
            filterRows.add(filterRow);
        }
        stopManagingCursor(cur);
        cur.close();

        String[] from = {"data"};
        int[] to = {R.id.tvRowflt1};
        filterAdapter = new SimpleAdapter(this.getBaseContext(), filterRows, R.layout.rowfilter, from, to) {
            public View getView(int pos, View inView, ViewGroup parent) {
                inView = super.getView(pos, inView, parent);

                // Filter rows alternate between two colour resources, odd positions using
                // colorFListItem.
                if (pos % 2 == 1) {
                    inView.setBackgroundColor(getResources().getColor(R.color.colorFListItem));
                } else {
                    inView.setBackgroundColor(getResources().getColor(R.color.colorFListItemA));
                }
                return inView;
            }
        };
        filterListView.setAdapter(filterAdapter);
        filterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The picked name is read back from the tapped row's text view. It then highlights
                // that row, reloads the list under the current list type and closes the panel.
                selectedName = ((TextView) view.findViewById(R.id.tvRowflt1)).getText().toString();
                view.setBackgroundColor(Color.rgb(128, 128, 192));
                loadList(listType);

                filterPanel.setVisibility(View.GONE);
            }
        });
    }

    public final void loadList(int listNumber) {

        SQLiteDatabase dbhp;
        Cursor cur;
        String detailQry, masterQry;

        // If the database cannot be opened, nothing changes, including the button highlights and
        // listType.
        dbhp = dbHelper.openHiremanDatabase(getResources().getString(R.string.app_path));
        if (dbhp == null)
            return;

        // All three buttons are reset to the plain background here; the one matching listType is
        // highlighted further down.
        allButton.setBackgroundResource(R.drawable.horizontalbutton);
        settledButton.setBackgroundResource(R.drawable.horizontalbutton);
        seizedButton.setBackgroundResource(R.drawable.horizontalbutton);

        // The escaped text is trimmed only for the emptiness test, so the LIKE patterns use it
        // with any surrounding spaces kept.
        String filterTxt = escapeSql(searchEdit.getText().toString());
        int filterBy = filterSpinner.getSelectedItemPosition();

        // Saved so that filter picks and searches later reload the same view.
        listType = listNumber;

        // Search text matches agreement number, name or registration number. For "ab" with
        // listType 2 the query is: select * from hp_tran where (hpa_no like '%ab%' or name like
        // '%ab%' or regn_no like '%ab%') and upper(setl)='YES'.
        if (filterTxt.trim().length() > 0) {
            masterQry = "select * from hp_tran where (hpa_no like '%" + filterTxt +
                    "%' or name like '%" + filterTxt +
                    "%' or regn_no like '%" + filterTxt + "%')";
            if (listType == 2) {
                masterQry += " and upper(setl)='YES'";
            } else if (listType == 3) {
                masterQry += " and upper(seiz)='YES'";
            }

            // A WHERE clause already exists in this branch, so a name condition is joined with "
            // and ".
            if (filterBy > 0) {
                masterQry += " and ";
            }
        } else {
            masterQry = "select * from hp_tran";
            if (listType == 2) {
                masterQry += " where upper(setl)='YES'";
            } else if (listType == 3) {
                masterQry += " where upper(seiz)='YES'";
            }

            if (filterBy > 0) {
                // Without search text, the WHERE clause exists only for list types 2 and 3.
                // Otherwise the name condition must open it with " where ".
                masterQry += (listType == 2 || listType == 3 ? " and " : " where ");
            }
        }

        // Spinner positions map to conditions as 1 broker, 2 location, 3 company, 4 branch, 5
        // dealer, 6 intro-group and 7 staff. Position 0 adds nothing. Each condition is appended
        // right after the connector added above.
        if (filterBy == 1) {

            String brokerCode = "";
            // Looks up the code for the picked name. If several rows match, the last one read
            // wins. If none match, the code stays empty and the condition becomes brok_code=''.
            cur = dbhp.rawQuery("select code from hp_cust where type='B' and name='" + escapeSql(selectedName) + "'", null);
            while (cur.moveToNext()) {
                brokerCode = cur.getString(0);
            }
            cur.close();
            // A null code column is written as an empty string rather than the text "null".
            masterQry += "brok_code='" + (brokerCode == null ? "" : brokerCode) + "'";

            filterLabel.setText("Broker : " + selectedName);

        } else if (filterBy == 2) {

            String areaCode = "";
            cur = dbhp.rawQuery("select code from hp_mast where type='A' and name='" + escapeSql(selectedName) + "'", null);
            while (cur.moveToNext()) {
                areaCode = cur.getString(0);
            }
            cur.close();
            masterQry += "area_code='" + (areaCode == null ? "" : areaCode) + "'";

            filterLabel.setText("Location : " + selectedName);

        }

        // Starts a new if chain, but filterBy holds one value, so at most one of positions 1 to 7
        // adds a condition.
        if (filterBy == 3) {

            // Company is stored by name in hp_tran, so the picked name is compared directly with
            // no code lookup.
            masterQry += "company='" + escapeSql(selectedName) + "'";

            filterLabel.setText("Company : " + selectedName);

        } else if (filterBy == 4) {

            String branchCode = "";
            cur = dbhp.rawQuery("select code from hp_mast where type='B' and name='" + escapeSql(selectedName) + "'", null);
            while (cur.moveToNext()) {
                branchCode = cur.getString(0);
            }
            cur.close();
            masterQry += "bran_Code='" + (branchCode == null ? "" : branchCode) + "'";

            filterLabel.setText("Branch : " + selectedName);

        } else if (filterBy == 5) {

            String dealerCode = "";
            cur = dbhp.rawQuery("select code from hp_cust where type='D' and name='" + escapeSql(selectedName) + "'", null);
            while (cur.moveToNext()) {
                dealerCode = cur.getString(0);
            }
            cur.close();
            masterQry += "dealer_cd='" + (dealerCode == null ? "" : dealerCode) + "'";

            filterLabel.setText("Dealer : " + selectedName);

        } else if (filterBy == 6) {

            String groupCode = "";
            cur = dbhp.rawQuery("select code from hp_cust where type='H' and name='" + escapeSql(selectedName) + "'", null);
            while (cur.moveToNext()) {
                groupCode = cur.getString(0);
            }
            cur.close();
            masterQry += "grp_code='" + (groupCode == null ? "" : groupCode) + "'";

            filterLabel.setText("Intro-Group : " + selectedName);

        } else if (filterBy == 7) {

            String staffCode = "";
            cur = dbhp.rawQuery("select code from hp_mast where type='S' and name='" + escapeSql(selectedName) + "'", null);
            while (cur.moveToNext()) {
                staffCode = cur.getString(0);
            }
            cur.close();
            masterQry += "staff_code='" + (staffCode == null ? "" : staffCode) + "'";

            filterLabel.setText("Staff : " + selectedName);

        }

        // Wraps the filtered hp_tran query as subquery a and left-joins broker names b and area
        // names c by code. Rows whose rc_endorsed is '1' are dropped, and rows are grouped so each
        // agreement appears once. Only the first four columns are read below.
        detailQry = "select a.hpa_no,a.name,a.regn_no,a.rc_endorsed,b.name as bnam,c.name as anam," +
                "a.company from (((" + masterQry +
                ") a Left join (select code,name from hp_cust where type='B' group by name) b on b.code=a.brok_code) " +
                "Left join (select code,name from hp_mast where type='A' group by name) c on c.code=a.area_code) " +
                "where a.rc_endorsed<>'1' group by a.name,a.hpa_no,a.regn_no,a.company,a.rc_endorsed";

        // Marks the button for the active list type. Any value other than 2 or 3 highlights "All".
        if (listType == 2) {
            settledButton.setBackgroundResource(R.drawable.horizontalbutton1);
        } else if (listType == 3) {
            seizedButton.setBackgroundResource(R.drawable.horizontalbutton1);
        } else {
            allButton.setBackgroundResource(R.drawable.horizontalbutton1);
        }

        cur = dbhp.rawQuery(detailQry, null);
        startManagingCursor(cur);

        detailRows = new ArrayList<HashMap<String, String>>();

        while (cur.moveToNext()) {
            currentRow = new HashMap<String, String>();
            currentRow.put("data0", cur.getString(0));
            currentRow.put("data1", cur.getString(1));
            currentRow.put("data2", cur.getString(2));
            // A null endorsement value is shown as "No" in the fourth column.
            currentRow.put("data3", (cur.getString(3) == null ? "No" : cur.getString(3)));
            detailRows.add(currentRow);
        }
        stopManagingCursor(cur);
        cur.close();

        // Replaces the adapter on each load. Every row gets the shared column widths and
        // alternating blue-grey (odd) and light yellow (even) backgrounds.
        detailAdapter = new SimpleAdapter (this, detailRows, rowLayout, rowFrom, rowTo) {
                    public View getView(int pos, View inView, ViewGroup parent) {
                        inView = super.getView(pos, inView, parent);

                        dbHelper.setColumnWidths(columnWidths, (ViewGroup) inView);

                        if (pos % 2 == 1) {
                            inView.setBackgroundColor(Color.rgb(184, 204, 228));
                        } else {
                            inView.setBackgroundColor(Color.rgb(255, 235, 156));
                        }

                        return inView;
                    }
                };
        listView.setAdapter(detailAdapter);

    }

    /**
     * Click handlers: closing hides the panel, a panel search rebuilds the name list, and an
     * agreement search reloads the current list type with the new search text.
     */
    public void closefilter(View view) {
        filterPanel.setVisibility(View.GONE);
    }
    public void fltsearch(View view) {
        applyFilter();
    }
    public void agrsearch(View view) {
        loadList(listType);
    }
    /**
     * The three list buttons reload as all, settled or seized. Any picked name still applies.
     */
    public void listall(View view) {
        loadList(1);
    }
    public void listsetl(View view) {
        loadList(2);
    }
    public void listseiz(View view) {
        loadList(3);
    }
    /**
     * agrfilter clears the picked name before opening the panel. listfilter opens it and keeps the
     * current name.
     */
    public void agrfilter(View view) {
        selectedName = "";
        filterPanel.setVisibility(View.VISIBLE);
    }
    public void listfilter(View view) {
        filterPanel.setVisibility(View.VISIBLE);
    }


}
