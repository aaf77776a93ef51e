/*
 * Shows one instalment agreement, picked by the number in the launching intent, as a set of tabs:
 * a due schedule with receipts and overdue interest, an agreement summary, other receipts, a
 * settlement summary, hirer and guarantor contacts, a notepad and a planner. showTab builds each
 * tab. It queries the SQLite database opened through the helper, turns the rows into string maps
 * keyed data0 to data6, and binds them with SimpleAdapters that size their columns from the shared
 * columnWidth field. The summary and settlement tabs take their overdue figures from odPeriodTot
 * and odIntTot, which buildDueList fills by running the schedule's allocation without showing a
 * list. The hirer and guarantor tabs copy the shown party's numbers into fields that the call, SMS
 * and WhatsApp handlers read, so those handlers act on whichever party was shown last. Drawer and
 * menu choices end the activity through returnResult, with a numeric id that tells the caller what
 * to open next.
 */
package ace.hireman.com;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Implements the drawer listener itself, so drawer picks arrive in onNavigationItemSelected once
 * onCreate has registered it.
 */
public class DueDetailsActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Helper object used for two things here: opening the agreement database and applying column
     * widths to a drawn row.
     */
    private HiremanBaseActivity mDbHelper;
    /**
     * dueList shows the rows of the current tab. hdrList shows a single row of column titles above
     * it.
     */
    private ListView dueList, hdrList;
    TextView hpaNoText, hnameText, regnText;
    private TextView hdrText,agraddr;
    Button btnList, btnDue, btnAgr, btnOth, btnSet, btnHirer, btnGuar, btnPlanner, btnNpad;
    /**
     * Scratch row map shared by every builder in this class. Each row gets a fresh map assigned
     * here before it is filled, and buildDueList reassigns it too, so no caller may rely on its
     * contents across a call.
     */
    HashMap<String, String> hm;
    private ImageView hirphoto;
    /**
     * Numbers and their references for the party shown last in the hirer or guarantor tab. The
     * dial, SMS and WhatsApp handlers read them.
     */
    private String hpaNo,mobileNo, mobileNo1,mobileNo2,homePhone,altMobile,phoneRef,mobileRef,mobileRef1,mobileRef2,altPhone,altPhoneRef,altMobileRef;
    private TextView phone1,phone2,phone3,phone4,phone5,phone6;
    /**
     * phonelo1 to phonelo6 wrap the six phone rows. tablo is the list panel and tab2lo the address
     * panel.
     */
    private LinearLayout phonelo1,phonelo2,phonelo3,phonelo4,phonelo5,phonelo6,tablo,tab2lo;
    /**
     * Pixel widths of the current tab's columns. Every adapter's getView reads this field when a
     * row is drawn, not when the adapter is created.
     */
    private int columnWidth[];
    SimpleAdapter sADue;
    /**
     * rsClmn and toClmn pair the row keys with the text view ids of rowLayout for the current tab;
     * both arrays must have the same length.
     */
    String rsClmn[];
    int toClmn[];
    /**
     * curTab is the tab now shown, 0 before the first load. grcPrd is the grace period taken from
     * the intent.
     */
    int rowLayout, detId, curTab, grcPrd;
    /**
     * Extras of the launching intent, sent back unchanged with every result.
     */
    public Bundle extras;
    /**
     * intRate is the yearly overdue rate from the intent. odPeriodTot and odIntTot are the outputs
     * of buildDueList.
     */
    private double intRate,odPeriodTot,odIntTot;
    /**
     * intType M means monthly periods and anything else means daily. With odAt R, each row ends
     * its overdue period at its own receipt date.
     */
    private String intType,odAt;
    /**
     * dueDetail holds the detail rows of the current tab, and header holds its single title row.
     */
    ArrayList<HashMap<String, String>> dueDetail,header;


    /**
     * Hands control back to the caller. The launching intent is reused with its original extras,
     * result is fixed at 115, and resultid names the screen chosen: 0 from the home menu item, 2
     * to 5 and 7 from the drawer or the settings item. finish() closes this screen right after
     * setResult.
     */
    private void returnResult(int resultId) {
        Intent intent = getIntent();
        intent.putExtras(extras);
        intent.putExtra("result",115);
        intent.putExtra("resultid",resultId);
        setResult(RESULT_OK, intent);
        finish();
    }

    // Rebuilds the due schedule only to get the overdue period and interest totals
    private void buildDueList() {
        // Both totals are reset first. An early return below (no database, no agreement row, a
        // zero rate) therefore leaves them at zero rather than at values from an earlier call.
        odPeriodTot=0.0;
        odIntTot=0.0;
        // Rows use the schedule tab's layout: due number, due amount, due date, amount applied,
        // receipt date, overdue period, overdue interest.
        ArrayList<HashMap<String, String>> dueRows=new ArrayList<HashMap<String, String>>();
        SQLiteDatabase tranDb = mDbHelper.openHiremanDatabase(getResources().getString(R.string.app_path));
        if (tranDb==null) return;
        // The date strings built by the queries below are parsed with this pattern, so they must
        // come out as day/month/year.
        SimpleDateFormat sdf=new SimpleDateFormat("dd/MM/yyyy");
        Double totDue=0.0;

        // setl decides later whether each row's interest counts toward odIntTot. Only the text NO,
        // in any letter case, adds it.
        Cursor cr = tranDb.rawQuery("select setl from hp_tran where hpa_no=?", new String[]{hpaNo});
        // Registering the cursor lets the activity close it along with its own lifecycle. The
        // override further down rejects a null cursor first.
        startManagingCursor(cr);

        if (cr.getCount()<=0) return;
        // Only the first agreement row is read. setl is taken from it before cr is reused for the
        // due query.
        cr.moveToNext();

        // Rate per period. Type M divides the yearly rate by 12; any other type divides it by 360
        // and then counts days. For example, 24 with type M gives 2 per month, and 36 with another
        // type gives 0.1 per day.
        Double odxRate;
        if (intType.compareTo("M")==0) odxRate=intRate/12;
        else odxRate=intRate/360;

        String setl=cr.getString(0);

        // The first two fields of the stored date are swapped to fit the parse pattern: 03/15/2024
        // comes out as 15/03/2024. Dues are taken in due-number order.
        String dueQry= "select due_no,due_amt,substr(due_date,4,3)||substr(due_date,1,3)||substr(due_date,7,4) from hp_data where hpa_no=? order by due_no";
        cr=tranDb.rawQuery(dueQry, new String[]{hpaNo});
        startManagingCursor(cr);

        // Only receipts of type D are allocated to dues. The ORDER BY builds a year/month/day key
        // from the stored date, so 03/15/2024 sorts as 2024/03/15 and receipts are applied oldest
        // first.
        String recQry = "select rec_amt,substr(rec_date,4,3)||substr(rec_date,1,3)||substr(rec_date,7,4) from hp_rect where hpa_no=? and amt_type='D' order by substr(rec_Date,7,4)||'/'||substr(rec_Date,1,3)||substr(rec_Date,4,2)";
        Cursor recCursor=tranDb.rawQuery(recQry, new String[]{hpaNo});
        startManagingCursor(recCursor);

        Calendar todayCal = Calendar.getInstance();
        SharedPreferences shared_pref = getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        String uptoDate = shared_pref.getString("uptodate", "");
        // The uptodate preference replaces today only when it is ten characters of dd/MM/yyyy. For
        // example, 05/07/2024 sets 5 July 2024: Calendar months start at 0, hence mMonth-1, and
        // the current time of day is kept.
        if (uptoDate.length()==10){
            int mDay = Integer.parseInt(uptoDate.substring(0,2));
            int mMonth = Integer.parseInt(uptoDate.substring(3,5));
            todayCal.set(Integer.parseInt(uptoDate.substring(6,10)),mMonth-1,mDay);
        }
        Date aoDate=todayCal.getTime();

        // totRecd is receipt money not yet applied. totDueW is the current due's full amount, and
        // totRecW is what earlier receipts already paid toward it. totDueT is what remained of the
        // due when the latest row was written, and dueNo is that row's due number.
        int totRecW=0;
        int totDueT=0;
        int totRecd=0;
        int totDueW=0;
        int dueNo=0;
        // receipts are spread over the dues in order; a due paid in parts gets one row per receipt
        recLoop:
        while (true) {
            // Receipts exhausted. Unless totRecW equals totDueT, the due under the cursor is
            // written once more. With no receipts at all both are zero, nothing is written, and cr
            // is still before its first row, so the plain listing loop below shows every due.
            if (!recCursor.moveToNext()) {
                totDue=0.0;
                if (totRecW - totDueT != 0) {
                    hm = new HashMap<String, String>();
                    // If the cursor still points at the due last written, that due was part paid
                    // and is marked P with only its unpaid rest; for example, a 1000 due with 600
                    // received shows 400. Otherwise cr has already moved to the next due, which is
                    // written in full with its own number and date.
                    hm.put("data0", dueNo == cr.getInt(0) ? "P" : "" + cr.getInt(0));
                    try {
                        if (sdf.parse(cr.getString(2)).compareTo(aoDate) < 0) totDue += (cr.getDouble(1) - totRecW);
                    } catch (ParseException e) {
                    }
                    hm.put("data1", "" + (dueNo == cr.getInt(0) ? cr.getDouble(1) - totRecW : cr.getInt(1)));
                    hm.put("data2", dueNo == cr.getInt(0) ? "-" : cr.getString(2));
                    hm.put("data3", "");
                    hm.put("data4", "");
                    hm.put("data5", "");
                    hm.put("data6", "");
                    dueRows.add(hm);
                }
                break;
            }
            // The due cursor moves here only on the first receipt, when both counters are 0.
            // Afterwards totRecd is 0 and below the current due, as long as due amounts are
            // positive, so later moves happen only inside the inner loop. With no dues at all the
            // loop ends here.
            if (totRecd >= totDueW && !cr.moveToNext()) break;
            // Amounts are read with getInt, so any fraction in a receipt or due amount is dropped
            // in the allocation.
            totRecd += recCursor.getInt(0);
            // Applies the money on hand to one due after another until it is used up, writing one
            // row for each due that this receipt touches.
            while (totRecd > 0.01) {
                hm = new HashMap<String, String>();
                totDueW = cr.getInt(1);
                hm.put("data0", dueNo == cr.getInt(1) ? " " : "" + cr.getInt(0));
                // A continuation row for a due already started shows - for amount and date, so
                // each due's amount and date appear only on its first row.
                hm.put("data1", dueNo == cr.getInt(0) ? "-" : "" + cr.getInt(1));
                hm.put("data2", dueNo == cr.getInt(0) ? "-" : cr.getString(2));

                dueNo = cr.getInt(0);
                // What was left of this due before this receipt; for example, 1000 less 600
                // already paid is 400.
                totDueT = totDueW - totRecW;
                // The applied amount is min(totDueT, totRecd) in both arms, because totDueT equals
                // totDueW whenever nothing was paid on the due before.
                hm.put("data3", totDueT < totDueW ? (totDueT < totRecd ? String.valueOf(totDueT) : String.valueOf(totRecd)) : (totDueW < totRecd ? String.valueOf(totDueW) : String.valueOf(totRecd)));
                hm.put("data4", recCursor.getString(1));
                hm.put("data5", "");
                hm.put("data6", "");

                // The receipt covers the rest of the due. The due is closed and the surplus
                // carries on to the next due. When no due is left, the whole allocation stops with
                // the surplus still held in totRecd.
                if (totRecd >= (totDueT)) {
                    dueRows.add(hm);
                    totRecd -= (totDueT);
                    if (!cr.moveToNext()) break recLoop;
                    totRecW = 0;
                } else {
                    totRecW += totRecd;
                    totRecd = 0;
                    dueRows.add(hm);
                }
            }
        }

        // Money left after the last due is written as a row without a due, holding the surplus and
        // the date of the receipt that produced it.
        if (totRecd >0 && cr.isAfterLast()) {
            hm = new HashMap<String, String>();
            hm.put("data0", "-");
            hm.put("data1", "-");
            hm.put("data2", "-");
            hm.put("data3", String.valueOf(totRecd));
            hm.put("data4", ""+recCursor.getString(1));
            hm.put("data5", "");
            hm.put("data6", "");
            dueRows.add(hm);
        }

        // Dues the receipts never reached, from the one after the cursor onward, are listed with
        // empty receipt columns.
        while (cr.moveToNext()) {
            hm=new HashMap<String,String>();
            try {
                if (sdf.parse(cr.getString(2)).compareTo(aoDate) <= 0) totDue += cr.getInt(1);
            } catch (ParseException e) {
            }
            hm.put("data0",cr.getString(0));
            hm.put("data1",cr.getString(1));
            hm.put("data2",cr.getString(2));
            hm.put("data3","");
            hm.put("data4","");
            hm.put("data5","");
            hm.put("data6","");
            dueRows.add(hm);
        }

        // Receipts that come after the one that used up the last due each become their own row
        // without a due.
        while (recCursor.moveToNext()) {
            hm=new HashMap<String,String>();
            hm.put("data0","-");
            hm.put("data1","-");
            hm.put("data2","-");
            hm.put("data3",recCursor.getString(0));
            hm.put("data4",recCursor.getString(1));
            hm.put("data5","");
            hm.put("data6","");
            dueRows.add(hm);
        }

        // Overdue figures are computed only for a positive rate; otherwise both totals stay zero.
        if (odxRate>0) {
            Double odInt=0.0;
            String odFrom="", curDueNo="", odTo="";
            // Unpaid dues and the P row accrue up to this date, formatted like the row dates so
            // isValidDate and parseDate accept it.
            String asOnDate=sdf.format(aoDate);
            String amtStr;
            int days=0, odPeriod=0, itemSlno;

            for (int jj = 0; jj<dueRows.size();jj++) {
                Double amt=0.0, ovInt=0.0, rowDueAmt, recAmt;
                Boolean brk=true;
                try {
                    // A first column that is not a number (P, -, blank) counts as 0 here. Such
                    // rows then set no amount or dates in the block below unless odAt is R.
                    itemSlno = Integer.parseInt(dueRows.get(jj).get("data0"));
                } catch (NumberFormatException e) {
                    itemSlno = 0;
                }
                try {
                    rowDueAmt = Double.parseDouble(dueRows.get(jj).get("data1"));
                } catch (NumberFormatException nfe) {
                    rowDueAmt = 0.0;
                }
                try {
                    recAmt = Double.parseDouble(dueRows.get(jj).get("data3"));
                } catch (NumberFormatException nfe) {
                    recAmt = 0.0;
                }
                // With odAt R every row runs from its due date, or the last valid one seen before
                // it, to its own receipt date. In other modes only the start date set here
                // matters, because the scan below always picks the end date.
                if (itemSlno > 0 || odAt.compareTo("R")==0) {
                    amtStr=dueRows.get(jj).get("data3");
                    try {
                        Double.parseDouble(amtStr);
                    } catch (NumberFormatException nfe) {
                        amtStr="0.0";
                    }
                    // The amount is the applied receipt when that is positive, otherwise the due
                    // amount. A row of 1000 due with 600 applied uses 600; an unpaid row with a
                    // blank receipt uses 1000.
                    if (!(Double.parseDouble(amtStr)>0)) {
                        amtStr=dueRows.get(jj).get("data1");
                        try {
                            Double.parseDouble(amtStr);
                        } catch (NumberFormatException nfe) {
                            amtStr="0.0";
                        }
                    }
                    amt=Double.parseDouble(amtStr);
                    // A continuation row has - as its date, so odFrom keeps the due date from the
                    // row before it.
                    if (HiremanBaseActivity.isValidDate(dueRows.get(jj).get("data2"))) odFrom=dueRows.get(jj).get("data2");
                    odTo=dueRows.get(jj).get("data4");
                }
                // Outside mode R, the end date comes from scanning forward over rows with the same
                // due number. It is the receipt date of the last such row, or the as-on date when
                // the run ends at a P row. If the scan reaches the final row first, row jj's own
                // receipt date is used.
                int nextIdx = jj;
                // Trace with rows 1(R1), 1(R2), 2(R2), P. Row 0 stops at row 2 and takes row 1's
                // date, R2. Row 2 reaches the last index and takes its own date, R2. A P row
                // itself always ends at the as-on date.
                while (brk && odAt.compareTo("R")!=0) {
                    curDueNo = dueRows.get(jj).get("data0");
                    if (nextIdx==(dueRows.size()-1)) {
                        odTo=dueRows.get(jj).get("data4");
                        brk = false;
                        continue;
                    }
                    if (dueRows.get(nextIdx).get("data0").compareTo("P") != 0 && dueRows.get(nextIdx).get("data0").compareTo(curDueNo) == 0) {
                        nextIdx++;
                    } else {
                        if (dueRows.get(nextIdx).get("data0").compareTo("P") == 0) odTo=asOnDate;
                        else odTo=dueRows.get(nextIdx-1).get("data4");
                        brk=false;
                    }
                }

                // In these modes the amount is set for every row from its own applied or due
                // amount, including receipt rows that have no due. The schedule tab sets it only
                // for numbered and P rows.
                if (odAt.compareTo("R")!=0) {
                    amt = recAmt >0 ? recAmt : rowDueAmt;
                }
                // A blank or - end date falls back to the as-on date, so unpaid dues accrue up to
                // it.
                if (!HiremanBaseActivity.isValidDate(odTo)) odTo=asOnDate;
                // Monthly type counts periods with the helper's month count, passing the grace
                // period and whether one is set. If either date is invalid, days is not recomputed
                // and keeps the previous row's value.
                if (intType.compareTo("M") == 0) {
                    if (HiremanBaseActivity.isValidDate(odFrom) && HiremanBaseActivity.isValidDate(odTo)) {
                        days = HiremanBaseActivity.monthsBetween(HiremanBaseActivity.parseDate(odFrom), HiremanBaseActivity.parseDate(odTo), grcPrd, grcPrd > 0);
                    }
                }
                else {
                    // Daily type subtracts the grace period, and a delay within it charges
                    // nothing. For example, 40 days late with grcPrd 10 counts 30, while 8 days
                    // late counts 0.
                    days=HiremanBaseActivity.daysBetween(HiremanBaseActivity.parseDate(odFrom),HiremanBaseActivity.parseDate(odTo));
                    if (days<=grcPrd) days=0;
                    else days=days-grcPrd;
                }

                // Interest is amount times rate per period times periods, over 100. For example,
                // 1000 at 2 per month for 3 months gives 60.00, and 1000 at 0.1 per day for 30
                // days gives 30.00.
                if (days>0) ovInt=amt*odxRate*days/100.0;
                hm=dueRows.get(jj);
                hm.put("data5",days >0? String.valueOf(days):"");
                hm.put("data6",days >0? String.format("%.2f",ovInt) :"");
                dueRows.set(jj,hm);
                // Each row's interest is written for every agreement, but it reaches the total
                // only when setl is NO.
                if (setl.toUpperCase().compareTo("NO")==0) odInt+=ovInt;

                // A blank period fails to parse and adds nothing to the period total.
                try {
                    odPeriod += Integer.parseInt(dueRows.get(jj).get("data5"));
                } catch (NumberFormatException nfe) {
                    odPeriod +=0;
                }
            }
            // Left in fields for the summary and settlement tabs, which read them right after
            // calling this method.
            odPeriodTot=odPeriod;
            odIntTot=odInt;
        }
    }

    /**
     * Builds the tab with the given id: 1 closes the screen, 2 is the schedule, 3 the agreement
     * summary, 4 other receipts, 5 settlement, 6 hirer, 7 guarantor, 8 notepad, 9 planner. List
     * tabs fill hdrList and dueList; the contact and notepad tabs fill the address panel.
     */
    private void showTab(int detailId) {
        Cursor cr;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Column widths below are written for a 400-unit-wide screen and scaled to the real pixel
        // width. At 1080 pixels the scale is 2.7, so a width of 30 becomes 81 pixels.
        double scale = displayMetrics.widthPixels / 400.0;

        // Reselecting the tab already shown does nothing. curTab is updated before any loading, so
        // this also holds when loading below stops early.
        if (detailId==curTab) return;

        curTab=detailId;
        // The photo is hidden on every switch and shown again only by the hirer and guarantor
        // tabs.
        hirphoto.setVisibility(View.GONE);


        // Id 1 closes the drawer if it is open and ends this activity without setting a result.
        if (detailId == 1 ) {
            final DrawerLayout drawer = findViewById(R.id.DDdrawer_layout);
            if (drawer!=null && drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            }
            finish();

        }

        // Ids 6 to 8 use the address panel; every other id uses the list panel.
        if (detailId > 5 && detailId < 9) {
            tablo.setVisibility(View.GONE);
            tab2lo.setVisibility(View.VISIBLE);
        } else {
            tablo.setVisibility(View.VISIBLE);
            tab2lo.setVisibility(View.GONE);
        }

        // Every tab button is reset to the plain style and white text here; the branch for the
        // chosen id then restyles its own button.
        btnList.setBackgroundResource(R.drawable.smbutton);
        btnDue.setBackgroundResource(R.drawable.smbutton);
        btnAgr.setBackgroundResource(R.drawable.smbutton);
        btnOth.setBackgroundResource(R.drawable.smbutton);
        btnSet.setBackgroundResource(R.drawable.smbutton);
        btnHirer.setBackgroundResource(R.drawable.smbutton);
        btnGuar.setBackgroundResource(R.drawable.smbutton);
        btnNpad.setBackgroundResource(R.drawable.smbutton);
        btnPlanner.setBackgroundResource(R.drawable.smbutton);

        btnList.setTextColor(getResources().getColor(R.color.colorWhite));
        btnDue.setTextColor(getResources().getColor(R.color.colorWhite));
        btnAgr.setTextColor(getResources().getColor(R.color.colorWhite));
        btnOth.setTextColor(getResources().getColor(R.color.colorWhite));
        btnSet.setTextColor(getResources().getColor(R.color.colorWhite));
        btnHirer.setTextColor(getResources().getColor(R.color.colorWhite));
        btnGuar.setTextColor(getResources().getColor(R.color.colorWhite));
        btnNpad.setTextColor(getResources().getColor(R.color.colorWhite));
        btnPlanner.setTextColor(getResources().getColor(R.color.colorWhite));


        // hdrList holds the single column-title row above dueList.
        hdrList.setVisibility(View.VISIBLE);

        // The same as-on date rule as in buildDueList applies here: a ten-character uptodate
        // preference replaces today.
        Calendar todayCal = Calendar.getInstance();
        String pref_name = "MyPref";
        SharedPreferences shared_pref = getApplicationContext().getSharedPreferences(pref_name, Context.MODE_PRIVATE);
        String uptoDate = shared_pref.getString("uptodate", "");
        if (uptoDate.length()==10){
            int mDay = Integer.parseInt(uptoDate.substring(0,2));
            int mMonth = Integer.parseInt(uptoDate.substring(3,5));
            todayCal.set(Integer.parseInt(uptoDate.substring(6,10)),mMonth-1,mDay);
        }

        Date aoDate=todayCal.getTime();

        // Schedule tab: dues in order with the D receipts allocated to them, overdue period and
        // interest per row, an optional subtotal row and a TA totals row.
        if (detailId==2) {

            btnDue.setBackgroundResource(R.drawable.smbutton1);

            btnDue.setTextColor(getResources().getColor(R.color.colorPrimary));

            hdrText.setText(R.string.Schd);

            // The title row is bound through its own adapter. Its columns line up with the detail
            // rows because both use the same layout and the same widths.
            header=new ArrayList<HashMap<String, String>>();
            hm=new HashMap<String,String>();

            hm.put("data0","DN");
            hm.put("data1","DueAmt");
            hm.put("data2","DueDt");
            hm.put("data3","RecAmt");
            hm.put("data4","RecDt");
            hm.put("data5","Prd.");
            hm.put("data6","ODint");

            header.add(hm);


            rowLayout=R.layout.rowduedetails;

            rsClmn = new String[]{"data0","data1", "data2","data3","data4","data5","data6"};

            toClmn = new int[]{R.id.tvRowdd1,R.id.tvRowdd2,R.id.tvRowdd3,R.id.tvRowdd4,R.id.tvRowdd5,R.id.tvRowdd6,R.id.tvRowdd7};

            // Widths for DN, due amount, due date, receipt amount, receipt date, period and
            // interest, in that order.
            columnWidth=new int[]{(int)(30 * scale),(int)(70 * scale),(int)(90 * scale),(int)(70 * scale),(int)(90 * scale),(int)(40 * scale),(int)(90 * scale)};

            // getView applies the current columnWidth to each drawn row, since a SimpleAdapter row
            // otherwise keeps its layout's widths.
            sADue=new SimpleAdapter(this,header,rowLayout, rsClmn, toClmn){

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View view = super.getView(position, convertView, parent);
                    mDbHelper.setColumnWidths( columnWidth,(ViewGroup)view);
                    return view;
                }
            };



            hdrList.setAdapter(sADue);


            // dueDetail is replaced rather than cleared, so an adapter from an earlier tab keeps
            // its own list until dueList gets the new adapter below.
            dueDetail=new ArrayList<HashMap<String, String>>();
            SQLiteDatabase tranDb = mDbHelper.openHiremanDatabase(getResources().getString(R.string.app_path));
            if (tranDb==null) return;
            SimpleDateFormat sdf=new SimpleDateFormat("dd/MM/yyyy");
            Double totDue=0.0,odInt=0.0;
            String setl;


            cr = tranDb.rawQuery("select setl from hp_tran where hpa_no=?", new String[]{hpaNo});
            startManagingCursor(cr);

            // Without an agreement row the tab shows only its title row plus a message.
            if (cr.getCount()>0) cr.moveToNext();
            else {
                   Toast.makeText(getBaseContext(),
                    "Agreement Not Found", Toast.LENGTH_LONG).show();

                return;
            }

            // Per-period rate, derived exactly as in buildDueList.
            Double odxRate = 0.0;
            if (intType.compareTo("M")==0) odxRate=intRate/12;
            else odxRate=intRate/360;


            setl=cr.getString(0);

            // The same date swap, and the same oldest-first receipt order below, as in
            // buildDueList. The two allocations must stay in step, or the schedule and the summary
            // totals will disagree.
            String dueQry= "select due_no,due_amt,substr(due_date,4,3)||substr(due_date,1,3)||substr(due_date,7,4) from hp_data where hpa_no=? order by due_no";
            cr=tranDb.rawQuery(dueQry, new String[]{hpaNo});
            startManagingCursor(cr);


            String recQry = "select rec_amt,substr(rec_date,4,3)||substr(rec_date,1,3)||substr(rec_date,7,4) from hp_rect where hpa_no=? and amt_type='D' order by substr(rec_Date,7,4)||'/'||substr(rec_Date,1,3)||substr(rec_Date,4,2)";

            Cursor recCursor=tranDb.rawQuery(recQry, new String[]{hpaNo});
            startManagingCursor(recCursor);

            // The counters have the same meaning as in buildDueList.
            int totRecd=0;
            int dueNo=0;
            int totDueT=0;
            int totDueW=0;
            int totRecW=0;
            // receipts are spread over the dues in order; a due paid in parts gets one row per receipt
            recLoop:
            while (true) {
                // Trace with dues 1 and 2 of 1000 each and receipts of 600 then 900. The first
                // receipt writes 1,1000,date,600 and leaves totRecW at 600. The second writes
                // 1,-,-,400, closes due 1, and with 500 left writes 2,1000,date,500. When receipts
                // run out, a P row with the unpaid 500 follows.
                if (!recCursor.moveToNext()) {
                    totDue=0.0;
                    if (totRecW - totDueT != 0) {
                        hm = new HashMap<String, String>();
                        hm.put("data0", dueNo == cr.getInt(0) ? "P" : "" + cr.getInt(0));
                        try {
                            if (sdf.parse(cr.getString(2)).compareTo(aoDate) < 0) totDue += (cr.getDouble(1) - totRecW);
                        } catch (ParseException e) {
                        }
                        // Here the P remainder is formatted with no decimals, for example 400,
                        // whereas buildDueList writes it as a double such as 400.0.
                        hm.put("data1", dueNo == cr.getInt(0) ? String.format("%.0f", cr.getDouble(1) - totRecW) : String.valueOf(cr.getInt(1)));
                        hm.put("data2", dueNo == cr.getInt(0) ? "-" : cr.getString(2));
                        hm.put("data3", "");
                        hm.put("data4", "");
                        hm.put("data5", "");
                        hm.put("data6", "");
                        dueDetail.add(hm);
                    }
                    break;
                }
                if (totRecd >= totDueW && !cr.moveToNext()) break;
                totRecd += recCursor.getInt(0);
                // Writes one row for each due touched by the money on hand, splitting a receipt
                // across dues when it covers more than one.
                while (totRecd > 0.01) {
                    hm = new HashMap<String, String>();
                    totDueW = cr.getInt(1);
                    hm.put("data0", dueNo == cr.getInt(1) ? " " : "" + cr.getInt(0));
                    hm.put("data1", dueNo == cr.getInt(0) ? "-" : "" + cr.getInt(1));
                    hm.put("data2", dueNo == cr.getInt(0) ? "-" : cr.getString(2));

                    dueNo = cr.getInt(0);
                    totDueT = totDueW - totRecW;
                    hm.put("data3", totDueT < totDueW ? (totDueT < totRecd ? String.valueOf(totDueT) : String.valueOf(totRecd)) : (totDueW < totRecd ? String.valueOf(totDueW) : String.valueOf(totRecd)));
                    hm.put("data4", recCursor.getString(1));
                    hm.put("data5", "");
                    hm.put("data6", "");


                    // Closing a due resets totRecW only after the cursor has moved; when no due is
                    // left, the outer loop ends with the surplus in totRecd.
                    if (totRecd >= (totDueT)) {
                        dueDetail.add(hm);
                        totRecd -= (totDueT);
                        if (!cr.moveToNext()) break recLoop;
                        totRecW = 0;
                    } else {
                        totRecW += totRecd;
                        totRecd = 0;
                        dueDetail.add(hm);
                    }
                }
            }



            // The surplus after the last due gets a row without a due, dated with the receipt that
            // produced it.
            if (totRecd >0 && cr.isAfterLast()) {
                hm = new HashMap<String, String>();
                hm.put("data0", "-");
                hm.put("data1", "-");
                hm.put("data2", "-");
                hm.put("data3", String.valueOf(totRecd));
                hm.put("data4", ""+recCursor.getString(1));
                hm.put("data5", "");
                hm.put("data6", "");

                dueDetail.add(hm);
             }

            // Dues no receipt reached, listed with empty receipt columns.
            while (cr.moveToNext()) {
                hm=new HashMap<String,String>();
                try {
                    if (sdf.parse(cr.getString(2)).compareTo(aoDate) <= 0) totDue += cr.getInt(1);
                } catch (ParseException e) {
                }
                hm.put("data0",cr.getString(0));
                hm.put("data1",cr.getString(1));
                hm.put("data2",cr.getString(2));
                hm.put("data3","");
                hm.put("data4","");
                hm.put("data5","");
                hm.put("data6","");


                dueDetail.add(hm);
            }

            // Receipts after the dues ran out, one row each.
            while (recCursor.moveToNext()) {
                hm=new HashMap<String,String>();
                hm.put("data0","-");
                hm.put("data1","-");
                hm.put("data2","-");
                hm.put("data3",recCursor.getString(0));
                hm.put("data4",recCursor.getString(1));
                hm.put("data5","");
                hm.put("data6","");

                dueDetail.add(hm);
            }


            // Overdue period and interest per row, computed only for a positive rate.
            if (odxRate>0) {
                Double amt = 0.0,ovInt = 0.0,recAmt=0.0;
                String asOnDate=sdf.format(aoDate);
                String odFrom ="",odTo="";
                String amtStr;
                int days=0,odPeriod=0,itemSlno;
                Boolean brk;

                // amt and ovInt are cleared for every row. Rows that the condition below skips
                // therefore charge no interest, even when a period is counted for them.
                for (int jj = 0; jj<dueDetail.size();jj++) {

                    amt=0.0;
                    ovInt=0.0;
                    brk=true;
                    try {
                       itemSlno = Integer.parseInt(dueDetail.get(jj).get("data0"));
                    } catch (NumberFormatException e) {
                        itemSlno = 0;
                    }
                    // && binds tighter than ||, so a P row also qualifies whenever odAt is not R
                    // and takes its own unpaid remainder as the amount.
                    if (itemSlno > 0 ||  odAt.compareTo("R")==0 ||  dueDetail.get(jj).get("data0").compareTo("P")==0 && odAt.compareTo("R")!=0 ) {
                        amtStr=dueDetail.get(jj).get("data3");
                        try {
                            Double.parseDouble(amtStr);
                        } catch (NumberFormatException nfe) {
                            amtStr="0.0";
                        }
                        if (!(Double.parseDouble(amtStr)>0)) {
                            amtStr=dueDetail.get(jj).get("data1");
                            try {
                                Double.parseDouble(amtStr);
                            } catch (NumberFormatException nfe) {
                                amtStr="0.0";
                            }
                        }
                        amt=Double.parseDouble(amtStr);
                        // A continuation row's - date keeps odFrom at the due date from the row
                        // above.
                        if  (HiremanBaseActivity.isValidDate(dueDetail.get(jj).get("data2"))) odFrom=dueDetail.get(jj).get("data2");
                        odTo=dueDetail.get(jj).get("data4");
                    }
                    recAmt=0.0;
                    try {
                        recAmt = Double.parseDouble(dueDetail.get(jj).get("data3"));
                    } catch (NumberFormatException nfe) { }

                    // The same end-date scan as in buildDueList: the last receipt date for this
                    // due number, the as-on date before a P row, or the row's own date when the
                    // final row is reached.
                    int nextIdx = jj;
                    while (brk && odAt.compareTo("R")!=0) {

                        String curDueNo = dueDetail.get(jj).get("data0");

                        if (nextIdx==(dueDetail.size()-1)) {
                            odTo=dueDetail.get(jj).get("data4");
                            brk = false;
                            continue;
                        }
                        if (dueDetail.get(nextIdx).get("data0").compareTo("P") != 0 && dueDetail.get(nextIdx).get("data0").compareTo(curDueNo) == 0) {
                            nextIdx++;
                        } else {
                            if (dueDetail.get(nextIdx).get("data0").compareTo("P") == 0) odTo=asOnDate;
                            else odTo=dueDetail.get(nextIdx-1).get("data4");
                            brk=false;
                        }
                    }

                    // Blank or - end dates become the as-on date.
                    if (!HiremanBaseActivity.isValidDate(odTo)) odTo=asOnDate;
                    // The monthly count is skipped when either date is invalid, and days then
                    // carries the previous row's count.
                    if (intType.compareTo("M") == 0) {
                        if (HiremanBaseActivity.isValidDate(odFrom) && HiremanBaseActivity.isValidDate(odTo)) {
                            days = HiremanBaseActivity.monthsBetween(HiremanBaseActivity.parseDate(odFrom), HiremanBaseActivity.parseDate(odTo), grcPrd, grcPrd > 0);
                        }
                    }
                    else {
                        // Daily count less the grace period, floored at 0 when the delay is within
                        // grace.
                        days=HiremanBaseActivity.daysBetween(HiremanBaseActivity.parseDate(odFrom),HiremanBaseActivity.parseDate(odTo));
                        if (days<=grcPrd) days=0;
                        else days=days-grcPrd;
                    }

                    // Same formula as in buildDueList. For example, 500 at 0.1 per day for 12 days
                    // gives 6.00.
                    if (days>0) ovInt=amt*odxRate*days/100.0;
                    hm=dueDetail.get(jj);
                    hm.put("data5",days >0? String.valueOf(days):"");
                    hm.put("data6",days >0? String.format("%.2f",ovInt) :"");
                    dueDetail.set(jj,hm);
                    // Only when setl is NO does the interest count toward the subtotal row.
                    if (setl.toUpperCase().compareTo("NO")==0) odInt+=ovInt;

                    String sMonths=dueDetail.get(jj).get("data5");

                    try {
                       odPeriod += Integer.parseInt(sMonths);
                    } catch (NumberFormatException nfe) {
                       odPeriod +=0;
                    }

                }
                // The subtotal row has a blank first column and holds the summed periods and the
                // interest counted for settlement. The totals pass below skips it because its
                // first column is empty.
                if (odPeriod>0) {
                    hm=new HashMap<String,String>();
                    hm.put("data0","");
                    hm.put("data1","");
                    hm.put("data2","");
                    hm.put("data3","");
                    hm.put("data4","");
                    hm.put("data5",String.valueOf(odPeriod));
                    hm.put("data6",String.format("%.2f",odInt));
                    dueDetail.add(hm);
                }
            }

            // TA totals: due amounts of every row except P, all applied receipts, and all row
            // interest.
            double totDueAmt=0.0,totRecAmt=0.0,totOdInt=0.0;
            for (int jj = 0; jj<dueDetail.size();jj++) {
                if (dueDetail.get(jj).get("data0").length()==0) continue;
                // P rows are left out because their remainder is already inside the original due
                // row. Each value is prefixed with 0 after - is removed, so - and blank read as 0
                // and 1000 reads as 01000, which is 1000.
                if (dueDetail.get(jj).get("data0").compareTo("P")!=0) totDueAmt += Double.parseDouble("0" + dueDetail.get(jj).get("data1").replace("-", ""));
                totRecAmt += Double.parseDouble("0" + dueDetail.get(jj).get("data3").replace("-", ""));
                // This sums each row's interest regardless of setl, unlike the subtotal row, which
                // counts it only when setl is NO.
                totOdInt += Double.parseDouble("0" + dueDetail.get(jj).get("data6").replace("-", ""));
            }
            // TA row: amounts with no decimals, interest with two.
            hm=new HashMap<String,String>();
            hm.put("data0","TA");
            hm.put("data1",String.format("%.0f",totDueAmt));
            hm.put("data2","");
            hm.put("data3",String.format("%.0f",totRecAmt));
            hm.put("data4","");
            hm.put("data5","");
            hm.put("data6",String.format("%.2f",totOdInt));
            dueDetail.add(hm);

            sADue=new SimpleAdapter(this,dueDetail,R.layout.rowduedetails, rsClmn, toClmn){
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View view = super.getView(position, convertView, parent);
                    mDbHelper.setColumnWidths( columnWidth,(ViewGroup)view);
                    // Odd and even positions alternate between two fixed background colours.
                    if (position%2==1) view.setBackgroundColor(Color.rgb(184,204,228));
                    else view.setBackgroundColor(Color.rgb(255,235,156));

                    return view;
                }
            };
            dueList.setAdapter(sADue);
        }

        // Agreement summary: three columns of label, colon and value, built from several aggregate
        // queries plus buildDueList's overdue totals.
        if (detailId==3) {
            btnAgr.setBackgroundResource(R.drawable.smbutton1);

            btnAgr.setTextColor(getResources().getColor(R.color.colorPrimary));

            hdrText.setText(R.string.Agrt);

            header=new ArrayList<HashMap<String, String>>();
            hm=new HashMap<String,String>();

            hm.put("data0","Details");
            hm.put("data1","");
            hm.put("data2","Data");

            header.add(hm);


            // Three-column layout, used by the summary, settlement and planner tabs.
            rowLayout=R.layout.rowagrdtl;

            rsClmn = new String[]{"data0","data1", "data2"};

            toClmn = new int[]{R.id.tvRowad1,R.id.tvRowad2,R.id.tvRowad3};

            columnWidth=new int[]{(int)(150 * scale),(int)(20 * scale),(int)(210 * scale)};

            sADue=new SimpleAdapter(this,header,rowLayout, rsClmn, toClmn){

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View view = super.getView(position, convertView, parent);
                    mDbHelper.setColumnWidths( columnWidth,(ViewGroup)view);
                    return view;
                }
            };



            hdrList.setAdapter(sADue);

            // Fresh list for the label/value rows below.
            dueDetail=new ArrayList<HashMap<String, String>>();
            SQLiteDatabase tranDb = mDbHelper.openHiremanDatabase(getResources().getString(R.string.app_path));

            if (tranDb==null) return;


            String lrecDate="";

            Double recAmt=0.0;
            Double lrecAmt=0.0;

            // Total received counts type D receipts except those whose crdr is D.
            cr= tranDb.rawQuery("select sum(rec_amt) from hp_rect where hpa_no=? and amt_type='D' and crdr<>'D'",new String[]{hpaNo});
            startManagingCursor(cr);

            if (cr.getCount()>0) {
                cr.moveToNext();
                recAmt=cr.getDouble(0);
            }

            // Last receipt: rows whose year/month/day key equals the latest among the agreement's
            // counted D receipts. Only the first such row is read, so with two receipts on that
            // day only one amount is shown.
            cr= tranDb.rawQuery("select substr(rec_date,4,3)||substr(rec_date,1,3)||substr(rec_date,7,4) as lrec_Date,rec_amt as lrec_amt from hp_rect where hpa_no=? and substr(rec_Date,7,4)||'/'||substr(rec_Date,1,3)||substr(rec_Date,4,2)=(select max(substr(rec_Date,7,4)||'/'||substr(rec_Date,1,3)||substr(rec_Date,4,2)) from hp_rect where hpa_no=? and amt_type='D' and crdr<>'D') and amt_type='D' and crdr<>'D'",new String[]{hpaNo, hpaNo});
            startManagingCursor(cr);


            if (cr.getCount()>0) {
                cr.moveToNext();
                lrecDate=cr.getString(0);
                lrecAmt=cr.getDouble(1);
            }
            Double dueAmt=0.0;
            // Dues already fallen due by the database clock. SQLite's now gives today in UTC as
            // year/month/day, matching the key built from due_date; the uptodate preference does
            // not apply here. max(due_no) is the last due number in that range.
            cr= tranDb.rawQuery("SELECT sum(due_amt),max(due_no)  FROM hp_data WHERE substr(due_date, 7, 4)||'/'||substr(due_date, 1,3)||substr(due_Date, 4, 2) <=strftime('%Y/%m/%d','now') and hpa_no=?", new String[]{hpaNo});
            startManagingCursor(cr);

            int upToDueNo=0;

            if (cr.getCount()>0) {
                cr.moveToNext();
                dueAmt=cr.getDouble(0);
                upToDueNo=cr.getInt(1);
            }


            // Credits and debits of type H receipts; their difference is shown below as the
            // additional hire charge balance.
            Double hBalC=0.0,hBalD=0.0;

            String sql="";
            sql+="SELECT (select sum(rec_amt) from hp_rect where amt_type='H' and crdr='C' and hpa_no=?) as HBal_C,";
            sql+="(select sum(rec_amt) from hp_rect where amt_type='H' and crdr='D' and hpa_no=?) as HBal_D";

            cr= tranDb.rawQuery(sql,new String[]{hpaNo, hpaNo});
            startManagingCursor(cr);

            if (cr.getCount()>0) {
                cr.moveToNext();
                hBalC=cr.getDouble(0);
                hBalD=cr.getDouble(1);
            }

            // All dues in order, for the walk below.
            cr= tranDb.rawQuery("SELECT due_amt,due_no,substr(due_date,4,3)||substr(due_date,1,3)||substr(due_date,7,4) FROM hp_data WHERE hpa_no=? order by due_no",new String[]{hpaNo});
            startManagingCursor(cr);

            // Walks the dues, subtracting each from the total received until nothing is left, so
            // last and upto name the due the receipts reach into. For example, 2500 received
            // against dues of 1000 reaches due 3. With nothing received the body never runs,
            // leaving 0 and an empty date.
            String upto="";
            int last=0;
            Double recLeft=recAmt;
            // walk the dues until the received amount is used up
            while (cr.moveToNext() && recLeft>0.0) {
                recLeft=recLeft-cr.getDouble(0);
                last=cr.getInt(1);
                upto=cr.getString(2);
            }

            // Must run before the rows below, which read odPeriodTot and odIntTot. It also
            // reassigns the shared hm field.
            buildDueList();

            // Only agreements with rflag N are read. Broker, area, make and colour come through
            // left joins, so a missing code gives a null cell instead of dropping the agreement.
            // Column 5 is the agreement date with its first two fields swapped.
            cr= tranDb.rawQuery("SELECT a.[name] as hname,a.hpa_no,regn_no,e.[name] as Vehicle,model,substr(a.hpa_date,4,2)||'/'||substr(a.hpa_date,1,2)||'/'||substr(a.hpa_date,7,4),amt_adv,hp_profit,insu_depo+fc_depo+caut_depo as ifcdepo,total_rs,ins_exp_dt,fc_ex_dt,pr_ex_dt,tax_upto,engine_no,chasis_no,c.[name] as Broker,d.[name] as Location,rc_endorsed,flno,flno2,regn_n1,f.vcolor,a.company From (SELECT * from hp_tran where hpa_no=? and rflag='N') as a left join (SELECT code,[name],ccode FROM hp_cust WHERE type='B' group by code,ccode) c on c.code=a.brok_code and a.company=c.ccode LEFT JOIN (SELECT code,[name] FROM hp_mast WHERE type='A') d on d.code=a.area_code LEFT JOIN (SELECT code,[name] FROM hp_mast where type='V') e on e.code=a.make_code LEFT JOIN (SELECT hpa_no,vcolor FROM hpnpad where hpa_no=?) f on a.hpa_no=f.hpa_no group by a.hpa_no",new String[]{hpaNo, hpaNo});
            startManagingCursor(cr);
            // The getString indexes below follow the select order: 0 name, 1 agreement number, 2
            // and 21 registrations, 3 make, 4 model, 6 to 9 amounts, 10 to 13 expiries, 14 engine,
            // 15 chassis, 16 broker, 17 area, 18 RC, 19 and 20 folios, 22 colour, 23 company.
            cr.moveToNext();

            hm=new HashMap<String,String>();
            hm.put("data0","Company Name");
            hm.put("data1",":");
            hm.put("data2",cr.getString(23));
            dueDetail.add(hm);

            hm=new HashMap<String,String>();
            hm.put("data0","Hire Name");
            hm.put("data1",":");
            hm.put("data2",cr.getString(0));
            dueDetail.add(hm);

            hm=new HashMap<String,String>();
            hm.put("data0","Agreement No.");
            hm.put("data1",":");
            hm.put("data2",cr.getString(1));
            dueDetail.add(hm);

            hm=new HashMap<String,String>();
            hm.put("data0","Register No.");
            hm.put("data1",":");
            hm.put("data2",cr.getString(2));
            dueDetail.add(hm);

           hm=new HashMap<String,String>();
            hm.put("data0","Register No2.");
            hm.put("data1",":");
            hm.put("data2",cr.getString(21));
            dueDetail.add(hm);

            hm=new HashMap<String,String>();
            hm.put("data0","Folio 1");
            hm.put("data1",":");
            hm.put("data2",cr.getString(19));
            dueDetail.add(hm);

           hm=new HashMap<String,String>();
            hm.put("data0","Folio 2");
            hm.put("data1",":");
            hm.put("data2",cr.getString(20));
            dueDetail.add(hm);

            hm=new HashMap<String,String>();
            hm.put("data0","Vehicle Make");
            hm.put("data1",":");
            hm.put("data2",cr.getString(3));
            dueDetail.add(hm);

            hm=new HashMap<String,String>();
            hm.put("data0","Vehicle Model");
            hm.put("data1",":");
            hm.put("data2",cr.getString(4));
            dueDetail.add(hm);

            hm=new HashMap<String,String>();
            hm.put("data0","Agreement Dt.");
            hm.put("data1",":");
            hm.put("data2",cr.getString(5));
            dueDetail.add(hm);

            hm=new HashMap<String,String>();
            hm.put("data0","Loan Amount");
            hm.put("data1",":");
            hm.put("data2",cr.getString(6));
            dueDetail.add(hm);

            hm=new HashMap<String,String>();
            hm.put("data0","Hire Charges");
            hm.put("data1",":");
            hm.put("data2",cr.getString(7));
            dueDetail.add(hm);

            hm=new HashMap<String,String>();
            hm.put("data0","Ins/FC/Caut Depo.");
            hm.put("data1",":");
            hm.put("data2",cr.getString(8));
            dueDetail.add(hm);


            hm=new HashMap<String,String>();
            hm.put("data0","Other Charges");
            hm.put("data1",":");
            hm.put("data2","0");
            dueDetail.add(hm);

           hm=new HashMap<String,String>();
            hm.put("data0","Net Amount");
            hm.put("data1",":");
            hm.put("data2",cr.getString(9));
            dueDetail.add(hm);

            hm=new HashMap<String,String>();
            // Dues fallen due minus everything received. For example, 5000 due to date with 3500
            // received shows 1500.00.
            hm.put("data0","Default Due Bal");
            hm.put("data1",":");
            hm.put("data2",String.format("%.2f",dueAmt-recAmt));
            dueDetail.add(hm);

            hm=new HashMap<String,String>();
            hm.put("data0","Default OD Int");
            hm.put("data1",":");
            // Interest counted by buildDueList, which is 0 unless setl is NO and the rate is
            // positive.
            hm.put("data2",String.format("%.2f",odIntTot));
            dueDetail.add(hm);

            hm=new HashMap<String,String>();
            hm.put("data0","Add.Hire Chrgs.");
            hm.put("data1",":");
            // Debits above credits show as Db, otherwise Cr, and equal sums show 0.0 Cr.
            // String.valueOf prints the double with at least one decimal, for example 250.0 Db.
            hm.put("data2",hBalD>hBalC ? String.valueOf(hBalD-hBalC)+" Db":String.valueOf(hBalC-hBalD)+" Cr");
            dueDetail.add(hm);

            hm=new HashMap<String,String>();
            hm.put("data0","Default OD Period");
            hm.put("data1",":");
            // odPeriodTot is a double, so the period shows with a decimal, for example 3.0.
            hm.put("data2",odPeriodTot+"");
            dueDetail.add(hm);

            hm=new HashMap<String,String>();
            hm.put("data0","Default Tot Bal");
            hm.put("data1",":");
            // The due balance plus the overdue interest total.
            hm.put("data2",String.format("%.2f",dueAmt-recAmt+odIntTot));
            dueDetail.add(hm);

            hm=new HashMap<String,String>();
            hm.put("data0","Default Due No.");
            hm.put("data1",":");
            // The highest due number already fallen due by the database clock.
            hm.put("data2",String.valueOf(upToDueNo));
            dueDetail.add(hm);

            hm=new HashMap<String,String>();
            hm.put("data0","Default Due upto");
            hm.put("data1",":");
            // The due date reached by the receipt walk above, empty when nothing was received.
            hm.put("data2",String.valueOf(upto));
            dueDetail.add(hm);

            hm=new HashMap<String,String>();
            hm.put("data0","Agreement Balance");
            hm.put("data1",":");
            // Net amount (column 9) less everything received plus overdue interest. For example,
            // 100000 - 30000 + 1200 gives 71200.00.
            hm.put("data2",String.format("%.2f",cr.getDouble(9)-recAmt+odIntTot));
            dueDetail.add(hm);

            hm=new HashMap<String,String>();
            hm.put("data0","Last Receipt Dt");
            hm.put("data1",":");
            hm.put("data2",lrecDate);
            dueDetail.add(hm);

            hm=new HashMap<String,String>();
            hm.put("data0","Last Receipt Amt");
            hm.put("data1",":");
            hm.put("data2",String.format("%.2f",lrecAmt));
            dueDetail.add(hm);

            hm=new HashMap<String,String>();
            hm.put("data0","Last Receipt Due");
            hm.put("data1",":");
            // The due number reached by the receipt walk, 0 when nothing was received.
            hm.put("data2",String.valueOf(last));
            dueDetail.add(hm);

            hm=new HashMap<String,String>();
            hm.put("data0","Tot.Received Amt");
            hm.put("data1",":");
            hm.put("data2",String.format("%.2f",recAmt));
            dueDetail.add(hm);

            hm=new HashMap<String,String>();
            hm.put("data0","Received %");
            hm.put("data1",":");
            // Received share of the net amount plus overdue interest. For example, 30000 of 100000
            // with no interest gives 30.00. A zero denominator produces Infinity or NaN text
            // rather than an exception.
            hm.put("data2",String.format("%.2f",100*recAmt/(cr.getDouble(9)+odIntTot)));
            dueDetail.add(hm);

            hm=new HashMap<String,String>();
            hm.put("data0","Ins. Expiry");
            hm.put("data1",":");
            hm.put("data2",cr.getString(10));
            dueDetail.add(hm);

            hm=new HashMap<String,String>();
            hm.put("data0","FC Expiry");
            hm.put("data1",":");
            hm.put("data2",cr.getString(11));
            dueDetail.add(hm);

            hm=new HashMap<String,String>();
            hm.put("data0","Permit Expiry");
            hm.put("data1",":");
            hm.put("data2",cr.getString(12));
            dueDetail.add(hm);

            hm=new HashMap<String,String>();
            hm.put("data0","Tax Expiry");
            hm.put("data1",":");
            hm.put("data2",cr.getString(13));
            dueDetail.add(hm);

            hm=new HashMap<String,String>();
            hm.put("data0","Other Due Bal");
            hm.put("data1",":");
            hm.put("data2",String.valueOf(0));
            dueDetail.add(hm);

            hm=new HashMap<String,String>();
            hm.put("data0","Engine No.");
            hm.put("data1",":");
            hm.put("data2",cr.getString(14));
            dueDetail.add(hm);

            hm=new HashMap<String,String>();
            hm.put("data0","Chasis No.");
            hm.put("data1",":");
            hm.put("data2",cr.getString(15));
            dueDetail.add(hm);

            hm=new HashMap<String,String>();
            hm.put("data0","Vehicle Color");
            hm.put("data1",":");
            hm.put("data2",cr.getString(22));
            dueDetail.add(hm);

            hm=new HashMap<String,String>();
            hm.put("data0","Broker Name");
            hm.put("data1",":");
            hm.put("data2",cr.getString(16));
            dueDetail.add(hm);

            hm=new HashMap<String,String>();
            hm.put("data0","Area");
            hm.put("data1",":");
            hm.put("data2",cr.getString(17));
            dueDetail.add(hm);

            hm=new HashMap<String,String>();
            hm.put("data0","RC Endorsed");
            hm.put("data1",":");
            hm.put("data2",cr.getString(18));
            dueDetail.add(hm);

            // Rows alternate between the same two fixed colours as the schedule.
            sADue=new SimpleAdapter(this,dueDetail,rowLayout, rsClmn, toClmn){
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View view = super.getView(position, convertView, parent);
                    mDbHelper.setColumnWidths( columnWidth,(ViewGroup)view);
                    if (position%2==1) view.setBackgroundColor(Color.rgb(184,204,228));
                    else view.setBackgroundColor(Color.rgb(255,235,156));

                    return view;
                }
            };
            dueList.setAdapter(sADue);
        }
        // Other receipts: every receipt whose type is not D, as a seven-column ledger.
        if (detailId==4) {
            btnOth.setBackgroundResource(R.drawable.smbutton1);

            btnOth.setTextColor(getResources().getColor(R.color.colorPrimary));


            hdrText.setText(R.string.Oths);

            header=new ArrayList<HashMap<String, String>>();
            hm=new HashMap<String,String>();

            hm.put("data0","VDate");
            hm.put("data1","Ledger A/c");
            hm.put("data2","Amt.");
            hm.put("data3","C/D");
            hm.put("data4","Vno");
            hm.put("data5","Remarks");
            hm.put("data6","Typ");

            header.add(hm);


            rowLayout=R.layout.rowduedetails;

            rsClmn = new String[]{"data0","data1", "data2","data3","data4","data5","data6"};

            toClmn = new int[]{R.id.tvRowdd1,R.id.tvRowdd2,R.id.tvRowdd3,R.id.tvRowdd4,R.id.tvRowdd5,R.id.tvRowdd6,R.id.tvRowdd7};

            // Widths for date, ledger, amount, credit/debit flag, voucher number, remarks and
            // type.
            columnWidth=new int[]{(int)(90 * scale),(int)(140 * scale),(int)(60 * scale),(int)(30 * scale),(int)(75 * scale),(int)(210 * scale),(int)(40 * scale)};

            sADue=new SimpleAdapter(this,header,rowLayout, rsClmn, toClmn){

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View view = super.getView(position, convertView, parent);
                    mDbHelper.setColumnWidths( columnWidth,(ViewGroup)view);
                    return view;
                }
            };



            hdrList.setAdapter(sADue);


            dueDetail=new ArrayList<HashMap<String, String>>();
            SQLiteDatabase tranDb = mDbHelper.openHiremanDatabase(getResources().getString(R.string.app_path));

            if (tranDb==null) return;


            // Ledger names are looked up in the accounts of the agreement's company. Rows are
            // ordered by the year/month/day key of the receipt date, then by voucher number.
            String cr_str = "SELECT substr(rec_date,4,3)||substr(rec_date,1,3)||substr(rec_date,7,4),b.[name] as Ledger,c.[name] as Bank,rec_amt,crdr,v_no,remark,amt_type" +
                    " from (select * from hp_rect where hpa_no=? and amt_type<>'D') a " +
                    "left join (select code,[name] from ac where comp=(select company from hp_tran where hpa_no=?)) b on a.ldcode=b.code "+
                    "left join (select code,[name] from ac where comp=(select company from hp_tran where hpa_no=?)) c on a.bank_code=c.code "+
                    "order by substr(rec_Date,7,4)||'/'||substr(rec_Date,1,3)||substr(rec_Date,4,2),v_no";



            // The agreement number is bound three times, once for each placeholder.
            cr = tranDb.rawQuery(cr_str, new String[]{hpaNo, hpaNo, hpaNo});
            startManagingCursor(cr);

            // Each row shows date, ledger, amount, credit/debit flag, voucher, remark and receipt
            // type.
            while (cr.moveToNext()) {
                hm=new HashMap<String,String>();
                hm.put("data0",cr.getString(0));
                hm.put("data1",cr.getString(1));
                hm.put("data2",cr.getString(3));
                hm.put("data3",cr.getString(4));
                hm.put("data4",cr.getString(5));
                hm.put("data5",cr.getString(6));
                hm.put("data6",cr.getString(7));
                dueDetail.add(hm);
            }


            sADue=new SimpleAdapter(this,dueDetail,R.layout.rowduedetails, rsClmn, toClmn){
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View view = super.getView(position, convertView, parent);
                    if (position%2==1) view.setBackgroundColor(Color.rgb(184,204,228));
                    else view.setBackgroundColor(Color.rgb(255,235,156));

                    mDbHelper.setColumnWidths( columnWidth,(ViewGroup)view);

                    return view;
                }
            };

            dueList.setAdapter(sADue);

        }
       // Settlement summary: the whole agreement's dues against receipts, other balances and
       // overdue interest, ending in a net balance.
       if (detailId==5) {
           btnSet.setBackgroundResource(R.drawable.smbutton1);
           btnSet.setTextColor(getResources().getColor(R.color.colorPrimary));

            hdrText.setText(R.string.Stlm);

            header=new ArrayList<HashMap<String, String>>();
            hm=new HashMap<String,String>();

            hm.put("data0","Details");
            hm.put("data1","");
            hm.put("data2","Data");

            header.add(hm);


            rowLayout=R.layout.rowagrdtl;

            rsClmn = new String[]{"data0","data1", "data2"};

            toClmn = new int[]{R.id.tvRowad1,R.id.tvRowad2,R.id.tvRowad3};

            columnWidth=new int[]{(int)(150 * scale),(int)(20 * scale),(int)(210 * scale)};

            sADue=new SimpleAdapter(this,header,rowLayout, rsClmn, toClmn){

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View view = super.getView(position, convertView, parent);
                    mDbHelper.setColumnWidths( columnWidth,(ViewGroup)view);
                    return view;
                }
            };



            hdrList.setAdapter(sADue);


            dueDetail=new ArrayList<HashMap<String, String>>();
            SQLiteDatabase tranDb = mDbHelper.openHiremanDatabase(getResources().getString(R.string.app_path));

            if (tranDb==null) return;


            String lrecAmt=null;
            String lrecDate=null;

            Double recAmt=0.0;

            // The same total of counted D receipts as in the summary tab.
            cr= tranDb.rawQuery("select sum(rec_amt) from hp_rect where hpa_no=? and amt_type='D' and crdr<>'D'",new String[]{hpaNo});
            startManagingCursor(cr);

            if (cr.getCount()>0) {
                cr.moveToNext();
                recAmt=cr.getDouble(0);
            }

            Double dueAmt=0.0;

            cr= tranDb.rawQuery("select rec_date as lrec_Date,rec_amt as lrec_amt from hp_rect where substr(rec_Date, 7, 4)||'/'||substr(rec_Date, 1,3)||substr(rec_Date, 4, 2)=" +
                    "(select max(substr(rec_Date, 7, 4)||'/'||substr(rec_Date, 1,3)||substr(rec_Date, 4, 2)) from hp_rect where hpa_no=?) and amt_type='D' and crdr<>'D'",new String[]{hpaNo});
            startManagingCursor(cr);


            if (cr.getCount()>0) {
                cr.moveToNext();
                lrecDate=cr.getString(0);
                lrecAmt=cr.getString(1);
            }

            // Agreement value is the sum of all dues whatever their date, unlike the summary tab,
            // which counts only dues already fallen due.
            cr= tranDb.rawQuery("SELECT sum(due_amt) FROM hp_data WHERE hpa_no=?",new String[]{hpaNo});
            startManagingCursor(cr);

            if (cr.getCount()>0) {
                cr.moveToNext();
                dueAmt=cr.getDouble(0);
            }

            // Fills odIntTot for the hire-charge and net-balance rows below.
            buildDueList();

            Double hBalC=0.0,hBalD=0.0,oBalC=0.0,oBalD=0.0,iBalC=0.0,iBalD=0.0;


            Double hBal=0.0,oBal=0.0;


            // Eight sums, a credit and a debit for each receipt group, in this column order: H, O
            // or E, S, then F or C.
            String sqlBal="";
            sqlBal+="SELECT (select sum(rec_amt) from hp_rect where amt_type='H' and crdr='C' and hpa_no=?) as HBal_C,";
            sqlBal+="(select sum(rec_amt) from hp_rect where amt_type='H' and crdr='D' and hpa_no=?) as HBal_D,";
            sqlBal+="(select sum(rec_amt) from hp_rect where (amt_type='O' or amt_type='E') and crdr='C' and hpa_no=?) as OBal_C,";
            sqlBal+="(select sum(rec_amt) from hp_rect where (amt_type='O' or amt_type='E') and crdr='D' and hpa_no=?) as OBal_D,";
            sqlBal+="(select sum(rec_amt) from hp_rect where amt_type='S' and crdr='C' and hpa_no=?) as IBal_C,";
            sqlBal+="(select sum(rec_amt) from hp_rect where amt_type='S' and crdr='D' and hpa_no=?) as IBal_D,";
            sqlBal+="(select sum(rec_amt) from hp_rect where (amt_type='F' or amt_type='C') and crdr='C' and hpa_no=?) as FBal_C,";
            sqlBal+="(select sum(rec_amt) from hp_rect where (amt_type='F' or amt_type='C') and crdr='D' and hpa_no=?) as FBal_D";


            // The agreement number is bound once for each of the eight sub-selects.
            Cursor crBal= tranDb.rawQuery(sqlBal,new String[]{hpaNo, hpaNo, hpaNo, hpaNo, hpaNo, hpaNo, hpaNo, hpaNo});
            startManagingCursor(crBal);


            if (crBal.getCount()>0) {
                crBal.moveToNext();
                // hBal adds the four credit sums and oBal the four debit sums.
                hBal=crBal.getDouble(0)+crBal.getDouble(2)+crBal.getDouble(4)+crBal.getDouble(6);
                oBal=crBal.getDouble(1)+crBal.getDouble(3)+crBal.getDouble(5)+crBal.getDouble(7);
                hBalC=crBal.getDouble(0);
                hBalD=crBal.getDouble(1);
                oBalC=crBal.getDouble(2);
                oBalD=crBal.getDouble(3);
                iBalC=crBal.getDouble(4);
                iBalD=crBal.getDouble(5);
            }

            hm=new HashMap<String,String>();
            hm.put("data0","On Installment");
            hm.put("data1","");
            hm.put("data2","");
            dueDetail.add(hm);

            hm=new HashMap<String,String>();
            hm.put("data0","");
            hm.put("data1","");
            hm.put("data2","");
            dueDetail.add(hm);

            hm=new HashMap<String,String>();
            hm.put("data0","Agreement Value");
            hm.put("data1",":");
            // Amounts on this tab are shown with no decimals.
            hm.put("data2",String.format("%.0f",dueAmt));
            dueDetail.add(hm);

          hm=new HashMap<String,String>();
            hm.put("data0","Due Received");
            hm.put("data1",":");
            hm.put("data2",String.format("%.0f",recAmt));
            dueDetail.add(hm);

            hm=new HashMap<String,String>();
            hm.put("data0","Balance Amount");
            hm.put("data1",":");
            // All dues less all counted D receipts.
            hm.put("data2",String.format("%.0f",dueAmt-recAmt));
            dueDetail.add(hm);


            hm=new HashMap<String,String>();
            hm.put("data0","Other Balance");
            hm.put("data1",":");
            // O/E net shows Cr when credits exceed debits, otherwise Db. For example, 300 credit
            // and 800 debit shows 500Db.
            hm.put("data2",oBalC>oBalD ? String.format("%.0f",oBalC-oBalD)+"Cr":String.format("%.0f",oBalD-oBalC)+"Db");
            dueDetail.add(hm);

            hm=new HashMap<String,String>();
            hm.put("data0","Hire Charges");
            hm.put("data1",":");
            // The overdue interest total from buildDueList is shown under this label.
            hm.put("data2",String.format("%.0f",odIntTot));
            dueDetail.add(hm);

            hm=new HashMap<String,String>();
            hm.put("data0","Hire Chrg.Recd.");
            hm.put("data1",":");
            // H net, with the same Cr/Db rule as the other balance.
            hm.put("data2",hBalC>hBalD ? String.format("%.0f",hBalC-hBalD)+"Cr":String.format("%.0f",hBalD-hBalC)+"Db");
            dueDetail.add(hm);

            hm=new HashMap<String,String>();
            hm.put("data0","");
            hm.put("data1","");
            hm.put("data2","");
            dueDetail.add(hm);

            hm=new HashMap<String,String>();
            hm.put("data0","Net Balance");
            hm.put("data1",":");
            // Credits of other charges and hire charges reduce the balance, while their debits and
            // the overdue interest raise it. For example, 40000 balance + 500 O debit + 1200
            // interest - 1000 H credit gives 40700.
            hm.put("data2",String.format("%.0f",(dueAmt-recAmt-oBalC+oBalD+odIntTot-hBalC+hBalD)));
            dueDetail.add(hm);


            // Alternate rows use the colour resources instead of fixed values.
            sADue=new SimpleAdapter(this,dueDetail,rowLayout, rsClmn, toClmn){
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View view = super.getView(position, convertView, parent);
                    mDbHelper.setColumnWidths( columnWidth,(ViewGroup)view);
                     if (position%2==1) view.setBackgroundColor(getResources().getColor(R.color.colorListItem));
                     else view.setBackgroundColor(getResources().getColor(R.color.colorListItemA));

                    return view;
                }
            };
            dueList.setAdapter(sADue);
        }
       // Hirer contact: the panel is cleared first, so a party without a record shows nothing from
       // the previous tab.
       if (detailId==6) {
            hirphoto.setVisibility(View.VISIBLE);
           // A transparent image replaces any earlier photo until this hirer's file loads.
           hirphoto.setImageResource(android.R.color.transparent);
            btnHirer.setBackgroundResource(R.drawable.smbutton1);
            btnHirer.setTextColor(getResources().getColor(R.color.colorPrimary));


            hdrText.setText(R.string.Hirr);
           // All six phone rows start hidden; each is shown below only when its number is not
           // empty.
           agraddr.setText("");
           phonelo1.setVisibility(View.GONE);
           phonelo2.setVisibility(View.GONE);
           phonelo3.setVisibility(View.GONE);
           phonelo4.setVisibility(View.GONE);
           phonelo5.setVisibility(View.GONE);
           phonelo6.setVisibility(View.GONE);


           SQLiteDatabase tranDb = mDbHelper.openHiremanDatabase(getResources().getString(R.string.app_path));



            if (tranDb==null) return;

            String sql="";
            // Columns 1 to 6 are the main address, 11 to 13 the alternate address, 16 the notes, 7
            // to 10 and 14 to 15 the numbers, and 17 to 22 their references.
            sql+="SELECT code,[name],careof,address,city,state,pin,phone_o,mobile,mobile1,mobile2,add_r,city_r,state_r,phone_r,mobile_r,notes,phref,mobref,mobref1,mobref2,phrref,mobrref FROM hp_cust ";
            sql+="WHERE (type='C' or type='X') and code=(select hire_code from hp_tran where hpa_no=?) and ccode=(select company from hp_tran where hpa_no=?)";

            cr=tranDb.rawQuery(sql,new String[]{hpaNo, hpaNo});
            startManagingCursor(cr);
            // The customer is found by the agreement's hire_code within its company, among types C
            // or X.
            if (cr.getCount() >0 ) {
                cr.moveToNext();
                // Only non-empty fields are added, one per line: name, care-of, address, city,
                // state and pin, then the alternate address lines, then the notes.
                String hirerStr ="Hirer Address\n================================\n";
              if (cr.getString(1).length()>0) hirerStr +=cr.getString(1)+ "\n";
                if (cr.getString(2).length()>0)hirerStr +=cr.getString(2)+ "\n" ;
                if (cr.getString(3).length()>0)hirerStr +=cr.getString(3)+ "\n" ;
               if (cr.getString(4).length()>0)hirerStr += cr.getString(4)+ "\n" ;
               if (cr.getString(5).length()>0)hirerStr += cr.getString(5)+ "\n" ;
              if (cr.getString(6).length()>0)hirerStr += cr.getString(6)+ "\n" ;
              hirerStr += "==================================\nAlternate Address\n";
              if (cr.getString(11).length()>0)hirerStr += cr.getString(11)+ "\n" ;
               if (cr.getString(12).length()>0)hirerStr += cr.getString(12)+ "\n" ;
               if (cr.getString(13).length()>0)hirerStr += cr.getString(13)+ "\n" ;

               hirerStr += "\n================================\n";

               if (cr.getString(16).length()>0) hirerStr +=cr.getString(16)+ "\n";
               agraddr.setText(hirerStr);

               // These fields are read by the call, SMS and WhatsApp buttons, so after this tab
               // those buttons act on the hirer.
               homePhone=cr.getString(7);
                mobileNo=cr.getString(8);
                mobileNo1=cr.getString(9);
                mobileNo2=cr.getString(10);
                altPhone=cr.getString(14);
                altMobile=cr.getString(15);

                phoneRef=cr.getString(17);
                mobileRef=cr.getString(18);
                mobileRef1=cr.getString(19);
                mobileRef2=cr.getString(20);
                altPhoneRef=cr.getString(21);
                altMobileRef=cr.getString(22);

                // Each row shows a fixed tag, the stored reference and the number, for example
                // MB:ref:number. The tag order matches callPos 1 to 6.
                if (homePhone.length()>0)  {
                    phonelo1.setVisibility(View.VISIBLE);
                    phone1.setText("PH" + ":" + phoneRef + ":" + homePhone);
                }
                if (mobileNo.length()>0)  {
                    phonelo2.setVisibility(View.VISIBLE);
                    phone2.setText("MB" + ":" + mobileRef + ":" + mobileNo);
                }
                if (mobileNo1.length()>0)  {
                    phonelo3.setVisibility(View.VISIBLE);
                    phone3.setText("MB1" + ":" + mobileRef1 + ":" + mobileNo1);
                }
                if (mobileNo2.length()>0)  {
                    phonelo4.setVisibility(View.VISIBLE);
                    phone4.setText("MB2" + ":" + mobileRef2 + ":" + mobileNo2);
                }
                if (altPhone.length()>0)  {
                    phonelo5.setVisibility(View.VISIBLE);
                    phone5.setText("PR" + ":" + altPhoneRef + ":" + altPhone);
                }
                if (altMobile.length()>0)  {
                    phonelo6.setVisibility(View.VISIBLE);
                    phone6.setText("MR" + ":" + altMobileRef + ":" + altMobile);
                }

                // hirer image
                sql="";
                // The photo file name for the agreement is stored in the notepad table.
                sql+="SELECT himage FROM hpnpad where hpa_no=?";
                Cursor crn=tranDb.rawQuery(sql,new String[]{hpaNo});
                startManagingCursor(crn);

                if (crn.getCount() >0 ) {
                    crn.moveToNext();

                    // Photo files live in the photo_path folder under app_path on external
                    // storage.
                    String dirPath = Environment.getExternalStorageDirectory().toString() + "/" + getResources().getString(R.string.app_path) + "/" + getResources().getString(R.string.photo_path);

                    // An empty name or a missing file leaves the transparent image set at the top
                    // of this tab.
                    if (crn.getString(0).length() > 0) {
                        String filePath = dirPath + "/" + crn.getString(0);
                        File imgFile = new  File(filePath);
                        if(imgFile.exists()){
                            Bitmap imageBitmap = BitmapFactory.decodeFile(filePath);
                            // setTranslationZ exists only from Lollipop on, hence the version
                            // check.
                            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
                                hirphoto.setTranslationZ(0.1f);
                            }
                            hirphoto.setImageBitmap(imageBitmap);
                            // Stretches the bitmap to the view, whose width onCreate set to a
                            // third of the screen.
                            hirphoto.setScaleType(ImageView.ScaleType.FIT_XY);
                            hirphoto.setAdjustViewBounds(true);

                            hirphoto.setAdjustViewBounds(true);


                        }
                    }

                }
            }

        }
        // Guarantor contact: the same steps as the hirer tab, using customer types G or X matched
        // by garn_code, and the photo_gr photo.
        if (detailId==7) {
            hirphoto.setVisibility(View.VISIBLE);
            hirphoto.setImageResource(android.R.color.transparent);
            btnGuar.setBackgroundResource(R.drawable.smbutton1);
            btnGuar.setTextColor(getResources().getColor(R.color.colorPrimary));


            hdrText.setText(R.string.Guar);

            agraddr.setText("");
            phonelo1.setVisibility(View.GONE);
            phonelo2.setVisibility(View.GONE);
            phonelo3.setVisibility(View.GONE);
            phonelo4.setVisibility(View.GONE);
            phonelo5.setVisibility(View.GONE);
            phonelo6.setVisibility(View.GONE);


            SQLiteDatabase tranDb = mDbHelper.openHiremanDatabase(getResources().getString(R.string.app_path));



            if (tranDb==null) return;

            String sql="";
            sql+="SELECT code,[name],careof,address,city,state,pin,phone_o,mobile,mobile1,mobile2,add_r,city_r,state_r,phone_r,mobile_r,notes,phref,mobref,mobref1,mobref2,phrref,mobrref FROM hp_cust ";
            // The guarantor is matched within the agreement's company, like the hirer.
            sql+="WHERE (type='G' or type='X') and code=(select garn_code from hp_tran where hpa_no=?) and ccode=(select company from hp_tran where hpa_no=?)";

            cr=tranDb.rawQuery(sql,new String[]{hpaNo, hpaNo});
            startManagingCursor(cr);
            if (cr.getCount() >0 ) {
                cr.moveToNext();
                // The address text is built with the same field order and blank-skipping as the
                // hirer tab.
                String guarantorStr = "Gaurantor Address\n================================\n";

                if (cr.getString(1).length() > 0) guarantorStr += cr.getString(1) + "\n";
                if (cr.getString(2).length() > 0) guarantorStr += cr.getString(2) + "\n";
                if (cr.getString(3).length() > 0) guarantorStr += cr.getString(3) + "\n";
                if (cr.getString(4).length() > 0) guarantorStr += cr.getString(4) + "\n";
                if (cr.getString(5).length() > 0) guarantorStr += cr.getString(5) + "\n";
                if (cr.getString(6).length() > 0) guarantorStr += cr.getString(6) + "\n";
                guarantorStr += "==================================\nAlternate Address\n";
                if (cr.getString(11).length() > 0) guarantorStr += cr.getString(11) + "\n";
                if (cr.getString(12).length() > 0) guarantorStr += cr.getString(12) + "\n";
                if (cr.getString(13).length() > 0) guarantorStr += cr.getString(13) + "\n";

                guarantorStr += "\n================================\n";

                if (cr.getString(16).length() > 0) guarantorStr += cr.getString(16) + "\n";
                agraddr.setText(guarantorStr);

                // After this tab the call, SMS and WhatsApp buttons act on the guarantor.
                homePhone=cr.getString(7);
                mobileNo=cr.getString(8);
                mobileNo1=cr.getString(9);
                mobileNo2=cr.getString(10);
                altPhone=cr.getString(14);
                altMobile=cr.getString(15);

                phoneRef=cr.getString(17);
                mobileRef=cr.getString(18);
                mobileRef1=cr.getString(19);
                mobileRef2=cr.getString(20);
                altPhoneRef=cr.getString(21);
                altMobileRef=cr.getString(22);


                if (homePhone.length()>0)  {
                    phonelo1.setVisibility(View.VISIBLE);
                    phone1.setText("PH" + ":" + phoneRef + ":" + homePhone);
                }
                if (mobileNo.length()>0)  {
                    phonelo2.setVisibility(View.VISIBLE);
                    phone2.setText("MB" + ":" + mobileRef + ":" + mobileNo);
                }
                if (mobileNo1.length()>0)  {
                    phonelo3.setVisibility(View.VISIBLE);
                    phone3.setText("MB1" + ":" + mobileRef1 + ":" + mobileNo1);
            }
                if (mobileNo2.length()>0)  {
                    phonelo4.setVisibility(View.VISIBLE);
                    phone4.setText("MB2" + ":" + mobileRef2 + ":" + mobileNo2);
            }
                if (altPhone.length()>0)  {
                    phonelo5.setVisibility(View.VISIBLE);
                    phone5.setText("PR" + ":" + altPhoneRef + ":" + altPhone);
            }
                if (altMobile.length()>0)  {
                    phonelo6.setVisibility(View.VISIBLE);
                    phone6.setText("MR" + ":" + altMobileRef + ":" + altMobile);
            }


                //gaurantor image
                sql="";
                // The guarantor photo name comes from the same notepad row as the hirer's.
                sql+="SELECT photo_gr FROM hpnpad where hpa_no=?";
                Cursor crm=tranDb.rawQuery(sql,new String[]{hpaNo});
                startManagingCursor(crm);

                if (crm.getCount() >0 ) {
                    crm.moveToNext();

                    String dirPath = Environment.getExternalStorageDirectory().toString() + "/" + getResources().getString(R.string.app_path) + "/" + getResources().getString(R.string.photo_path);

                    if (crm.getString(0).length() > 0) {
                        String filePath = dirPath + "/" + crm.getString(0);
                        File imgFile = new  File(filePath);
                        // Only an existing file replaces the transparent image.
                        if(imgFile.exists()){
                            Bitmap imageBitmap = BitmapFactory.decodeFile(filePath);
                            hirphoto.setImageBitmap(imageBitmap);

                        }
                    }

                }
            }
        }
        // Notepad text for the agreement.
        if (detailId==8) {
            btnNpad.setBackgroundResource(R.drawable.smbutton1);
            btnNpad.setTextColor(getResources().getColor(R.color.colorPrimary));


            hdrText.setText(R.string.Npad);

            SQLiteDatabase tranDb = mDbHelper.openHiremanDatabase(getResources().getString(R.string.app_path));



            if (tranDb==null) return;

            String sql="";
            sql+="SELECT npad FROM hpnpad where hpa_no=?";
            cr=tranDb.rawQuery(sql,new String[]{hpaNo});
            startManagingCursor(cr);

            // The panel text is replaced and the phone rows hidden only when a notepad row exists;
            // otherwise the panel keeps whatever the previous contact tab showed.
            if (cr.getCount() >0 ) {
                cr.moveToNext();
                String notepadStr ="Notepad\n================================\n";

                // An empty note leaves just the title and rule lines.
                if (cr.getString(0).length()>0) notepadStr +=cr.getString(0)+ "\n";
                agraddr.setText(notepadStr);
                phonelo1.setVisibility(View.GONE);
                phonelo2.setVisibility(View.GONE);
                phonelo3.setVisibility(View.GONE);
                phonelo4.setVisibility(View.GONE);
                phonelo5.setVisibility(View.GONE);
                phonelo6.setVisibility(View.GONE);
            }
        }
       // Planner entries for the agreement, with date, details and reminder date.
       if (detailId==9) {
            btnPlanner.setBackgroundResource(R.drawable.smbutton1);
            btnPlanner.setTextColor(getResources().getColor(R.color.colorPrimary));


            hdrText.setText(R.string.agrpln);

            header=new ArrayList<HashMap<String, String>>();
            hm=new HashMap<String,String>();

            hm.put("data0","Date");
            hm.put("data1","Details");
            hm.put("data2","Remaindt");

            header.add(hm);


            rowLayout=R.layout.rowagrdtl;

            rsClmn = new String[]{"data0","data1", "data2"};

            toClmn = new int[]{R.id.tvRowad1,R.id.tvRowad2,R.id.tvRowad3};

            // Widths for date, details and reminder date.
            columnWidth=new int[]{(int)(95 * scale),(int)(200 * scale),(int)(95 * scale)};

            sADue=new SimpleAdapter(this,header,rowLayout, rsClmn, toClmn){

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View view = super.getView(position, convertView, parent);
                    mDbHelper.setColumnWidths( columnWidth,(ViewGroup)view);
                    return view;
                }
            };



            hdrList.setAdapter(sADue);

            dueDetail=new ArrayList<HashMap<String, String>>();
            SQLiteDatabase tranDb = mDbHelper.openHiremanDatabase(getResources().getString(R.string.app_path));

            if (tranDb==null) return;

            // Newest first, using the year/month/day key built from sdate.
            String cr_str = "SELECT sdate,sdetail,remindt from hp_stat where hpa_no=? order by substr(sdate,7,4)||'/'||substr(sdate,1,3)||substr(sdate,4,2) desc";
            cr = tranDb.rawQuery(cr_str, new String[]{hpaNo});
            startManagingCursor(cr);

            while (cr.moveToNext()) {
                hm=new HashMap<String,String>();
                hm.put("data0",cr.getString(0));
                hm.put("data1",cr.getString(1));
                hm.put("data2",cr.getString(2));

                dueDetail.add(hm);
            }

            // Rows alternate between the two colour resources, as on the settlement tab.
            sADue=new SimpleAdapter(this,dueDetail,R.layout.rowagrdtl, rsClmn, toClmn){
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View view = super.getView(position, convertView, parent);
                    mDbHelper.setColumnWidths( columnWidth,(ViewGroup)view);
                    if (position%2==1) view.setBackgroundColor(getResources().getColor(R.color.colorListItem));
                    else view.setBackgroundColor(getResources().getColor(R.color.colorListItemA));

                    return view;
                }
            };

            dueList.setAdapter(sADue);
        }
    }
    /**
     * Drawer choices. The agreement list closes this screen; the other known items end it through
     * returnResult with ids 2, 3, 4, 5 and 7 for the caller to act on.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // showTab(1) finishes the activity without a result.
        if (id == R.id.nav_AgrList) {
            showTab(1);

        } else if (id == R.id.nav_DuePend ) {
            returnResult(2);

        } else if (id == R.id.nav_Expiry) {
            returnResult(3);

        } else if (id == R.id.nav_RcbList) {
            returnResult(4);

        } else if (id == R.id.nav_Settings) {
            returnResult(5);

        } else if (id == R.id.nav_Exit) {
            returnResult(7);

        }
        else {
            // Any other item only closes the drawer.
            final DrawerLayout drawer = findViewById(R.id.DDdrawer_layout);
            if (drawer!=null) drawer.closeDrawer(GravityCompat.START);
            return true;
        }

        return true;
    }

    /**
     * callPos 1 to 6 matches phone rows 1 to 6, and any other value does nothing.
     */
    private void dialPhone(int callPos) {

        String phone;
        if (callPos==1) phone=homePhone;
        else if (callPos==2) phone=mobileNo;
        else if (callPos==3) phone=mobileNo1;
        else if (callPos==4) phone=mobileNo2;
        else if (callPos==5) phone=altPhone;
        else if (callPos==6) phone=altMobile;
        else return;
        // ACTION_VIEW with a tel: URI opens a dialer with the number filled in; it does not place
        // the call.
        String uri = "tel:" + phone ;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(uri));
        startActivity(intent);

    }



    /**
     * Reads the agreement and interest settings from the intent, finds the views, and sizes the
     * header texts and photo to the screen width. It then shows the requested tab, which is 2 when
     * none is given, and only after that attaches the drawer toggle and the menu listener.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_duedetails);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        // Kept so returnResult can send the same extras back.
        extras =getIntent().getExtras();
        // An instance of the base class, created with new only to use its database and
        // column-width helpers; it is not started as an activity.
        mDbHelper=new HiremanBaseActivity(){};



        // The agreement number scopes every query in this class.
        hpaNo = extras.getString("hpano", "");
        String regnNo = extras.getString("rgnno", "");
        String hpaName = extras.getString("hname", "");
        // odint is the yearly overdue rate, inttyp M selects monthly periods, odat R switches the
        // end-date rule, and grcprd is the grace period used in the period count.
        intRate=extras.getDouble("odint",0.0);
        intType=extras.getString("inttyp");
        odAt = extras.getString("odat","");
        grcPrd = extras.getInt("grcprd", 0);


        // The tab to open first; 2, the schedule, when the intent gives none.
        detId=extras.getInt("detid",2);
        // No tab has id 0, so the first showTab call always loads.
        curTab=0;
        odPeriodTot=0.0; odIntTot=0.0;
        // Phone fields start empty rather than null, so handlers used before a contact tab loads
        // get an empty number.
        homePhone="";mobileNo="";mobileNo1="";mobileNo2="";altPhone=""; altMobile="";
        phoneRef="";mobileRef="";mobileRef1="";mobileRef2="";altPhoneRef="";altMobileRef="";

        hpaNoText=findViewById(R.id.tvDDhpano);

        hnameText=findViewById(R.id.tvDDhname);
        regnText=findViewById(R.id.tvDDregno);
        hdrText=findViewById(R.id.tvDDhdr);
        agraddr = findViewById(R.id.tvDDaddress);
        phone1=findViewById(R.id.tvDDphone1);
        phone2=findViewById(R.id.tvDDphone2);
        phone3=findViewById(R.id.tvDDphone3);
        phone4=findViewById(R.id.tvDDphone4);
        phone5=findViewById(R.id.tvDDphone5);
        phone6=findViewById(R.id.tvDDphone6);

        phonelo1=findViewById(R.id.llDDphone1);
        phonelo2=findViewById(R.id.llDDphone2);
        phonelo3=findViewById(R.id.llDDphone3);
        phonelo4=findViewById(R.id.llDDphone4);
        phonelo5=findViewById(R.id.llDDphone5);
        phonelo6=findViewById(R.id.llDDphone6);

        tablo=findViewById(R.id.llDDlst1);
        tab2lo=findViewById(R.id.llDDlst2);



        hpaNoText.setText(hpaNo);

        hnameText.setText(hpaName);
        regnText.setText(regnNo);
        dueList=findViewById(R.id.lvDDdtl);
        hdrList=findViewById(R.id.lvDDHdr);
        // The title list is inert; only dueList takes touches.
        hdrList.setEnabled(false);
        hdrList.setFocusable(false);

        btnList=findViewById(R.id.btnDDlist);
        btnDue=findViewById(R.id.btnDDdue);
        btnAgr=findViewById(R.id.btnDDagr);
        btnOth=findViewById(R.id.btnDDoth);
        btnSet=findViewById(R.id.btnDDset);
        btnHirer=findViewById(R.id.btnDDhirer);
        btnGuar=findViewById(R.id.btnDDgaur);
        btnNpad=findViewById(R.id.btnDDnpad);
        btnPlanner=findViewById(R.id.btnDDplanner);
        hirphoto = findViewById(R.id.ivDDphoto);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);


        // Header widths follow the screen. The name takes half the width minus 20. The 5 by 5 size
        // passed to the constructor is replaced at once.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(5, 5);
        params.width = displayMetrics.widthPixels / 2 -20;
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT ;
        hnameText.setLayoutParams(params);

        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(5, 5);
        // The agreement number takes a fifth of the width minus 10.
        params2.width = displayMetrics.widthPixels / 5 -10;
        params2.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        hpaNoText.setLayoutParams(params2);

        params2 = new LinearLayout.LayoutParams(5, 5);
        // The registration takes three tenths minus 10, with the integer division done first. At
        // 1080 pixels this is 108 times 3 = 324, less 10, giving 314.
        params2.width = displayMetrics.widthPixels/10*3 -10;
        params2.height = LinearLayout.LayoutParams.WRAP_CONTENT ;
        regnText.setLayoutParams(params2);


        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(5, 5);
        // The photo takes a third of the screen width.
        params3.width = displayMetrics.widthPixels / 3;
        params3.height = LinearLayout.LayoutParams.WRAP_CONTENT ;
        hirphoto.setLayoutParams(params3);

        // Called before the drawer is set up; with detid 1 the activity finishes right here.
        showTab(detId);

        final DrawerLayout drawer = findViewById(R.id.DDdrawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle keeps the toolbar icon in step with the drawer state.
        if (drawer!=null) drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.DDnav_view);
        // From here on, drawer picks reach onNavigationItemSelected.
        if (navigationView!=null) navigationView.setNavigationItemSelectedListener(this);

    }


    /**
     * Inflates the main menu into the toolbar.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Home returns result 0 and settings returns result 5. Uptodate opens DateActivity while this
     * screen stays. Any other item is reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.action_settings) {
            returnResult(5);
            return true;
        }
        else if (id == R.id.action_uptodate) {
            // The as-on date is read from the uptodate preference only when a tab is built, and
            // reselecting the tab already shown does not rebuild it.
            Intent i = new Intent(this.getBaseContext(), DateActivity.class);
            startActivity(i);
            return true;
        }
        else if (id == R.id.action_home) {
            returnResult(0);
            return true;
        }
        else {
            return true;
        }
    }

    public void agrdetails(View view) {
        showTab(3);
    }

    /**
     * Any NullPointerException raised while closing the screen is swallowed.
     */
    public void agrlisting(View view) {
        try {
            showTab(1);
        }
        catch (NullPointerException e) {
        }
    }

    /**
     * Layout click handlers: callN, smsN and whatsappN each act on phone row N.
     */
    public void call1(View view) {
        dialPhone(1);
    }
    public void call2(View view) {
        dialPhone(2);
    }
    public void call3(View view) {
        dialPhone(3);
    }
    public void call4(View view) {
        dialPhone(4);
    }
    public void call5(View view) {
        dialPhone(5);
    }
    public void call6(View view) {
        dialPhone(6);
    }

    /**
     * Layout handlers for the tab buttons, each passing its tab id to showTab.
     */
    public void duedetails(View view) {
        showTab(2);
    }

    public void guadetails(View view) {
        showTab(7);
    }

    public void hirdetails(View view) {
        showTab(6);
    }

    public void notepad(View view) {
        showTab(8);
    }

    public void othdetails(View view) {
       showTab(4);
    }
    public void planner(View view) {
        showTab(9);
    }


    public void setdetails(View view) {
        showTab(5);
    }


    /**
     * Rejects a null cursor with a clear message before handing it to the activity, which then
     * manages it with the activity's lifecycle.
     */
    @Override
    public void startManagingCursor(Cursor cr) {
        if (cr == null) {
            throw new IllegalStateException("cannot manage cursor: cursor == null");
        }
        super.startManagingCursor(cr);
    }

    /**
     * Uses the same callPos mapping as dialPhone.
     */
    private void sendSms(int callPos) {

        String phone;
        if (callPos==1) phone=homePhone;
        else if (callPos==2) phone=mobileNo;
        else if (callPos==3) phone=mobileNo1;
        else if (callPos==4) phone=mobileNo2;
        else if (callPos==5) phone=altPhone;
        else if (callPos==6) phone=altMobile;
        else return;

        // Builds an sms: URI for the number and lets a messaging app open it with no text.
        Intent smsIntent = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", phone, null));
        startActivity(smsIntent );

    }

    public void sms1(View view) {
        sendSms(1);

    }

    public void sms2(View view) {
        sendSms(2);

    }
    public void sms3(View view) {
        sendSms(3);

    }
    public void sms4(View view) {
        sendSms(4);

    }
    public void sms5(View view) {
        sendSms(5);

    }
    public void sms6(View view) {
        sendSms(6);

    }

    /**
     * Prefixes the fixed 91 and rejects any result under 12 characters, meaning numbers under ten
     * characters. A null number becomes 91null and is rejected as well.
     */
    private void openWhatsApp(String number) {
        try {
            String phone = "91" + number;
            if (phone.trim().length() < 12) return;

            Intent i = new Intent(Intent.ACTION_VIEW);
            // Opens WhatsApp's send link for the number with a preset Hi message. Any failure to
            // start, such as no app handling the link, is ignored by the catch.
            String url = "http://api.whatsapp.com/send?phone="+ phone +"&text="+ "Hi";
            i.setData(Uri.parse(url));
            startActivity(i);
        } catch (Exception e) {}


    }


    /**
     * Each whatsappN handler passes phone row N's stored number, as the call and SMS handlers do.
     */
    public void whatsapp1(View view) {
        openWhatsApp(homePhone);
    }

    public void whatsapp2(View view) {
        openWhatsApp(mobileNo);
    }

    public void whatsapp3(View view) {
        openWhatsApp(mobileNo1);
    }

    public void whatsapp4(View view) {
        openWhatsApp(mobileNo2);
    }

    public void whatsapp5(View view) {
        openWhatsApp(altPhone);
    }

    public void whatsapp6(View view) {
        openWhatsApp(altMobile);
    }
}
