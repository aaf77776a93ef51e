/*
 * Shows a list of agreements read from a local SQLite database, with a free-text search box and
 * one optional filter (such as broker, location or company) picked from a popup panel. onCreate
 * sizes a fixed header row and the controls from the screen size, then calls loadAgreements.
 * loadAgreements builds the listing query from the search text, the spinner position and the
 * shared filterValue field. loadFilterList fills the popup with candidate names, and tapping one
 * stores it in filterValue and reloads the list. A row tap records the agreement number, name and
 * registration, which openDetails hands to DueDetailsActivity; navigation choices finish with
 * marker 115 and a resultid that onActivityResult also passes back up.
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
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.HashMap;

public class AgrListingActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener
{
	/**
	 * Helper instance; this class only calls its openHiremanDatabase and setColumnWidths methods.
	 */
	HiremanBaseActivity dbHelper;
	Spinner filterSpinner;
	EditText searchEdit,filterEdit;
	ListView listView,filterListView;
	/**
	 * Holds the header labels first, then is replaced by a new map for each cursor row in
	 * loadAgreements.
	 */
	HashMap<String, String> rowMap;
	String[] mapKeys;
	int[] rowViewIds;
	/**
	 * Shared by the header adapter and the data adapter so that header and data columns get the
	 * same widths.
	 */
	int[] columnWidths;
	TextView filterHeaderText;
	RelativeLayout filterPanel;
	int rowLayout;
	/**
	 * Last highlighted row view, kept so its stripe colour can be restored when another row is
	 * picked.
	 */
	View selectedRow;
	/**
	 * Empty strings mean no agreement has been picked yet; openDetails refuses to open details
	 * while any of the three is empty.
	 */
	String selectedHpaNo,selectedHolderName,selectedRegnNo;
	/**
	 * -1 means no row has been highlighted since the activity was created.
	 */
	int selectedPosition;
    SimpleAdapter listAdapter;
    /**
     * Scratch value used inside getView to read the two flag columns.
     */
    String rowFlag;	
    /**
     * Extras from the launching intent; openDetails and finishWithResult add to this same bundle
     * and send it on.
     */
    Bundle extras;
    /**
     * "Y" lists every agreement; any other value adds upper(setl)<>'YES' to the query, which
     * leaves settled rows out.
     */
    String agrStyle;
	/**
	 * Name picked in the filter popup; empty when nothing is picked.
	 */
	String filterValue;
	
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agrlisting);
		
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		
		extras = getIntent().getExtras();
		agrStyle = extras.getString("agrstl");
		
		// Created directly with new rather than launched as an activity, so it serves only as a
		// holder for the helper methods.
		dbHelper = new HiremanBaseActivity()
		{

		};
		
		// Cleared so that openDetails shows "Agreement Not Selected..." until a row is tapped.
		selectedHpaNo="";
		selectedRegnNo="";
		selectedHolderName="";
		selectedPosition=-1;
		filterValue="";
		
		listView = findViewById(R.id.lvAgrLst);
		// Separate one-row list that holds the column titles; disabled and not focusable so it
		// takes no taps.
		ListView headerView = findViewById(R.id.lvAgrLstHdr);
		headerView.setEnabled(false);
		headerView.setFocusable(false);			
				
		filterPanel = findViewById(R.id.RlAGFilter);
		filterHeaderText=findViewById(R.id.tvALhdrflt);
		filterListView = findViewById(R.id.lvALFilter);
		
		searchEdit = findViewById(R.id.etALsearch);
		filterEdit = findViewById(R.id.etALFsearch);
	    Button filterButton = findViewById(R.id.btnALfilter);
        Button searchButton = findViewById(R.id.btnALsearch);
        Button filterSearchButton = findViewById(R.id.btnALFsearch);
		filterSpinner = findViewById(R.id.spnFilter);
		
		ArrayList<HashMap<String, String>> headerList = new ArrayList<>();
		rowMap = new HashMap<>();
		rowMap.put("data0","Agr.No.");
		rowMap.put("data1","Name");
		rowMap.put("data2","Regn.No");		
		headerList.add(rowMap);		

	    // The first three widths are fractions of the screen width, because colWidthUnit*400
	    // equals widthPixels. On a 1080 px screen they are 216, 540 and 283 (0.2625*1080 = 283.5,
	    // truncated). The last two columns hold the flags that getView reads for row colour, and
	    // they get a width of 1.
	    int[] rowCols = new int[5];
		DisplayMetrics dm = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(dm);

	    double mWidth = dm.widthPixels;
	    
		double colWidthUnit=mWidth/400D;
		String[] dataHeadTags = {"data0","data1","data2"};
		int[] headIds = {R.id.tvRowal1,R.id.tvRowal2,R.id.tvRowal3};
		rowCols[0]=(int) (0.2D*400*colWidthUnit);
		rowCols[1]=(int) (0.50D*400*colWidthUnit);
		rowCols[2]=(int) (0.2625D*400*colWidthUnit);
		rowCols[3]=1;
		rowCols[4]=1;
		columnWidths = rowCols;

		// Header adapter; it applies the same column widths so the titles line up over the data
		// columns.
		SimpleAdapter hAdapter = new SimpleAdapter(this, headerList, R.layout.rowagrlist, dataHeadTags, headIds)
		{
			@Override
			public View getView(int position, View convertView, ViewGroup parent)
			{
				View v = super.getView(position, convertView, parent);
				dbHelper.setColumnWidths(columnWidths, (ViewGroup) v);
				return v;
			}
		};
		headerView.setAdapter(hAdapter);

		
		// One tenth of the screen width. The buttons are squares of one unit, the search box is 7
		// units wide and the filter box 6; on a 1080 px screen that gives 108 px buttons and a 756
		// px search box.
		int widthUnit=dm.widthPixels/10;
    	LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(5, 5);
		rlp.width=widthUnit;
		rlp.height=widthUnit;
        filterButton.setLayoutParams(rlp);
        searchButton.setLayoutParams(rlp);
        filterSearchButton.setLayoutParams(rlp);

    	LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(5, 5);
		llp.width=widthUnit*7;
		llp.height=LinearLayout.LayoutParams.WRAP_CONTENT;
		searchEdit.setLayoutParams(llp);
    	LinearLayout.LayoutParams fllp = new LinearLayout.LayoutParams(5, 5);
		fllp.width=widthUnit*6;
		fllp.height=LinearLayout.LayoutParams.WRAP_CONTENT;
		filterEdit.setLayoutParams(fllp);

	    // The filter panel takes 80% of the width and 60% of the height, starting 20% down from
	    // the top and 10% in from the left, so it sits centred across the screen.
	    int heightUnit=dm.heightPixels/10;
	    RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(5, 5);
	    rllp.width=dm.widthPixels*4/5;
	    rllp.height=6*heightUnit;
	    rllp.topMargin=2*heightUnit;
	    rllp.leftMargin=dm.widthPixels/10;
	    filterPanel.setLayoutParams(rllp);
		
		// Each spinner selection runs loadFilterList. For "All" that reloads the list at once; for
		// the other choices it opens the panel with candidate names.
		filterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			public void onItemSelected(AdapterView<?> parent, View view, int pos,long id)
			{
				loadFilterList();
			}
	
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});

		filterValue="";
		// The first load uses the current spinner position and search text, with no filter value.
		loadAgreements();
		DrawerLayout drawerLayout = findViewById(R.id.ALdrawer_layout);
	    ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
				this,drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
		if(drawerLayout != null)
		{
	    	drawerLayout.setDrawerListener(toggle);
		}
	    toggle.syncState();

	    NavigationView navigationView = findViewById(R.id.ALnav_view);
	    if(navigationView != null)
	    {
	    	navigationView.setNavigationItemSelectedListener(this);
	    }
	}

	@Override
	public boolean onNavigationItemSelected(MenuItem item)
	{
	    int id = item.getItemId();

	    // The item for this screen does nothing. Items 2 to 5 finish with that resultid, Exit
	    // finishes with 7 after closing the drawer, and any other item only closes the drawer.
	    if(id !=R.id.nav_AgrList)
	    {
	    	if (id == R.id.nav_DuePend)
	    	{
	            finishWithResult(2);
	    	}
	    	else if (id == R.id.nav_Expiry)
	    	{
	            finishWithResult(3);
	    	}
	    	else if (id == R.id.nav_RcbList)
	    	{
	            finishWithResult(4);
	    	}
	    	else if (id == R.id.nav_Settings)
	    	{
	            finishWithResult(5);
	    	}
	    	else if (id == R.id.nav_Exit)
	        {
		    	closeDrawerAndReturn();
		    	return true;
	        }
	    	else
	    	{
			    DrawerLayout drawer = findViewById(R.id.ALdrawer_layout);
			    if(drawer != null)
			    	drawer.closeDrawer(GravityCompat.START);
	    	}
	    }
	    return true;
	}

    @SuppressWarnings("deprecation")
	public final void loadAgreements()
	{
		ArrayList<HashMap<String, String>> dataList = new ArrayList<>();
		// values bound to the '?' placeholders of the listing query, in order
		ArrayList<String> queryArgs = new ArrayList<>();
	    String query="";
		String whereStr="";
	    String orderStr="";
		
	    // If the database cannot be opened, nothing below runs and the list keeps its previous
	    // contents.
	    SQLiteDatabase appDB = dbHelper.openHiremanDatabase(getResources().getString(R.string.app_path));
	    if(appDB != null)
	    {
		    int filterType=filterSpinner.getSelectedItemPosition();
			String filterStr=searchEdit.getText().toString();
	    	
	    	if(filterStr.trim().length()>0)
	    	{
	    		// Search text matches as a substring on agreement number, name or registration.
	    		// The subquery opened here is closed only at the final ")" after the filter clause
	    		// is added.
	    		whereStr="(select * from hp_tran where "+(agrStyle.compareTo("Y")==0?"":"upper(setl)<>'YES' and ")+"(hpa_no like ? or name like ? or regn_no like ?)";
	    		String likeArg="%"+filterStr+"%";
	    		queryArgs.add(likeArg);
	    		queryArgs.add(likeArg);
	    		queryArgs.add(likeArg);
	    	}else
	    	{
	    		whereStr="(select * from hp_tran"+(agrStyle.compareTo("Y")==0?"":" where upper(setl)<>'YES'")+"";
	    	}
	    	
	    	// Uses " where " only when no clause exists yet, which means agrStyle "Y" and empty
	    	// search text. Example: agrStyle "N", empty search, position 3 gives "(select * from
	    	// hp_tran where upper(setl)<>'YES' and company=?)".
	    	if(filterType>0)
	    	{
	    		whereStr=whereStr+(agrStyle.compareTo("Y")==0 && filterStr.trim().length()==0?" where ":" and ");
	    	}
	    	
		    // Except for position 3, each filter position looks up the code for the picked name in
		    // hp_cust or hp_mast under a type letter and binds that code. If several rows match,
		    // the last one wins. If no row matches, the code stays "" and only rows with an empty
		    // code can match.
		    if(filterType==1)
		    {
		        Cursor fcur = appDB.rawQuery("select code from hp_cust where type='B' and name=?",new String[]{filterValue});
		        String codeVal="";
		        while(fcur.moveToNext())
		        {
		            codeVal=fcur.getString(0);
		        }
		        fcur.close();
		        if(codeVal==null)
		        {
		        	codeVal="";
		        }
	    		whereStr=whereStr+"brok_code=?";
	    		queryArgs.add(codeVal);
		    	filterHeaderText.setText("Broker : "+filterValue);
		   }
		    else if(filterType==2)
		    {
		        Cursor fcur = appDB.rawQuery("select code from hp_mast where type='A' and name=?",new String[]{filterValue});
		        String codeVal="";
		        while(fcur.moveToNext())
		        {
		            codeVal=fcur.getString(0);
		        }
		        fcur.close();
		        if(codeVal==null)
		        {
		        	codeVal="";
		        }
	    		whereStr=whereStr+"area_code=?";
	    		queryArgs.add(codeVal);
		    	filterHeaderText.setText("Location : "+filterValue);
		   }
		    else if(filterType==3)
		    {
	    		// Company is compared by name directly, since hp_tran holds the company value
	    		// itself.
	    		whereStr=whereStr+"company=?";
	    		queryArgs.add(filterValue);
		    	filterHeaderText.setText("Company : "+filterValue);
		   }
		    else if(filterType==4)
		    {
		        Cursor fcur = appDB.rawQuery("select code from hp_mast where type='B' and name=?",new String[]{filterValue});
		        String codeVal="";
		        while(fcur.moveToNext())
		        {
		            codeVal=fcur.getString(0);
		        }
		        fcur.close();
	    		whereStr=whereStr+"bran_Code=?";
	    		queryArgs.add(codeVal==null?"":codeVal);
		    	filterHeaderText.setText("Branch : "+filterValue);
		   }
		    else if(filterType==5)
		    {
		        Cursor fcur = appDB.rawQuery("select code from hp_cust where type='D' and name=?",new String[]{filterValue});
		        String codeVal="";
		        while(fcur.moveToNext())
		        {
		            codeVal=fcur.getString(0);
		        }
		        fcur.close();
	    		whereStr=whereStr+"dealer_cd=?";
	    		queryArgs.add(codeVal==null?"":codeVal);
		    	filterHeaderText.setText("Dealer : "+filterValue);
		   }
		    else if(filterType==6)
		    {
		        Cursor fcur = appDB.rawQuery("select code from hp_cust where type='H' and name=?",new String[]{filterValue});
		        String codeVal="";
		        while(fcur.moveToNext())
		        {
		            codeVal=fcur.getString(0);
		        }
		        fcur.close();
	    		whereStr=whereStr+"grp_code=?";
	    		queryArgs.add(codeVal==null?"":codeVal);
		    	filterHeaderText.setText("Intro-Group : "+filterValue);
		   }
		    else if(filterType==7)
		    {
		        Cursor fcur = appDB.rawQuery("select code from hp_mast where type='S' and name=?",new String[]{filterValue});
		        String codeVal="";
		        while(fcur.moveToNext())
		        {
		            codeVal=fcur.getString(0);
		        }
		        fcur.close();
	    		whereStr=whereStr+"staff_code=?";
	    		queryArgs.add(codeVal==null?"":codeVal);
		    	filterHeaderText.setText("Staff : "+filterValue);
		   }
		    // Closes the subquery opened in whereStr.
		    whereStr=whereStr+")";
			
			// The filtered subquery is aliased a, then left-joined to broker names (matched on
			// code and company) and location names. An agreement with no matching broker or
			// location is kept, with null names. Column 7 is seiz and column 8 is setl.
			query="select a.hpa_no,a.name,a.regn_no,a.hpa_date,b.name as bnam,c.name as anam,a.company,a.seiz,a.setl" +
						" from " +
				"((" +
						whereStr+" a " +
					" Left join (select code,name,ccode from hp_cust where type='B' group by name,ccode) b on b.code=a.brok_code and a.company=b.ccode) " +
				"Left join (select code,name from hp_mast where type='A' group by name) c on c.code=a.area_code)";
			
			
			// Grouping leaves one row per name, number, registration and company, even if the
			// joins yield several; rows are sorted by name.
			orderStr=" group by a.name,a.hpa_no,a.regn_no,a.company";
			
			query=query+orderStr+" ORDER BY a.name";
			
			if(filterType>0)
			{
				filterHeaderText.setVisibility(View.VISIBLE);
			}
			else
			{
				filterHeaderText.setVisibility(View.GONE);
			}

			rowLayout = R.layout.rowagrlist;
			// Keys data0 to data2 come from columns 0 to 2, data3 from seiz (column 7) and data4
			// from setl (column 8). The date, broker name, location name and company are fetched
			// but not shown.
			mapKeys = new String[] { "data0","data1","data2","data3","data4"};
	        rowViewIds = new int[] { R.id.tvRowal1,R.id.tvRowal2,R.id.tvRowal3,R.id.tvRowal4,R.id.tvRowal5};

		    // Arguments are in placeholder order: the three search patterns first, if any, then
		    // the filter code or company.
		    Cursor cur = appDB.rawQuery(query, queryArgs.toArray(new String[0]));
			startManagingCursor(cur);
			while (cur.moveToNext())
			{
				rowMap = new HashMap<>();
		        for(int ind=0;ind<2;ind++)
		        {
					rowMap.put(mapKeys[ind],cur.getString(ind));
		        }
		        rowMap.put("data2",cur.getString(2));
		        rowMap.put("data3",cur.getString(7));
		        rowMap.put("data4",cur.getString(8));
		        
		        dataList.add(rowMap);
		    }              
			stopManagingCursor(cur);
			cur.close();
		    // Each row gets the shared widths and is then coloured. A "YES" in the seiz column
		    // (case-insensitive) turns its text red; a "YES" in setl turns it dark green, which
		    // wins when both are set. Odd positions get a blue-grey background and even positions
		    // yellow.
		    listAdapter = new SimpleAdapter(this, dataList,rowLayout,mapKeys,rowViewIds)
		    {
				@Override
				public View getView(int position, View convertView, ViewGroup parent)
				{
		            View v =  super.getView(position, convertView,parent);
		            
		        	dbHelper.setColumnWidths(columnWidths, (ViewGroup) v);
		        	
					rowFlag=((TextView)v.findViewById(R.id.tvRowal4)).getText().toString();
		        	if(rowFlag.toUpperCase().compareTo("YES")==0)
		        	{
		                ((TextView)v.findViewById(R.id.tvRowal1)).setTextColor(Color.RED);
		                ((TextView)v.findViewById(R.id.tvRowal2)).setTextColor(Color.RED);
		                ((TextView)v.findViewById(R.id.tvRowal3)).setTextColor(Color.RED);
		                ((TextView)v.findViewById(R.id.tvRowal4)).setTextColor(Color.RED);
		                ((TextView)v.findViewById(R.id.tvRowal5)).setTextColor(Color.RED);
		        	}
	                
					rowFlag=((TextView)v.findViewById(R.id.tvRowal5)).getText().toString();
		        	if(rowFlag.toUpperCase().compareTo("YES")==0)
		        	{
		        		int customColor=Color.rgb(0, 100, 0);
		                ((TextView)v.findViewById(R.id.tvRowal1)).setTextColor(customColor);
		                ((TextView)v.findViewById(R.id.tvRowal2)).setTextColor(customColor);
		                ((TextView)v.findViewById(R.id.tvRowal3)).setTextColor(customColor);
		                ((TextView)v.findViewById(R.id.tvRowal4)).setTextColor(customColor);
		                ((TextView)v.findViewById(R.id.tvRowal5)).setTextColor(customColor);
		        	}
		            
		            // These two stripe colours must match the ones the click listeners use to
		            // restore a deselected row.
		            int customColor;
		            if(position % 2 == 1)
		            {
		                customColor=Color.rgb(184, 204, 228);
		            }
		            else
		            {
		                customColor=Color.rgb(255, 235, 156);
		            }
		            v.setBackgroundColor(customColor);
		            return v;
		        }
		    };
	        
			listView.setAdapter(listAdapter);
		    
		    // A long press selects and highlights the row like a tap does, then opens details at
		    // level 2. Returning true stops the plain click from also firing.
		    listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		    {

				public boolean onItemLongClick(AdapterView<?> parent,
						View view, int position, long id)
				{
		    		selectedHpaNo=((TextView)view.findViewById(R.id.tvRowal1)).getText().toString();
		    		selectedHolderName=((TextView)view.findViewById(R.id.tvRowal2)).getText().toString();
		    		selectedRegnNo=((TextView)view.findViewById(R.id.tvRowal3)).getText().toString();
		            try
		            {
		                if(selectedPosition >= 0)
		                {
		                    if(selectedPosition % 2==1)
		                    {
			                	
		                    	selectedRow.setBackgroundColor(Color.rgb(184, 204, 228));
		                    }
		                    else
		                    {
		                    	selectedRow.setBackgroundColor(Color.rgb(255, 235, 156));
		                    }
		                }
		            }catch(NullPointerException npe)
		            {
		            }
		            // The tapped row becomes the selection and takes the purple-grey highlight.
		            selectedPosition=position;
		            selectedRow=view;
		            selectedRow.setBackgroundColor(Color.rgb(128,128,192));
			    	openDetails(2);
					return true;
				}
		    	
		    });
		    
		    // A plain tap only records and highlights the selection; details are opened from the
		    // buttons.
		    listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		    {

				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id)
				{
		    		selectedHpaNo=((TextView)view.findViewById(R.id.tvRowal1)).getText().toString();
		    		selectedHolderName=((TextView)view.findViewById(R.id.tvRowal2)).getText().toString();
		    		selectedRegnNo=((TextView)view.findViewById(R.id.tvRowal3)).getText().toString();
		            try
		            {
		                if(selectedPosition >= 0)
		                {
		                    if(selectedPosition % 2==1)
		                    {
			                	
		                    	selectedRow.setBackgroundColor(Color.rgb(184, 204, 228));
		                    }
		                    else
		                    {
		                    	selectedRow.setBackgroundColor(Color.rgb(255, 235, 156));
		                    }
		                }
		            }catch(NullPointerException npe)
		            {
		            }
		            selectedPosition=position;
		            selectedRow=view;
		            selectedRow.setBackgroundColor(Color.rgb(128,128,192));
				}
		    	
		    });
	    }
	}

	/**
	 * Clears any picked filter and shows the panel with whatever names it last held; the agreement
	 * list is reloaded only when a name is picked or search is pressed.
	 */
	public void agrfilter(View v)
	{
		filterValue="";
		filterPanel.setVisibility(View.VISIBLE);
	}
	/**
	 * Reloads the list with the current search text and filter.
	 */
	public void agrsearch(View v)
	{
		loadAgreements();
	}
	/**
	 * Hides the panel without changing filterValue.
	 */
	public void closefilter(View v)
	{
		filterPanel.setVisibility(View.GONE);
	}
	
	/**
	 * Queries the candidate names again using the text in the filter box.
	 */
	public void fltsearch(View v)
	{
		loadFilterList();
	}

	@SuppressWarnings("deprecation")
	public final void loadFilterList()
	{
	    // Dispatches on the spinner item's text, so a label must match one of these strings
	    // exactly. "All" clears the filter and reloads the list directly; every other label lists
	    // the distinct names of one type, narrowed by the filter text when that text is given.
	    String filterType=filterSpinner.getSelectedItem().toString();
		String filterStr=filterEdit.getText().toString().trim();
	    String filterQuery="";
	    
	    if(filterType.compareTo("All")==0)
	    {
	    	filterValue="";
			loadAgreements();
	    }
	    else if(filterType.compareTo("Broker")==0)
	    {
	    	filterQuery="select name from hp_cust where type='B'"+(filterStr.length()>0?" and name like ?":"")+" group by name";
	    }
	    else if(filterType.compareTo("Dealer")==0)
	    {
	    	filterQuery="select name from hp_cust where type='D'"+(filterStr.length()>0?" and name like ?":"")+" group by name";
	    }
	    else if(filterType.compareTo("Intro-Group")==0)
	    {
	    	filterQuery="select name from hp_cust where type='H'"+(filterStr.length()>0?" and name like ?":"")+" group by name";
	    }
	    else if(filterType.compareTo("Location")==0)
	    {
	    	filterQuery="select name from hp_mast where type='A'"+(filterStr.length()>0?" and name like ?":"")+" group by name";
	    }
	    else if(filterType.compareTo("Branch")==0)
	    {
	    	filterQuery="select name from hp_mast where type='B'"+(filterStr.length()>0?" and name like ?":"")+" group by name";
	    }
	    else if(filterType.compareTo("Staff")==0)
	    {
	    	filterQuery="select name from hp_mast where type='S'"+(filterStr.length()>0?" and name like ?":"")+" group by name";
	    }
	    else if(filterType.compareTo("Company")==0)
	    {
	    	filterQuery="select company from hp_tran"+(filterStr.length()>0?" where company like ?":"")+" group by company";
	    }
	    
	    // The query stays empty for "All" or any unrecognised label, and then the panel is hidden.
	    if(filterQuery.length() == 0)
	    	filterPanel.setVisibility(View.GONE);
	    else
	    {
			filterPanel.setVisibility(View.VISIBLE);
		    
		    ArrayList<HashMap<String, String>> filterList = new ArrayList<>();
		    SQLiteDatabase appDB = dbHelper.openHiremanDatabase(getResources().getString(R.string.app_path));
		    if(appDB != null)
		    {
		    	// The argument array must be null when the query has no placeholder, because the
		    	// number of arguments has to match the number of "?" marks.
		    	String[] filterArgs = filterStr.length()>0 ? new String[]{"%"+filterStr+"%"} : null;
			    Cursor fcur = appDB.rawQuery(filterQuery,filterArgs);
				startManagingCursor(fcur);
			    while(fcur.moveToNext())
			    {
					HashMap<String, String> frowMap = new HashMap<>();
			        frowMap.put("data",fcur.getString(0));
			        filterList.add(frowMap);
			    }
				stopManagingCursor(fcur);
				fcur.close();
			    
			    // Filter rows alternate between two resource colours by position.
			    SimpleAdapter fListAdapter =new SimpleAdapter(getBaseContext(), filterList, R.layout.rowfilter,new String[] { "data"},new int[] { R.id.tvRowflt1})
			    {
		
					@Override
					public View getView(int position, View convertView,
							ViewGroup parent)
					{
						View v =  super.getView(position, convertView,parent);
	
					    if(position % 2 ==1)
					    {
					    	v.setBackgroundColor(getResources().getColor(R.color.colorFListItem));
					    }
					    else
					    {
					    	v.setBackgroundColor(getResources().getColor(R.color.colorFListItemA));
					    }
					    return v;
						
					}
			    };
			    
				filterListView.setAdapter(fListAdapter);
				// Picking a name stores it, highlights it and reloads the list; the reload also
				// sets the filter header text. The panel is then hidden.
				filterListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{
	
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id)
					{
						filterValue=((TextView)view.findViewById(R.id.tvRowflt1)).getText().toString();
						view.setBackgroundColor(Color.rgb(128,128,192));
						loadAgreements();
						filterPanel.setVisibility(View.GONE);
					}
					
				});
		    }
	    }

	}

	/**
	 * Each details button passes its own detail id (2 to 9). Id 2 is also what a long press uses.
	 */
	public void duedetails(View v) {
		openDetails(2);
	}

	public void hirdetails(View v) {
		openDetails(6);
	}
	
	public void othdetails(View v) {
		openDetails(4);
	}

	public void setdetails(View v) {
		openDetails(5);
	}

	public void guadetails(View v) {
		openDetails(7);
	}

	public void notepad(View v) {
		openDetails(8);
	}

	public void planner(View v) {
		openDetails(9);
	}

	public void agrdetails(View v) {
		openDetails(3);
	}

	/**
	 * All three selected values must be non-empty, so a row whose name or registration is blank
	 * cannot be opened. The shared extras bundle is sent with the selection and detid added, under
	 * request code 102, and onActivityResult handles what comes back.
	 */
	public final void openDetails(int detailLevel) {
		if(selectedHpaNo.length()==0 || selectedHolderName.length()==0 || selectedRegnNo.length()==0)
		{
        	Toast.makeText(getBaseContext(), "Agreement Not Selected...", Toast.LENGTH_LONG).show();
		}
		else if(detailLevel>1)
		{
			Intent intent = new Intent(getBaseContext(),DueDetailsActivity.class);
			extras.putString("hpano",selectedHpaNo);
			extras.putString("rgnno",selectedRegnNo);
			extras.putString("hname",selectedHolderName);
			extras.putInt("detid",detailLevel);
			intent.putExtras(extras);
			startActivityForResult(intent, 102);		
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();

		// Settings finishes with resultid 5. Up-to-date opens DateActivity without waiting for a
		// result. Home closes the drawer and finishes without setting a result.
		if (id == R.id.action_settings)
		{
            finishWithResult(5);
		}
		else if (id == R.id.action_uptodate)
		{
            startActivity(new Intent(getBaseContext(),DateActivity.class));
		}
		else if(id == R.id.action_home)
		{
			DrawerLayout drawer = findViewById(R.id.ALdrawer_layout);
			if(drawer != null)
				if (drawer.isDrawerOpen(GravityCompat.START))
			    	drawer.closeDrawer(GravityCompat.START);
	        finish();
		}
		return true;
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}
	
	/**
	 * Exit path: closes the drawer if it is open, then finishes with resultid 7.
	 */
	private void closeDrawerAndReturn()
	{
    	DrawerLayout drawer = findViewById(R.id.ALdrawer_layout);
    	if (drawer != null && drawer.isDrawerOpen(GravityCompat.START))
    	{
        	drawer.closeDrawer(GravityCompat.START);
    	}
    	finishWithResult(7);
	}

	/**
	 * Reuses the launching intent and adds the shared extras, the 115 marker and the resultid, so
	 * the screen that started this one can act on the navigation choice.
	 */
	private void finishWithResult(int resultId)
	{
        Intent intent = getIntent();
        intent.putExtras(extras);
        intent.putExtra("result",115);
        intent.putExtra("resultid",resultId);
        setResult(RESULT_OK, intent);
        finish();
	}

	/**
	 * Only acts on RESULT_OK with the 115 marker. Resultid 7 takes the exit path; 0 to 6 finish
	 * this activity with the same id, so a child returning resultid 3 unwinds through here with 3.
	 * A missing resultid reads as 0 and is passed on.
	 */
	@Override
	public void onActivityResult(int requestCode,int resultCode,Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		if(resultCode==RESULT_OK)
		{
        	int sourceId = data.getIntExtra("result", 0);
        	int resultId = data.getIntExtra("resultid", 0);
	        if(sourceId == 115)
		        if(resultId == 7)
		        	closeDrawerAndReturn();
		        else if(resultId >= 0 && resultId < 7)
			        finishWithResult(resultId);
		}
	}
	
	/**
	 * An open drawer is closed first and the activity stays; otherwise the activity finishes.
	 */
	@Override
	public void onBackPressed()
	{
		DrawerLayout drawer = findViewById(R.id.ALdrawer_layout);
	    if (drawer != null && drawer.isDrawerOpen(GravityCompat.START))
	    {
	        drawer.closeDrawer(GravityCompat.START);
	        return;
	    }
	    finish();
		super.onBackPressed();
	}

}
