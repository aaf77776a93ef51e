/*
 * Lists hp_tran records whose expiry date in one of four columns (agr_ex_dat, ins_exp_dt, pr_ex_dt
 * or tax_upto) falls in a from/to range, optionally narrowed by free-text search and by one name
 * picked from a filter list. onCreate wires the views, sizes them from the screen metrics and
 * fills both date fields with today from the DatePicker. After that, the public handlers that take
 * a View drive everything through loadReport, which rebuilds the SQL on every call from the search
 * text, date fields, spinner position and selectedFilterName. loadFilterOptions fills the filter
 * list, and a click there stores the name and reloads. The one DatePicker serves both date fields,
 * with dateTarget recording which field the next confirmation writes, while drawer and menu
 * choices finish the activity with result 115 and a screen number in resultid.
 */
package ace.hireman.com;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

public class ExpiryActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Helper built in onCreate, used here only to open the database at the app_path string and to
     * apply columnWidths to each report row.
     */
    public HiremanBaseActivity dbHelper;
    private ListView listView;
    private TextView headerLabel;
    Button dateButton,agrButton,insButton,permitButton,taxButton;
    public Bundle extras;
    HashMap<String, String> rowData;
    /**
     * Pixel widths of the four report columns, scaled from a 400-pixel reference width in
     * onCreate. Both the heading row and every data row use them, so the columns line up.
     */
    public int[] columnWidths;
    public LinearLayout periodPanel,datePanel;
    public RelativeLayout filterPanel;
    private ListView filterList;
    /**
     * reportType picks the expiry column in loadReport (2, 3, 4, otherwise agr_ex_dat) and is
     * reused by the search and filter reloads. dateTarget is 0 for the from field, 1 for the to
     * field, and 2 when the picker only previews the day in dateLabel.
     */
    int rowLayout,reportType,dateTarget;
    SimpleAdapter reportAdapter;
    String [] columnKeys;
    int[] columnIds;
    private Spinner filterSpinner;
    EditText searchEdit,fromDateEdit,toDateEdit,filterEdit;
    DatePicker datePicker;
    private TextView dateLabel;
    /**
     * Name picked in the filter list; loadReport turns it into a code, or compares it directly for
     * the company filter. Starts empty.
     */
    String selectedFilterName ;

    /**
     * Each change of the picker refreshes the weekday preview only; the date fields are written
     * when setdates confirms.
     */
    private DatePicker.OnDateChangedListener dateListener= new DatePicker.OnDateChangedListener() {
        @Override
        public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

            setDate(2);
        }
    };
    /**
     * Returns to the starting activity with the original extras, result 115 and the chosen screen
     * number in resultid, for the caller to act on. Because it reuses getIntent(), any extras
     * already on that intent travel back too.
     */
    private void finishWithResult(int targetId) {
        Intent returnIntent = this.getIntent();
        returnIntent.putExtras(this.extras);
        returnIntent.putExtra("result",115);
        returnIntent.putExtra("resultid",targetId);
        this.setResult(RESULT_OK, returnIntent);
        this.finish();
    }

    /**
     * Opens the period panel and closes the filter panel, so only one overlay shows at a time.
     */
    public void agrexpdat(View view) {
        this.filterPanel.setVisibility(View.GONE);
        this.periodPanel.setVisibility(View.VISIBLE);
    }

    /**
     * Report type 1 lists rows by agr_ex_dat.
     */
    public void agrexplist(View view) {
        this.loadReport(1);
    }
    /**
     * Clears any earlier chosen name before the filter panel opens, and closes the period panel so
     * the two overlays don't stack.
     */
    public void agrfilter(View view) {
        this.selectedFilterName = "";
        this.periodPanel.setVisibility(View.GONE);
        this.filterPanel.setVisibility(View.VISIBLE);
    }

    /**
     * Reruns the current report type, so new search text takes effect without changing which
     * expiry column is listed.
     */
    public void agrsearch(View view) {
        this.loadReport(this.reportType);
    }

    /**
     * Copies day, month and year from the shared DatePicker into a calendar and formats it as
     * dd-MM-yyyy, the layout loadReport later slices by position. Action 0 fills the from field
     * and 1 the to field, both also closing the date panel. Any other value only writes the
     * weekday and date to dateLabel as a preview. The calendar starts from the current time, but
     * only its date part reaches the text.
     */
    public final void setDate(int action) {
        Calendar cal = GregorianCalendar.getInstance();
        cal.set(Calendar.DAY_OF_MONTH, this.datePicker.getDayOfMonth());
        cal.set(Calendar.MONTH, this.datePicker.getMonth());
        cal.set(Calendar.YEAR, this.datePicker.getYear());
        if (action == 0) {
            this.fromDateEdit.setText(new SimpleDateFormat("dd-MM-yyyy").format(cal.getTime()));
            this.datePanel.setVisibility(View.GONE);
        } else if (action == 1) {
            this.toDateEdit.setText(new SimpleDateFormat("dd-MM-yyyy").format(cal.getTime()));
            this.datePanel.setVisibility(View.GONE);
        } else {
            this.dateLabel.setText(new SimpleDateFormat("EEEE dd-MM-yyyy").format(cal.getTime()));
        }
    }

    /**
     * Cancels date entry: the panel closes and dateTarget goes back to 2, so neither field is
     * written until one is touched again.
     */
    public void closedate(View view) {
        this.datePanel.setVisibility(View.GONE);
        this.dateTarget = 2;
    }

    public void closefilter(View view) {
        this.filterPanel.setVisibility(View.GONE);
    }

    public void closeprd(View view) {
        this.periodPanel.setVisibility(View.GONE);
    }

    /**
     * Reruns the filter-list query with the current text in the filter search box.
     */
    public void fltsearch(View view) {
        this.loadFilterOptions();
    }

    /**
     * Hides the soft keyboard for the touched view so it doesn't cover the date panel opened next.
     */
    public void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Report type 2 lists rows by ins_exp_dt.
     */
    public void insexplist(View view) {
        this.loadReport(2);
    }

    public void listfilter(View view) {
        this.filterPanel.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the filter panel's name list from the spinner's text. Broker, dealer and intro-group
     * names come from hp_cust rows of type B, D and H; location, branch and staff names from
     * hp_mast rows of type A, B and S; companies from hp_tran. Filter-box text narrows the list
     * with a LIKE match anywhere in the name, and group by yields each name once. All clears the
     * chosen name and reloads the full report; that choice and any unlisted text leave sql empty,
     * which just closes the panel.
     */
    public void loadFilterOptions() {
        String filterText = this.filterSpinner.getSelectedItem().toString();
        String filterstring = this.filterEdit.getText().toString().trim();
        String sql = "";
        if (filterText.compareTo("All") == 0) {
            this.selectedFilterName = "";
            this.loadReport(this.reportType);
        } else if (filterText.compareTo("Broker") == 0) {
            // sqlEscapeString wraps the %term% pattern in single quotes and doubles any quote
            // inside it, so typed text stays a literal.
            sql = "select name from hp_cust where type='B'" + (filterstring.length() <= 0 ? "" : " and name like " + DatabaseUtils.sqlEscapeString("%" + filterstring + "%")) + " group by name";
        } else if (filterText.compareTo("Dealer") == 0) {
            sql = "select name from hp_cust where type='D'" + (filterstring.length() <= 0 ? "" : " and name like " + DatabaseUtils.sqlEscapeString("%" + filterstring + "%")) + " group by name";
        } else if (filterText.compareTo("Intro-Group") == 0) {
            sql = "select name from hp_cust where type='H'" + (filterstring.length() <= 0 ? "" : " and name like " + DatabaseUtils.sqlEscapeString("%" + filterstring + "%")) + " group by name";
        } else if (filterText.compareTo("Location") == 0) {
            sql = "select name from hp_mast where type='A'" + (filterstring.length() <= 0 ? "" : " and name like " + DatabaseUtils.sqlEscapeString("%" + filterstring + "%")) + " group by name";
        } else if (filterText.compareTo("Branch") == 0) {
            sql = "select name from hp_mast where type='B'" + (filterstring.length() <= 0 ? "" : " and name like " + DatabaseUtils.sqlEscapeString("%" + filterstring + "%")) + " group by name";
        } else if (filterText.compareTo("Staff") == 0) {
            sql = "select name from hp_mast where type='S'" + (filterstring.length() <= 0 ? "" : " and name like " + DatabaseUtils.sqlEscapeString("%" + filterstring + "%")) + " group by name";
        } else if (filterText.compareTo("Company") == 0) {
            sql = "select company from hp_tran" + (filterstring.length() <= 0 ? "" : " where company like " + DatabaseUtils.sqlEscapeString("%" + filterstring + "%")) + " group by company";
        }
        if (sql.length() == 0) {
            this.filterPanel.setVisibility(View.GONE);
        } else {
            Cursor cursor;
            ArrayList<Map<String, String>> list;
            SQLiteDatabase database;
            list = new ArrayList<Map<String, String>>();
            // The database is opened at the path in the app_path resource; if that gives null, the
            // list and its click handler are left as they were.
            database = this.dbHelper.openHiremanDatabase(this.getResources().getString(R.string.app_path));
            if (database != null) {
                cursor = database.rawQuery(sql, null);
                startManagingCursor(cursor);
                while (cursor.moveToNext()) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("data", cursor.getString(0));
                    list.add(map);
                }
                stopManagingCursor(cursor);
                cursor.close();
                // Each name is put under the single key data and shown in tvRowflt1 of the
                // rowfilter layout.
                SimpleAdapter adapter = new SimpleAdapter(this.getBaseContext(), list, R.layout.rowfilter, new String[]{"data"}, new int[]{R.id.tvRowflt1}) {

                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View filter_row = super.getView(position, convertView, parent);
                        // Odd and even positions get the two filter colours, striping the list.
                        if (position % 2 == 1) {

                            filter_row.setBackgroundColor(getResources().getColor(R.color.colorFListItem));
                        } else {

                            filter_row.setBackgroundColor(getResources().getColor(R.color.colorFListItemA));
                        }
                        return filter_row;
                    }
                };
                this.filterList.setAdapter(adapter);
                // Picking a name stores it, marks the row, reruns the current report with that
                // filter and closes the panel. loadReport reads the spinner position to know which
                // column the name belongs to.
                this.filterList.setOnItemClickListener(new ListView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int clickedPosition, long id) {
                        selectedFilterName = ((TextView)view.findViewById(R.id.tvRowflt1)).getText().toString();

                        view.setBackgroundColor(Color.rgb(128, 128, 192));
                        loadReport(reportType);
                        filterPanel.setVisibility(View.GONE);
                    }

                });
            }
        }
    }

    /**
     * Rebuilds the report list for the given type and remembers the type for later reloads. Both
     * date fields must already hold 10-character dd-MM-yyyy text; they are cut at fixed positions,
     * and shorter text makes substring throw. The query is an inner select of hp_tran narrowed by
     * search and filter, left-joined to broker and location names, limited to the chosen expiry
     * column between the two dates, and sorted on that column. Nothing changes if the database
     * can't be opened.
     */
    public void loadReport(int repType) {

        this.reportType = repType;
        ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
        SQLiteDatabase db = this.dbHelper.openHiremanDatabase(this.getResources().getString(R.string.app_path));
        if (db != null) {
            // All four report buttons are reset first, so only the one matching the chosen type is
            // highlighted further down.
            this.agrButton.setBackgroundResource(R.drawable.horizontalbutton);
            this.insButton.setBackgroundResource(R.drawable.horizontalbutton);
            this.permitButton.setBackgroundResource(R.drawable.horizontalbutton);
            this.taxButton.setBackgroundResource(R.drawable.horizontalbutton);
            String docVal = this.searchEdit.getText().toString();
            String fromText = this.fromDateEdit.getText().toString();
            String toText = this.toDateEdit.getText().toString();
            // dd-MM-yyyy from the edit fields becomes yyyy/MM/dd for the date comparison
            String frmDate = fromText.substring(6, 10) + "/" + fromText.substring(3, 5) + "/" + fromText.substring(0, 2);
            String toDate = toText.substring(6, 10) + "/" + toText.substring(3, 5) + "/" + toText.substring(0, 2);
            // The spinner position picks the filter column; 0 means no filter, so no where or and
            // joiner is added.
            int fltIndex = this.filterSpinner.getSelectedItemPosition();
            String wQuery = "";
            // A search term is matched anywhere in hpa_no, name or regn_no. With a filter also
            // active, and joins the filter condition, so the inner select reads like where (hpa_no
            // like ...) and brok_code='...'.
            if (docVal.trim().length() > 0) {
                String likeVal = DatabaseUtils.sqlEscapeString("%" + docVal + "%");
                wQuery = "(select * from hp_tran where (hpa_no like " + likeVal + " or name like " + likeVal + " or regn_no like " + likeVal + ")";
                if (fltIndex > 0) {
                    wQuery = wQuery + " and ";
                }
            } else {
                wQuery = "(select * from hp_tran";
                if (fltIndex > 0) {
                    wQuery = wQuery + " where ";
                }
            }
            // Positions 1, 2, 4, 5, 6 and 7 turn the chosen name into its code through hp_cust or
            // hp_mast and compare that code; position 3 compares the company name itself. If
            // several rows match, the last code read wins; no match or a null code is compared as
            // ''. Each branch also sets the header text to the filter kind and name.
            if (fltIndex == 1) {
                Cursor cursor = db.rawQuery("select code from hp_cust where type='B' and name=" + DatabaseUtils.sqlEscapeString(this.selectedFilterName), null);
                String code = "";
                while (cursor.moveToNext()) {
                    code = cursor.getString(0);
                }
                cursor.close();
                if (code == null) {
                    code = "";
                }
                wQuery = wQuery + "brok_code='" + code + "'";
                this.headerLabel.setText("Broker : " + this.selectedFilterName);
            } else if (fltIndex == 2) {
                Cursor cursor = db.rawQuery("select code from hp_mast where type='A' and name=" + DatabaseUtils.sqlEscapeString(this.selectedFilterName), null);
                String code = "";
                while (cursor.moveToNext()) {
                    code = cursor.getString(0);
                }
                cursor.close();
                if (code == null) {
                    code = "";
                }
                wQuery = wQuery + "area_code='" + code + "'";
                this.headerLabel.setText("Location : " + this.selectedFilterName);
            } else if (fltIndex == 3) {
                wQuery = wQuery + "company=" + DatabaseUtils.sqlEscapeString(this.selectedFilterName);
                this.headerLabel.setText("Company : " + this.selectedFilterName);
            } else if (fltIndex == 4) {
                Cursor cursor = db.rawQuery("select code from hp_mast where type='B' and name=" + DatabaseUtils.sqlEscapeString(this.selectedFilterName), null);
                String code = "";
                while (cursor.moveToNext()) {
                    code = cursor.getString(0);
                }
                cursor.close();
                if (code == null) {
                    code = "";
                }
                wQuery = wQuery + "bran_Code='" + code + "'";
                this.headerLabel.setText("Branch : " + this.selectedFilterName);
            } else if (fltIndex == 5) {
                Cursor cursor = db.rawQuery("select code from hp_cust where type='D' and name=" + DatabaseUtils.sqlEscapeString(this.selectedFilterName), null);
                String code = "";
                while (cursor.moveToNext()) {
                    code = cursor.getString(0);
                }
                cursor.close();
                if (code == null) {
                    code = "";
                }
                wQuery = wQuery + "dealer_cd='" + code + "'";
                this.headerLabel.setText("Dealer : " + this.selectedFilterName);
            } else if (fltIndex == 6) {
                Cursor cursor = db.rawQuery("select code from hp_cust where type='H' and name=" + DatabaseUtils.sqlEscapeString(this.selectedFilterName), null);
                String code = "";
                while (cursor.moveToNext()) {
                    code = cursor.getString(0);
                }
                cursor.close();
                if (code == null) {
                    code = "";
                }
                wQuery = wQuery + "grp_code='" + code + "'";
                this.headerLabel.setText("Intro-Group : " + this.selectedFilterName);
            } else if (fltIndex == 7) {
                Cursor cursor = db.rawQuery("select code from hp_mast where type='S' and name=" + DatabaseUtils.sqlEscapeString(this.selectedFilterName), null);
                String code = "";
                while (cursor.moveToNext()) {
                    code = cursor.getString(0);
                }
                cursor.close();
                if (code == null) {
                    code = "";
                }
                wQuery = wQuery + "staff_code='" + code + "'";
                this.headerLabel.setText("Staff : " + this.selectedFilterName);
            }
            // Closes the parenthesis opened at the start of the inner select, which the outer
            // query aliases as a.
            wQuery = wQuery + ")";
            String sql = "";
            // Type 2 filters and sorts on ins_exp_dt, 3 on pr_ex_dt, 4 on tax_upto, and any other
            // value, including 1, on agr_ex_dat; the matching button is highlighted. The bounds
            // are yyyy/MM/dd strings, so BETWEEN compares text in year, month, day order and
            // includes both end dates.
            if (this.reportType == 2) {
                // Broker and location lookups are grouped by name before the left joins; records
                // without a matching code still appear, with null names.
                sql = "select a.hpa_no,a.name,a.regn_no,a.ins_exp_dt,b.name as bnam,c.name as anam,a.company from (("
                        + wQuery
                        +" a  Left join (select code,name from hp_cust where type='B' group by name) b on b.code=a.brok_code) Left join (select code,name from hp_mast where type='A' group by name) c on c.code=a.area_code) where a.ins_exp_dt BETWEEN '"
                        + frmDate + "' and '" + toDate + "' group by a.name,a.hpa_no,a.regn_no,a.company,a.ins_exp_dt ORDER BY a.ins_exp_dt";
                this.insButton.setBackgroundResource(R.drawable.horizontalbutton1);
            } else if (this.reportType == 3) {
                sql = "select a.hpa_no,a.name,a.regn_no,a.pr_ex_dt,b.name as bnam,c.name as anam,a.company from (("
                        + wQuery
                        +" a Left join (select code,name from hp_cust where type='B' group by name) b on b.code=a.brok_code) Left join (select code,name from hp_mast where type='A' group by name) c on c.code=a.area_code) where a.pr_ex_dt BETWEEN '"
                        + frmDate + "' and '" + toDate + "' group by a.name,a.hpa_no,a.regn_no,a.company,a.pr_ex_dt ORDER BY a.pr_ex_dt";
                this.permitButton.setBackgroundResource(R.drawable.horizontalbutton1);

            }else if(this.reportType==4){
                sql = "select a.hpa_no,a.name,a.regn_no,a.tax_upto,b.name as bnam,c.name as anam,a.company from (("
                        + wQuery
                        +" a Left join (select code,name from hp_cust where type='B' group by name) b on b.code=a.brok_code) Left join (select code,name from hp_mast where type='A' group by name) c on c.code=a.area_code) where a.tax_upto BETWEEN '"
                        + frmDate + "' and '" + toDate + "' group by a.name,a.hpa_no,a.regn_no,a.company,a.tax_upto ORDER BY a.tax_upto";
                this.taxButton.setBackgroundResource(R.drawable.horizontalbutton1);
            } else {
                sql = "select a.hpa_no,a.name,a.regn_no,a.agr_ex_dat,b.name as bnam,c.name as anam,a.company from (("
                        + wQuery
                        +" a  Left join (select code,name from hp_cust where type='B' group by name) b on b.code=a.brok_code) Left join (select code,name from hp_mast where type='A' group by name) c on c.code=a.area_code) where a.agr_ex_dat BETWEEN '"
                        + frmDate + "' and '" + toDate + "' group by a.name,a.hpa_no,a.regn_no,a.company,a.agr_ex_dat ORDER BY a.agr_ex_dat";
                this.agrButton.setBackgroundResource(R.drawable.horizontalbutton1);
            }
            // The header label shows only while a filter is in force, naming what the list is
            // narrowed to.
            if (fltIndex > 0) {
                this.headerLabel.setVisibility(View.VISIBLE);
            } else {
                this.headerLabel.setVisibility(View.GONE);
            }
            Cursor cursor = db.rawQuery(sql, null);
            this.startManagingCursor(cursor);
            // Each row keeps the first three columns as read, under data0 to data2 to match
            // columnKeys, and the expiry date under data3.
            while (cursor.moveToNext()) {
                this.rowData = new HashMap<String, String>();
                this.rowData.put("data0", cursor.getString(0));
                this.rowData.put("data1", cursor.getString(1));
                this.rowData.put("data2", cursor.getString(2));
                String exDat = cursor.getString(3);
                // A 10-character stored date laid out as yyyy/MM/dd becomes dd/MM/yyyy: characters
                // 8-10 give the day, 4-8 keep the separators around the month, and 0-4 give the
                // year. Values of other lengths are shown as stored.
                if (exDat.length() == 10) {
                    exDat = exDat.substring(8, 10) + exDat.substring(4, 8) + exDat.substring(0, 4);
                }
                this.rowData.put("data3", exDat);
                list.add(this.rowData);
            }
            this.stopManagingCursor(cursor);
            cursor.close();
            // Data rows use the heading row's layout, keys and column widths, with two colours
            // alternating by position.
            this.reportAdapter = new SimpleAdapter(this, list, this.rowLayout, this.columnKeys, this.columnIds) {

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View row = super.getView(position, convertView, parent);
                    dbHelper.setColumnWidths(ExpiryActivity.this.columnWidths, (ViewGroup)row);
                    if (position % 2 == 1) {
                        row.setBackgroundColor(Color.rgb(184, 204, 228));
                    } else {
                        row.setBackgroundColor(Color.rgb(255, 235, 156));
                    }
                    return row;
                }
            };
            this.listView.setAdapter(this.reportAdapter);

        }
    }
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Drawer entries for other screens finish with screen numbers 2, 1, 4, 5 and 7 for the
        // caller. The expiry entry returns at once because this screen is already shown, and
        // unknown ids only close the drawer.
        int id = item.getItemId();
        if (id == R.id.nav_DuePend) {
            this.finishWithResult(2);
        } else if (id == R.id.nav_AgrList) {
            this.finishWithResult(1);
        } else if (id == R.id.nav_Expiry) {
            return true;
        } else if (id == R.id.nav_RcbList) {
            this.finishWithResult(4);
        } else if (id == R.id.nav_Settings) {
            this.finishWithResult(5);
        } else if (id == R.id.nav_Exit) {
            DrawerLayout drawer = this.findViewById(R.id.EXdrawer_layout);
            if (drawer != null && drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            }
            this.finishWithResult(7);
        } else {
            DrawerLayout drawer = this.findViewById(R.id.EXdrawer_layout);
            if (drawer != null) {

                drawer.closeDrawer(GravityCompat.START);
            }
        }
        return true;
    }

    /**
     * Back first closes an open drawer; only with the drawer closed does back leave the screen,
     * and without a drawer layout it does nothing.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = this.findViewById(R.id.EXdrawer_layout);
        if (drawer == null) {
            return;
        }
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Default type 1 makes search and Show run the agr_ex_dat report until another report
        // button is pressed.
        this.reportType = 1;
        this.setContentView(R.layout.activity_expiry);
        Toolbar toolbar = this.findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        this.extras = this.getIntent().getExtras();
        this.dbHelper = new HiremanBaseActivity(){};
        this.listView = this.findViewById(R.id.lvEXLst);
        this.headerLabel = this.findViewById(R.id.tvEXhdrflt);
        ListView listViewHeader = this.findViewById(R.id.lvEXLstHdr);
        // The header list only shows column titles, so it takes no clicks or focus.
        listViewHeader.setEnabled(false);
        listViewHeader.setFocusable(false);
        this.dateButton =  this.findViewById(R.id.btnEXdat);
        this.agrButton =  this.findViewById(R.id.btnEXagr);
        this.insButton =  this.findViewById(R.id.btnEXins);
        this.permitButton =  this.findViewById(R.id.btnEXpermit);
        this.taxButton =  this.findViewById(R.id.btnEXtax);

        this.filterPanel =  this.findViewById(R.id.RlEXFilter);
        this.periodPanel =  this.findViewById(R.id.llEXperiod);
        this.datePanel =  this.findViewById(R.id.llEXdp);
        this.filterList =  this.findViewById(R.id.lvEXFilter);
        this.searchEdit = this.findViewById(R.id.etEXsearch);
        this.filterEdit = this.findViewById(R.id.etEXFsearch);
        this.fromDateEdit =  this.findViewById(R.id.etEXfrom);
        this.toDateEdit =  this.findViewById(R.id.etEXto);
        this.datePicker =  this.findViewById(R.id.dpEX);
        this.dateLabel = this.findViewById(R.id.tvEXdp);
        Button filterbutton =  this.findViewById(R.id.btnEXfilter);
        Button searchbutton =  this.findViewById(R.id.btnEXsearch);
        Button filterSearchbutton =  this.findViewById(R.id.btnEXFsearch);
        this.filterSpinner =  this.findViewById(R.id.spnEXFilter);
        ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
        // The one heading row labels the four columns; rowData is later reused for each data row
        // in loadReport.
        this.rowData = new HashMap<String, String>();
        this.rowData.put("data0", "Agr.No.");
        this.rowData.put("data1", "Name");
        this.rowData.put("data2", "Regn.No");
        this.rowData.put("data3", "Exp.On");
        list.add(this.rowData);
        DisplayMetrics d = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(d);
        // Screen width over 400 scales the column widths. On an 800-pixel-wide screen scale is
        // 2.0, giving widths of 160, 240, 210 and 190 pixels.
        double scale = d.widthPixels;
        scale /= 400.0;
        this.rowLayout = R.layout.rowrcdetails;

        this.columnKeys = new String[]{"data0", "data1", "data2", "data3"};
        this.columnIds = new int[]{R.id.tvRowrc1, R.id.tvRowrc2, R.id.tvRowrc3, R.id.tvRowrc4};

        this.columnWidths = new int[]{(int)(80.0 * scale), (int)(scale * 120.0), (int)(scale * 105.0), (int)(scale * 95.0)};

        // Heading adapter: same row layout and widths as the data rows, without the stripes.
        this.reportAdapter = new SimpleAdapter(this, list, this.rowLayout, this.columnKeys, this.columnIds){
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);

                dbHelper.setColumnWidths(ExpiryActivity.this.columnWidths, (ViewGroup)row);
                        return row;
                    }
        };
        // No date field is targeted until one of them is touched.
        this.dateTarget = 2;
        // Touching a date field marks it as the target, hides the keyboard, previews the picker's
        // current day and opens the panel. Returning false lets the field handle the touch as
        // usual.
        this.fromDateEdit.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                dateTarget = 0;
                hideKeyboard(view);
                setDate(2);
                datePanel.setVisibility(View.VISIBLE);
                return false;
            }
        });
        this.toDateEdit.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                dateTarget = 1;
                hideKeyboard(view);
                setDate(2);
                datePanel.setVisibility(View.VISIBLE);
                return false;
            }
        });
        Calendar todayCal = Calendar.getInstance();
        todayCal.setLenient(true);
        // The picker must be set up before setDate runs, because setDate reads its day, month and
        // year; the change listener is attached here too.
        this.datePicker.init(todayCal.get(Calendar.YEAR), todayCal.get(Calendar.MONTH), todayCal.get(Calendar.DAY_OF_MONTH), this.dateListener);
        // Both fields start as today, so the first report covers a single day until the range
        // changes; these calls also hide the date panel.
        this.setDate(0);
        this.setDate(1);
        listViewHeader.setAdapter(this.reportAdapter);
        // A tenth of the screen width sizes the square icon buttons; the search box gets seven
        // tenths and the filter box six. On a 1080-pixel-wide screen that is 108, 756 and 648
        // pixels.
        int referenceWidth = d.widthPixels / 10;
        LinearLayout.LayoutParams linearParam = new LinearLayout.LayoutParams(5, 5);
        linearParam.width = referenceWidth;
        linearParam.height = referenceWidth;

        filterbutton.setLayoutParams(linearParam);
        searchbutton.setLayoutParams(linearParam);
        filterSearchbutton.setLayoutParams(linearParam);

        linearParam = new LinearLayout.LayoutParams(5, 5);
        linearParam.width = referenceWidth * 7;
        linearParam.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        this.searchEdit.setLayoutParams(linearParam);

        linearParam = new LinearLayout.LayoutParams(5, 5);
        linearParam.width = referenceWidth * 6;
        linearParam.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        this.filterEdit.setLayoutParams(linearParam);

        // The filter panel floats: four fifths of the width with a tenth on the left, so it is
        // centred, and six tenths of the height with two tenths above. On a 1080 by 1920 screen
        // that is 864 by 1152 pixels at left 108, top 384.
        referenceWidth = d.heightPixels / 10;
        RelativeLayout.LayoutParams relParam = new RelativeLayout.LayoutParams(5, 5);
        relParam.width = d.widthPixels * 4 / 5;
        relParam.height = referenceWidth * 6;
        relParam.topMargin = referenceWidth * 2;
        relParam.leftMargin = d.widthPixels / 10;
        this.filterPanel.setLayoutParams(relParam);
        // Changing the filter kind reloads the name list at once, and choosing All reloads the
        // unfiltered report.
        this.filterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int clickedPosition, long id) {
                ExpiryActivity.this.loadFilterOptions();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adp) {
            }
        });
        this.selectedFilterName = "";
        this.datePanel.setVisibility(View.GONE);
        // The five buttons in the button row each take a sixth of the screen width.
        referenceWidth = d.widthPixels / 6;
        linearParam = new LinearLayout.LayoutParams(5, 5);
        linearParam.width = referenceWidth;
        linearParam.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        this.dateButton.setLayoutParams(linearParam);
        this.agrButton.setLayoutParams(linearParam);
        this.insButton.setLayoutParams(linearParam);
        this.permitButton.setLayoutParams(linearParam);
        this.taxButton.setLayoutParams(linearParam);

        // The toggle links the toolbar icon to the drawer. The listener is set only if the layout
        // has a drawer, but syncState runs either way.
        DrawerLayout drawer = this.findViewById(R.id.EXdrawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        if (drawer != null) {
            drawer.setDrawerListener(toggle);
        }
        toggle.syncState();

        // Drawer selections come back to onNavigationItemSelected on this activity.
        NavigationView navigationView = this.findViewById(R.id.EXnav_view);
        if (navigationView != null) {
            navigationView.setNavigationItemSelectedListener(this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        DrawerLayout drawer;
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            this.finishWithResult(5);
        } else if (id == R.id.action_uptodate) {
            intent = new Intent(this.getBaseContext(), DateActivity.class);
            this.startActivity(intent);
        } else if (id == R.id.action_home) {
            drawer = this.findViewById(R.id.EXdrawer_layout);
            if (drawer != null && drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            }
            this.finish();
        }
        return true;
    }

    /**
     * Report type 3 lists rows by pr_ex_dt.
     */
    public void perexplist(View view) {
        this.loadReport(3);
    }

    /**
     * Confirms the picker: writes it into the field named by dateTarget, which also closes the
     * panel, or only updates the preview when the target is 2. The target then goes back to 2, so
     * later picker changes only preview.
     */
    public void setdates(View view) {
        this.setDate(this.dateTarget);
        this.setDate(this.dateTarget);
        this.dateTarget = 2;
    }

    /**
     * Applies a changed date range by reloading the current report type and closing the period
     * panel.
     */
    public void showreport(View view) {
        this.loadReport(this.reportType);
        this.periodPanel.setVisibility(View.GONE);
    }

    /**
     * Report type 4 lists rows by tax_upto.
     */
    public void taxexplist(View view) {
        this.loadReport(4);
    }
}
