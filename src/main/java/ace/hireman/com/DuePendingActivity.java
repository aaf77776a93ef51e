/*
 * Lists agreements with their dues up to a cut-off date, the amount received against them and the
 * dues still unpaid. onCreate wires the views, builds a fixed header row and sizes the columns and
 * panels from the screen metrics. loadData then runs one joined SQL query over the agreement, due
 * and receipt tables, walks each agreement's dues against its received total and fills the list.
 * The filter panel, driven by the spinner and loadFilterList, sets selected_name, which loadData
 * turns into an extra condition. Drawer and menu choices end the screen through finishWithResult,
 * handing the starting extras back with a resultid.
 */
package ace.hireman.com;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.CheckBox;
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
import java.util.GregorianCalendar;
import java.util.HashMap;

/**
 * Screen listing agreements with due, received and pending figures; it also receives drawer
 * navigation clicks.
 */
public class DuePendingActivity extends AppCompatActivity
		implements NavigationView.OnNavigationItemSelectedListener

{

	/**
	 * onCreate first uses this field for the header list; loadData then replaces it with the data
	 * adapter.
	 */
	SimpleAdapter adapter;
	private ListView dataList;
	private EditText searchEdit,filterSearchEdit;
	private EditText  dueCountEdit;
	private TextView filterHeader;
	private RelativeLayout dataPanel;
	private Spinner spinner ;
	/**
	 * Name picked in the filter list; empty means no name filter. loadData reads it together with
	 * the spinner position, so both must agree for a filter to apply.
	 */
	public String selected_name;
	/**
	 * Read from the "agrstl" extra. "Y" keeps agreements whose setl is YES, and any other value
	 * drops them. It must be non-null before loadData, which calls compareTo on it.
	 */
	private String agrStyle;

	/**
	 * fromKeys "data0".."data11" map one to one onto toIds, so each row map needs all twelve keys.
	 */
	String[] fromKeys;
	int[] toIds;
	int rowLayout;

	/**
	 * Extras of the starting intent, put back on the result intent by finishWithResult.
	 */
	public Bundle extras;

	public RelativeLayout filterPanel;

	private ListView filterList;

	/**
	 * Anonymous subclass used here only to open the database and to set row column widths.
	 */
	public HiremanBaseActivity dbHelper ;
	/**
	 * Rebuilt from scratch on each loadData call.
	 */
	ArrayList<HashMap<String, String>> rows;
	/**
	 * Scratch map shared by onCreate's header row and loadData's rows; each use assigns a new map
	 * before filling it.
	 */
	HashMap<String, String> row;
	ArrayList<HashMap<String, String>> hdr_rows;
	/**
	 * Pixel width per column, applied to the header row and every data row so their columns line
	 * up.
	 */
	public int[] columnWidths;
	private CheckBox unpaid_only;


	/**
	 * Returns to the caller with RESULT_OK, reusing the starting intent with its original extras,
	 * a fixed result value of 115 and the resultid chosen by the menu handlers.
	 */
	private void finishWithResult(int resultid) {
		Intent resultintent = getIntent();  // the intent that started this activity
		resultintent.putExtras(extras);
		resultintent.putExtra("result",115);
		resultintent.putExtra("resultid", resultid);

		setResult(RESULT_OK, resultintent);
		finish();


	}



	/**
	 * Rebuilds the main list. The query keeps agreements that match the search text and filter,
	 * and joins broker and location names, receipt totals, the latest receipt and due totals up to
	 * the cut-off date. Each agreement's dues are then set against its received total to find the
	 * pending ones. Only rows that pass the due-count box are shown. Nothing happens if
	 * openHiremanDatabase returns null.
	 */
	public final void loadData() {

		rows = new ArrayList<>();
		String uptodate;

		SQLiteDatabase hp_db = dbHelper.openHiremanDatabase(getResources().getString(R.string.app_path));
		if (hp_db != null ) {
			String table_name;
			// values bound to the '?' placeholders of the agreement query, in order
			ArrayList<String> qryArgs = new ArrayList<>();

			// The text is matched with wildcards on both sides against agreement number, name and
			// registration number, and each of the three ? gets its own copy. All-blank text adds
			// no condition.
			String srcMatch = searchEdit.getText().toString();

			//noinspection ConstantConditions
			int fltroption = spinner.getSelectedItemPosition();

			if (srcMatch.trim().length() > 0){
			if ( agrStyle.compareTo("Y") == 0 ){
				table_name ="(select * from hp_tran where ";
			} else {
				table_name ="(select * from hp_tran where upper(setl)<>'YES' and ";
			}
			table_name += "(hpa_no like ? or name like ? or regn_no like ?)";
			qryArgs.add("%"+srcMatch+"%");
			qryArgs.add("%"+srcMatch+"%");
			qryArgs.add("%"+srcMatch+"%");
			} else {
				if ( agrStyle.compareTo("Y") == 0 ){
					table_name ="(select * from hp_tran";
				} else {
					table_name ="(select * from hp_tran where upper(setl)<>'YES'";
				}
			}
			String whr_str ="";

			if (fltroption > 0) {
				// only the unfiltered, unsearched query has no where clause yet
				if ( agrStyle.compareTo("Y") == 0 && srcMatch.trim().length() == 0 ){
					whr_str =" where ";
				} else {
					whr_str =" and ";
				}
			}

			// Spinner positions 1 to 7 pick broker, location, company, branch, dealer, intro-group
			// and staff. Except for company, which is matched by name, the selected name is first
			// turned into its code from the matching master table.
			if ( fltroption ==1 ) {
				Cursor cursor = hp_db.rawQuery("select code from hp_cust where type='B' and name=?", new String[]{selected_name});

				// If several rows share the name, the last one's code wins. No row, or a null
				// code, leaves an empty string, which matches only agreements whose code column is
				// an empty string.
				String code = "";
				while (cursor.moveToNext()) {
					code = cursor.getString(0);
				}
				cursor.close();
				if (code == null) {
					code = "";
				}
				table_name += whr_str + "brok_code=?";
				qryArgs.add(code);
				filterHeader.setText("Broker : "+selected_name);
			} else {
				if ( fltroption ==2) {
					Cursor cursor = hp_db.rawQuery("select code from hp_mast where type='A' and name=?", new String[]{selected_name});

					String code = "";
					while (cursor.moveToNext()) {
						code = cursor.getString(0);
					}
					cursor.close();
					if (code == null) {
						code = "";

					}
					table_name += whr_str + "area_code=?";
					qryArgs.add(code);
					filterHeader.setText("Location : "+selected_name);

				}}
			// This if-chain is separate from the one above, but fltroption holds one value, so at
			// most one condition is added.
			if ( fltroption ==3) {
				table_name += whr_str + "company=?";
				qryArgs.add(selected_name);
				filterHeader.setText("Company : "+selected_name);

			} else {
				if ( fltroption ==4) {
					Cursor cursor = hp_db.rawQuery("select code from hp_mast where type='B' and name=?", new String[]{selected_name});

					String code = "";
					while (cursor.moveToNext()) {
						code = cursor.getString(0);
					}
					cursor.close();
					if (code == null) {
						code = "";

					}
					table_name += whr_str + "bran_Code=?";
					qryArgs.add(code);
					filterHeader.setText("Branch : "+selected_name);

				} else {
					if ( fltroption ==5) {
						Cursor cursor = hp_db.rawQuery("select code from hp_cust where type='D' and name=?", new String[]{selected_name});

						String code = "";
						while (cursor.moveToNext()) {
							code = cursor.getString(0);
						}
						cursor.close();
						if (code == null) {
							code = "";

						}
						table_name += whr_str + "dealer_cd=?";
						qryArgs.add(code);
						filterHeader.setText("Dealer : "+selected_name);

					} else {
						if ( fltroption ==6) {
							Cursor cursor = hp_db.rawQuery("select code from hp_cust where type='H' and name=?", new String[]{selected_name});

							String code = "";
							while (cursor.moveToNext()) {
								code = cursor.getString(0);
							}
							cursor.close();
							if (code == null) {
								code = "";

							}
							table_name += whr_str + "grp_code=?";
							qryArgs.add(code);
							filterHeader.setText("Intro-Group : "+selected_name);

						} else {
							if ( fltroption ==7) {
								Cursor cursor = hp_db.rawQuery("select code from hp_mast where type='S' and name=?", new String[]{selected_name});

								String code = "";
								while (cursor.moveToNext()) {
									code = cursor.getString(0);
								}
								cursor.close();
								if (code == null) {
									code = "";

								}
								table_name += whr_str + "staff_code=?";
								qryArgs.add(code);
								filterHeader.setText("Staff : "+selected_name);

							}
						}
					}
				}
			}





			// Closes the filtered subquery, which the outer query aliases as a.
			table_name += ")";


			SharedPreferences pref =
					getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);

			// Cut-off date saved under "uptodate". A 10-character value is read as dd/MM/yyyy and
			// rewritten as yyyy/MM/dd. Anything else falls back to today. Due dates are reordered
			// the same way, so plain string comparison orders them correctly.
			uptodate = pref.getString("uptodate","");

			String enddate;
			if ( uptodate.length() == 10 ) {
				enddate = uptodate.substring(6,10)+"/"+uptodate.substring(3,5)+"/"+uptodate.substring(0,2);
			} else {
				enddate = new SimpleDateFormat("yyyy/MM/dd").format(GregorianCalendar.getInstance().getTime());
			}
			// Five left joins, each closing one of the five parentheses opened in agr_list_qry. b
			// and c give broker and location names; d gives total receipts and the latest receipt
			// date; d1 gives the latest receipt row; e gives the sum of dues up to enddate. Stored
			// MM/dd/yyyy dates are cut with substr into yyyy/MM/dd for the <= test. For rdate the
			// year is prefixed so max picks the latest year, and substr(...,5) then strips that
			// prefix.
			table_name = table_name +" a  "+
					"Left join (select code,name from hp_cust where type='B' group by name) b on b.code=a.brok_code)"+
					" Left join (select code,name from hp_mast where type='A' group by name) c on c.code=a.area_code)" +
					" left join (select hpa_no,sum(rec_amt) as amount,substr(max(substr(rec_date,7,4)||rec_date),5) as rdate from hp_rect where amt_type='D' and crdr<>'D' group by hpa_no) d on d.hpa_no=a.hpa_no)" +
					" left join (select *,max(substr(rec_date,7,4)||rec_date) from hp_rect where amt_type='D' and crdr<>'D' group by hpa_no order by hpa_no,substr(rec_date,7,4)||'/'||substr(rec_date,1,3)||substr(rec_Date,4,2) desc) d1 on d1.hpa_no=a.hpa_no)"+
					" left join (select hpa_no,sum(due_amt) as amount from hp_data where substr(due_date, 7, 4)||'/'||substr(due_date, 1,3)||substr(due_Date, 4, 2)<='"+enddate+"' group by hpa_no) e on e.hpa_no=a.hpa_no)";
			// Columns 0-10 are number, name, registration, agreement date as dd/MM/yyyy, due
			// total, received total, broker name, location name, company, last receipt date and
			// last receipt amount. Indices 4, 5, 9 and 10 are read back by position below.
			String agr_list_qry = "select a.hpa_no,a.name,a.regn_no,substr(a.hpa_date, 4, 2)||'/'||substr(a.hpa_date,1,2)||'/'||substr(a.hpa_date,7,4),"+
				"ifnull(e.amount,0) as due_amt,ifnull(d.amount,0) as rec_amt,"+
					"b.name as bnam,c.name as anam,a.company,substr(d.rdate, 4, 2)||'/'||substr(d.rdate,1,2)||'/'||substr(d.rdate,7,4),d1.rec_amt as lrecamt from ((((("+
					table_name ;
			// Keeps agreements with no receipt rows, or receipts summing to zero.
			if ( unpaid_only.isChecked() ) {
				agr_list_qry += " where ifnull(d.amount,0)=0";
			}

			agr_list_qry += " group by a.name,a.hpa_no,a.regn_no,a.company ORDER BY a.name";

			if (fltroption > 0) {
				filterHeader.setVisibility(View.VISIBLE);
			} else {
				filterHeader.setVisibility(View.GONE);

			}
			// The argument order matches the ? order: first the three search copies, then the
			// filter value.
			Cursor cursor = hp_db.rawQuery(agr_list_qry, qryArgs.toArray(new String[0]));
			startManagingCursor(cursor);

			// Prefixing "0" turns an empty box into 0 and leaves digits intact, e.g. "3" parses as
			// "03" = 3; any non-digit text makes parseInt throw.
			int duefilter = Integer.parseInt(("0"+ dueCountEdit.getText()));
			String maxdefdate;
			while (cursor.moveToNext()) {
				// Dues of this agreement up to enddate, in due order, with each date shown as
				// dd/MM/yyyy.
				Cursor dueDtls = hp_db.rawQuery("select due_no,due_amt,substr(due_date, 4, 2)||'/'||substr(due_date,1,2)||'/'||substr(due_date,7,4)"+
						" as duedate from hp_data where hpa_no='"+cursor.getString(0)+"'"+
						" and substr(due_date, 7, 4)||'/'||substr(due_date, 1,3)||substr(due_Date, 4, 2)<='"+enddate+"' order by due_no",null);

				String pending_data="";
				// Received total, consumed due by due in the loop below.
				int tot = cursor.getInt(5);
				int shd_pend = 0, complPend=0, remaining=0 ;
				maxdefdate="";
				String lastdefdate="";

				// consume the received amount due by due; what is left over is pending
				while (dueDtls.moveToNext()) {
					// Example: receiving 2500 against four dues of 1000 leaves tot at 1500 and
					// then 500, so dues 1 and 2 are covered and remaining is 500. tot then drops
					// to -500 and -1500, so pending_data becomes "500,1000". The first uncovered
					// entry is the shortfall and later ones are full due amounts, giving shd_pend
					// 2 and complPend 2.
					int due_amt=dueDtls.getInt(1);
					tot -= due_amt;
					if ( tot >= 0) {
						shd_pend++;
						maxdefdate = dueDtls.getString(2);
						remaining = tot;

					} else {
						if ( pending_data.length() == 0 ) {
							pending_data = ""+tot*-1;
						} else {
							pending_data += ","+dueDtls.getInt(1);
						}

						// The default period starts at the first uncovered due only when nothing
						// was left over from the covered dues. Otherwise it keeps the last covered
						// due's date.
						if ( remaining == 0 && lastdefdate.length() == 0 ) {
							maxdefdate = dueDtls.getString(2);

						}
						lastdefdate = dueDtls.getString(2);
						complPend++;
					}

				}

				dueDtls.close();

				// Collapses runs of equal neighbouring amounts into "count x amount" pieces. The
				// 2500 example gives " 1 x 500 1 x 1000", and "1000,1000" gives " 2 x 1000". An
				// empty pending_data splits into one empty string, which leaves pend_str empty.
				String[] shdamts = pending_data.split(",");
				int totcnt = shdamts.length-1;
				int defcnt = 0 ;
				String curr_defamt= "";
				String pend_str="";
				for (int j=0; j <=totcnt; j++) {
					defcnt++;
					if (shdamts[j].length() > 0) {
						if (j < totcnt ) {
							if ( shdamts[j].compareTo(shdamts[j + 1]) != 0) {
								curr_defamt = shdamts[j];

								pend_str += " " + defcnt + " x " + curr_defamt;
								defcnt = 0;
							}
						} else {
							curr_defamt = shdamts[j];

							pend_str += " " + defcnt + " x " + curr_defamt;
						}
					}
				}
				String def_dtls="";
				int tot_dues = shd_pend + complPend;
				// With no leftover, shd_pend goes up by one; receipts of 2000 on four dues of 1000
				// give shd_pend 3 and tot_dues 4.
				if ( remaining == 0 ) {
					shd_pend ++;
				}
				// The agreement is shown only if the box value is below tot_dues - shd_pend + 1.
				// In the 2500 example that is 4 - 2 + 1 = 3, so box values 0 to 2 keep it.
				if (duefilter < tot_dues - shd_pend + 1) {
					row = new HashMap<>();
					int xcol = 0;
					row.put("data" + xcol, cursor.getString(0));
					xcol++;
					row.put("data" + xcol, cursor.getString(1));
					xcol++;
					row.put("data" + xcol, cursor.getString(2));
					xcol++;
					row.put("data" + xcol, cursor.getString(3));
					xcol++;
					row.put("data" + xcol, cursor.getString(4));
					xcol++;
					row.put("data" + xcol, cursor.getString(5));
					xcol++;

					// Dues to the cut-off minus receipts; negative when more was received than
					// fell due.
					int balance = cursor.getInt(4) - cursor.getInt(5);

					row.put("data" + xcol, "" + balance);
					xcol++;


					// "2-4" in the 2500 example; empty when nothing is pending.
					def_dtls = (pend_str.length() > 0) ? shd_pend+"-"+tot_dues : "";

					row.put("data" + xcol, "" +def_dtls);
					xcol++;


					row.put("data" + xcol, "" + pend_str);
					xcol++;

					// Runs from maxdefdate to the last uncovered due's date. With no dues both are
					// empty and the text is just "-".
					String def_prd = maxdefdate +"-"+ lastdefdate;

					row.put("data" + xcol, "" + def_prd);
					xcol++;

					row.put("data" + xcol, cursor.getString(9));
					xcol++;

					row.put("data" + xcol, cursor.getString(10));
					xcol++;

					rows.add(row);

				}
			}
			stopManagingCursor(cursor);
			cursor.close();
			adapter = new SimpleAdapter(this, rows, rowLayout, fromKeys, toIds)
			{

				@Override
				public View getView(int position, View convertView, ViewGroup parent)
				{
					View view = super.getView(position, convertView, parent);

					// Same widths as the header row, so each data column sits under its title.
					dbHelper.setColumnWidths(columnWidths, (ViewGroup)view);

					int red = 255;
					int green = 235;
					int blue = 156;

					// Odd and even positions get two alternating background shades.
					if (position % 2 == 1) {
						red = 184;
						green = 204;
						blue = 228;
					}

					view.setBackgroundColor(Color.rgb(red, green, blue));

					return view;


				}
			};



			dataList.setAdapter(adapter);
		}

	}


	/**
	 * Wires the views and sizes the layout but does not call loadData itself. The list fills once
	 * a search, a data option or a filter choice runs.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_duepending);
		Toolbar toolbar = findViewById(R.id.toolbar);

		setSupportActionBar(toolbar);
		extras = getIntent().getExtras();
		// The starting intent must carry extras; if the bundle is missing this line throws.
		agrStyle = extras.getString("agrstl");



		dbHelper =  new HiremanBaseActivity() {
		};

		dataList = findViewById(R.id.lvDPLst);

		  	// reference to the header list
		ListView headerList = findViewById(R.id.lvDPLstHdr);
		// Shows one fixed title row, drawn with the data row layout and widths so its columns line
		// up, and takes no touches.
		headerList.setEnabled(false);
		headerList.setFocusable(false);

		hdr_rows = new ArrayList<>();
		row = new HashMap<>();
		int colm = 0;
		row.put("data" + colm, "Agr.No.");
		colm++;
		row.put("data" + colm, "Name");
		colm++;
		row.put("data" + colm, "Regn.No");
		colm++;
		row.put("data" + colm, "AgrDt");
		colm++;
		row.put("data" + colm, "Due");
		colm++;
		row.put("data" + colm, "Received");
		colm++;
		row.put("data" + colm, "Balance");
		colm++;
		row.put("data" + colm, "Def_Dtl");
		colm++;
		row.put("data" + colm, "Def_Due");
		colm++;
		row.put("data" + colm, "Def_Prd.");
		colm++;
		row.put("data" + colm, "LRec_Date");
		colm++;
		row.put("data" + colm, "LRec_Amt.");
		colm++;

		hdr_rows.add(row);

		filterPanel = findViewById(R.id.RlDPFilter);
		
		dataPanel = findViewById(R.id.RlDPData);

		filterList = findViewById(R.id.lvDPFilter);

		filterHeader = findViewById(R.id.tvDPhdrflt);

		searchEdit = findViewById(R.id.etDPsearch);

		filterSearchEdit = findViewById(R.id.etDPFsearch);

		dueCountEdit = findViewById(R.id.etDPDataDuef);

		unpaid_only = findViewById(R.id.cbDPDatRNY);
		Button filter = findViewById(R.id.btnDPfilter);

		Button searchbtn = findViewById(R.id.btnDPsearch);

		Button datebtn = findViewById(R.id.btnDPdata);
		Button fltrsearchbtn = findViewById(R.id.btnDPFsearch);

		spinner = findViewById(R.id.spnDPFilter);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		int height;
		double dscale ;

		// column widths are laid out for a 400 pixel wide screen and scaled to this one
		dscale = metrics.widthPixels / 400d ;

		rowLayout = R.layout.rowduepending;

		fromKeys = new String[] {"data0", "data1","data2","data3","data4","data5","data6","data7","data8","data9","data10","data11" };
		toIds = new int[] { R.id.tvRowdp1, R.id.tvRowdp2 , R.id.tvRowdp3 , R.id.tvRowdp4 , R.id.tvRowdp5, R.id.tvRowdp6, R.id.tvRowdp7
				,R.id.tvRowdp8, R.id.tvRowdp9
				,R.id.tvRowdp10, R.id.tvRowdp11,R.id.tvRowdp12};

		// Widths are scaled from the 400-pixel layout, e.g. a 1080-pixel-wide screen gives dscale
		// 2.7, so column 0 is (int)(70 * 2.7) = 189 pixels.
		int colmwidth [] = new int[12];
		colmwidth[0] = (int) (70 * dscale);

		colmwidth[1] = (int) (140 * dscale);

		colmwidth[2] = (int) (100 * dscale);

		colmwidth[3] = (int) (95 * dscale);
		colmwidth[4] = (int) (95 * dscale);
		colmwidth[5] = (int) (95 * dscale);
		colmwidth[6] = (int) (95 * dscale);
		colmwidth[7] = (int) (95 * dscale);
		colmwidth[8] = (int) (95 * dscale);
		colmwidth[9] = (int) (95 * dscale);
		colmwidth[10] = (int) (100 * dscale);
		colmwidth[11] = (int) (90 * dscale);

		columnWidths = colmwidth;

		adapter = new SimpleAdapter(this, hdr_rows, rowLayout, fromKeys, toIds)
		{

			@Override
			public View getView(int position, View convertView, ViewGroup parent)
			{
				View view = super.getView(position, convertView, parent);
				dbHelper.setColumnWidths(columnWidths, (ViewGroup)view);


				return view;
			}
		};

		headerList.setAdapter(adapter);

		// Buttons are square, a tenth of the screen width each; the two search boxes get six
		// tenths.
		int bwidth = metrics.widthPixels/10;
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(5, 5);
		lp1.width = bwidth;
		lp1.height = bwidth;
		filter.setLayoutParams(lp1);
		searchbtn.setLayoutParams(lp1);
		datebtn.setLayoutParams(lp1);
		fltrsearchbtn.setLayoutParams(lp1);

		lp1 = new LinearLayout.LayoutParams(5, 5);
		lp1.width = bwidth*6;
		lp1.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		searchEdit.setLayoutParams(lp1);

		lp1 = new LinearLayout.LayoutParams(5, 5);
		lp1.width = bwidth*6;
		lp1.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		filterSearchEdit.setLayoutParams(lp1);

		// The filter panel takes 80% of the width and 60% of the height, offset 20% from the top
		// and 10% from the left, which centres it horizontally.
		height = metrics.heightPixels / 10;
		RelativeLayout.LayoutParams rlp;
		rlp = new RelativeLayout.LayoutParams(5, 5);
		rlp.width = metrics.widthPixels*4/5;
		rlp.height = height*6;
		rlp.topMargin = height*2;
		rlp.leftMargin = metrics.widthPixels/10;
		filterPanel.setLayoutParams(rlp);


		// Every spinner change reloads the filter list; choosing "All" there also clears the name
		// and reloads the data.
		spinner.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parentView, View view, int position, long id) {
				loadFilterList();

			}

			public void onNothingSelected(AdapterView<?> parentView) {

			}

		});



		// No name filter until the user taps one in the filter list.
		selected_name="";

		filterPanel.setVisibility(View.GONE);


		DrawerLayout drawer = findViewById(R.id.DPdrawer_layout);

		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

		if ( drawer != null ) { drawer.setDrawerListener(toggle); }

		toggle.syncState();

		NavigationView navigationView = findViewById(R.id.DPnav_view);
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

	/**
	 * Always returns true, so no item reaches the superclass. Home closes the drawer and finishes
	 * without setting a result.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();

		DrawerLayout  drawer ;

		if (id == R.id.action_settings) {
			finishWithResult(5);
		}

		if (id == R.id.action_uptodate) {
			startActivity(new Intent(getBaseContext(), DateActivity.class));
		}


		if (id == R.id.action_home) {
			drawer = findViewById(R.id.DPdrawer_layout);
			if (drawer != null && drawer.isDrawerOpen(GravityCompat.START)) {
				drawer.closeDrawer(GravityCompat.START);
			}
			finish();
		}




		return true;
	}

	/**
	 * Each listed item except this screen's own ends the screen with its own resultid. nav_DuePend
	 * does nothing, and unknown ids only close the drawer.
	 */
	@Override
	public final boolean onNavigationItemSelected(MenuItem item) {
		// Handle navigation view item clicks here.
		int id = item.getItemId();

		DrawerLayout drawer ;

		if (id == R.id.nav_AgrList) {
			finishWithResult(1);

		} else if (id == R.id.nav_DuePend) {
			// already on this screen
		} else if (id == R.id.nav_Expiry) {
			finishWithResult(3);

		} else if (id == R.id.nav_RcbList) {
			finishWithResult(4);

		} else if (id == R.id.nav_Settings) {
			finishWithResult(5);

		} else if (id == R.id.nav_Exit ) {
			drawer = findViewById(R.id.DPdrawer_layout);
			if (drawer != null && drawer.isDrawerOpen(GravityCompat.START)) {
				drawer.closeDrawer(GravityCompat.START);
			}

			finishWithResult(7);
		} else {
			drawer = findViewById(R.id.DPdrawer_layout);
			if (drawer != null) {
				drawer.closeDrawer(GravityCompat.START);
			}
		}
		return true;
	}





	@Override
	public void onResume() 
	{
		super.onResume();
	}
	
	
	/**
	 * Clearing selected_name here leaves the shown list on its old filter until loadData runs
	 * again.
	 */
	public void agrfilter(View v)   // opens the filter screen
	{
		selected_name="";
		filterPanel.setVisibility(View.VISIBLE);
		dataPanel.setVisibility(View.GONE);
		
	}

	public void agrdata(View v)   // hides the filter screen and opens the data options screen
	{
		filterPanel.setVisibility(View.GONE);
		dataPanel.setVisibility(View.VISIBLE);

	}


	/**
	 * Unlike agrfilter, this keeps selected_name and leaves the data panel as it is.
	 */
	public void listfilter(View v)
	{
		filterPanel.setVisibility(View.VISIBLE);
	}


	public void agrsearch(View v) 
	{
		loadData();
	}

	public void fltsearch(View v) 
	{
		loadFilterList();	
	}

	public void closefilter(View v) 
	{
	    
		filterPanel.setVisibility(View.GONE); 
		
	}

	/**
	 * Applies the data options, such as the due count and the unpaid-only box, by reloading the
	 * list.
	 */
	public void dataok(View v)
	{
		dataPanel.setVisibility(View.GONE);
		loadData();
	}
	public void datecancel(View v)
	{
		dataPanel.setVisibility(View.GONE);
	}



	/**
	 * Fills the filter list with the distinct names of the type chosen in the spinner, narrowed by
	 * the filter search text. "All" instead clears the name and reloads data. Tapping a name
	 * stores it, reloads data and closes the panel.
	 */
	public final void loadFilterList()
	{
		String qry="";
		String filterType;
		String srcText ;
		filterType = spinner.getSelectedItem().toString();
		srcText = filterSearchEdit.getText().toString().trim();
		if (filterType.compareTo("All") == 0) {
			selected_name="";
			loadData();
		} else {
			if (filterType.compareTo("Broker") == 0) {
				qry = "select name from hp_cust where type='B'"+(srcText.length()>0?" and name like ?":"")+" group by name";
			} else {
				if (filterType.compareTo("Dealer") == 0) {
					qry = "select name from hp_cust where type='D'" +(srcText.length()>0?" and name like ?":"")+" group by name";
				} else {
					if (filterType.compareTo("Intro-Group") == 0) {
						qry = "select name from hp_cust where type='H'" +(srcText.length()>0?" and name like ?":"")+" group by name";

					} else {
						if (filterType.compareTo("Location") == 0) {
							qry = "select name from hp_mast where type='A'"+(srcText.length()>0?" and name like ?":"")+" group by name";

						} else {
							if (filterType.compareTo("Branch") == 0) {
								qry = "select name from hp_mast where type='B'"+(srcText.length()>0?" and name like ?":"")+" group by name";

							} else {
								if (filterType.compareTo("Staff") == 0) {
									qry = "select name from hp_mast where type='S'"+(srcText.length()>0?" and name like ?":"")+" group by name";

								} else {
									if (filterType.compareTo("Company") == 0) {
										qry = "select company from hp_tran"+(srcText.length()>0?" where company like ?":"")+" group by company";

									}
								}
							}}
					}}


			}
		}

		// every query above has a placeholder exactly when a search text is given
		String[] qryArgs = (srcText.length() > 0) ? new String[]{"%"+srcText+"%"} : null;

		// The query is empty for "All" and for any spinner text not matched above, and then the
		// list is hidden.
		if (qry.length()==0) {
			filterList.setVisibility(View.GONE);
		} else {
			filterList.setVisibility(View.VISIBLE);


			ArrayList<HashMap<String, String>> rows = new ArrayList<>();
			String[] fromkeys = {"data"};
			int[] toids = {R.id.tvRowflt1};
			SQLiteDatabase hp_db = dbHelper.openHiremanDatabase(getResources().getString(R.string.app_path));
			if (hp_db != null ) {
				Cursor cursor = hp_db.rawQuery(qry, qryArgs);
				startManagingCursor(cursor);

				while (cursor.moveToNext()) {
					HashMap<String, String> row = new HashMap<>();

					row.put("data", cursor.getString(0));

					rows.add(row);
				}
				stopManagingCursor(cursor);
				cursor.close();


				SimpleAdapter adapter = new SimpleAdapter(getBaseContext(), rows, R.layout.rowfilter, fromkeys, toids)
				{

					@Override
					public View getView(int position, View convertView, ViewGroup parent)
					{
						View view = super.getView(position, convertView, parent);
					
						if (position % 2 == 1) {
							view.setBackgroundColor(getResources().getColor(R.color.colorFListItem));
						} else {
							view.setBackgroundColor(getResources().getColor(R.color.colorFListItemA));

						}
						

						return view;


					}
				};
						
				filterList.setAdapter(adapter);
				filterList.setOnItemClickListener(new ListView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

						// The name is taken from the tapped row's text view, the same value
						// loadData later looks up.
						selected_name = ((TextView) view.findViewById(R.id.tvRowflt1)).getText().toString();
						view.setBackgroundColor(Color.rgb(128,128,192));
						loadData();

						filterPanel.setVisibility(View.GONE);

					}
				});
			}
		}



	}

	/**
	 * An open drawer is closed first. When the layout has no drawer the press is ignored.
	 */
	@Override
	public void onBackPressed() {
		DrawerLayout drawer = findViewById(R.id.DPdrawer_layout);
		if (drawer == null) { return; }
		if (drawer.isDrawerOpen(GravityCompat.START)) {
			drawer.closeDrawer(GravityCompat.START);
		} else {
			// perform default action if not open
			super.onBackPressed();
		}
	}





}
