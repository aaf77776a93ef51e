/*
 * Edits three interest rates, a grace period and three single-letter flags passed in by the
 * caller, saves them to the hmlog table and hands them back as extras. The launching intent's
 * Bundle is both the source of the starting values and the carrier of the result. savesetting
 * writes the new values into it and returns result 114, while drawer and menu picks go through
 * returnResult with result 115 and a resultid telling the caller which screen to open next. The
 * database is reached through an anonymous HiremanBaseActivity helper.
 */
package ace.hireman.com;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

public class SettingsActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener
{

	/**
	 * Must be non-null and hold inttyp, agrstl and odat strings, because onCreate reads from it
	 * and calls compareTo on those values without checks.
	 */
	public Bundle extras;
        /**
         * Anonymous HiremanBaseActivity instance used only for openHireRefDatabase.
         */
        public HiremanBaseActivity dbHelper;
        private CheckBox settledCheckBox;
       	private RadioButton installmentButton,recoveryButton,dayButton,monthButton;
	private EditText overdueInput,refIntInput,otherIntInput,graceInput;
	/**
	 * Copied from the extras only to fill the input fields; savesetting reads the fields, not
	 * these.
	 */
	private double overdueInterest,refInterest,otherInterest;
	private int gracePeriod;
	private String interestType,agreementStyle,overdueType;

    /**
     * Maps drawer items to resultid 1 to 4, or 7 for Exit, returned through returnResult; the
     * Settings item does nothing because this screen is already open, and unknown items only close
     * the drawer.
     */
    @Override
    public final boolean onNavigationItemSelected(MenuItem item)
    {
        DrawerLayout drawer;
        int resultId = 0;
        int id = item.getItemId();
        if (id == R.id.nav_AgrList) 
           resultId = 1;
        else if (id == R.id.nav_DuePend)
           resultId = 2;
        else if (id == R.id.nav_Expiry)
           resultId = 3;
        else if (id == R.id.nav_RcbList)
           resultId = 4;
        else if (id == R.id.nav_Settings)
           return true;
        else if (id == R.id.nav_Exit)
         {
             drawer = findViewById(R.id.SETdrawer_layout);
             if (drawer != null && drawer.isDrawerOpen(GravityCompat.START))
                drawer.closeDrawer(GravityCompat.START);
             resultId = 7;
         }
        else 
         {
             drawer = findViewById(R.id.SETdrawer_layout);
             if (drawer != null)
                drawer.closeDrawer(GravityCompat.START);
             return true;
         }

         // returnResult also finishes this activity, so every mapped item closes the screen.
         this.returnResult(resultId);
         return true;  
    }
    
    public void closeall(View v)
    {
        finish();
    }

    @Override
    public void onBackPressed()
    {
        // Back first closes an open drawer and only finishes the screen when the drawer is already
        // shut.
        DrawerLayout drawer = findViewById(R.id.SETdrawer_layout);
        if (drawer != null && drawer.isDrawerOpen(GravityCompat.START))
        {
            drawer.closeDrawer(GravityCompat.START);
            return;
        }
        finish();
        super.onBackPressed();
    }

   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_settings);
      
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        extras = getIntent().getExtras();
        dbHelper = new HiremanBaseActivity() 
        { };
 
      // Missing numeric keys default to zero.
      overdueInterest = extras.getDouble("odint",0.0);
      refInterest = extras.getDouble("refint",0.0);
      otherInterest = extras.getDouble("othint",0.0);
      gracePeriod = extras.getInt("grcprd",0);
      interestType = extras.getString("inttyp");
      agreementStyle = extras.getString("agrstl");
      overdueType = extras.getString("odat");

      overdueInput = findViewById(R.id.etSetOD);	
      refIntInput = findViewById(R.id.etSetRI);	
      otherIntInput = findViewById(R.id.etSetOI);	
      graceInput = findViewById(R.id.etSetGrcprd);	

      Button btnSave = findViewById(R.id.btnSetSave);
      Button btnExit = findViewById(R.id.btnSetExit);
      dayButton = findViewById(R.id.rbSetDay);
      monthButton = findViewById(R.id.rbSetMonth);
      installmentButton = findViewById(R.id.rbSetODins);
      recoveryButton = findViewById(R.id.rbSetODRec);
      settledCheckBox = findViewById(R.id.cbSettled);

      // Concatenating with "" gives the default text form, e.g. 2.5 shows as "2.5" and 0 as "0.0".
      overdueInput.setText("" + overdueInterest);
      refIntInput.setText("" + refInterest);
      otherIntInput.setText("" + otherInterest);
      graceInput.setText("" + gracePeriod);
      
      // Any interest type other than "D" selects month, and any overdue type other than "I"
      // selects recovery.
      RadioButton rb = (interestType.compareTo("D")==0?dayButton:monthButton);
      rb.setChecked(true);      
      rb = (overdueType.compareTo("I")==0?installmentButton:recoveryButton);
      rb.setChecked(true);      
      
      // Only the exact string "Y" ticks the settled box.
      if (agreementStyle.compareTo("Y") == 0)
         settledCheckBox.setChecked(true);
      else
         settledCheckBox.setChecked(false);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
 
      // Save and Exit are each a third of the screen width, e.g. 360 px on a 1080 px screen, with
      // wrapped height.
      int width = (dm.widthPixels) / 3;
      LinearLayout.LayoutParams rp = new LinearLayout.LayoutParams(5, 5);
      rp.width = width;
      rp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
      btnSave.setLayoutParams(rp);
      btnExit.setLayoutParams(rp);

        DrawerLayout drawer = findViewById(R.id.SETdrawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
               this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The drawer null checks let the screen work with a layout that has no drawer or
        // navigation view.
        if (drawer != null)
           drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.SETnav_view);
        if (navigationView != null)
           navigationView.setNavigationItemSelectedListener(this);

   }

    /**
     * Reuses the launching intent and the unchanged extras, adding result 115 so the caller can
     * tell a navigation request from a save, which uses 114.
     */
    private void returnResult(int resultId) 
    {
        Intent intentEdit = getIntent();
        intentEdit.putExtras(extras);
        intentEdit.putExtra("result", 115);
        intentEdit.putExtra("resultid", resultId);
        setResult(RESULT_OK, intentEdit);
        finish();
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
        
        // Settings returns resultid 5 and closes; uptodate opens DateActivity on top of this
        // screen; home finishes without setting a result.
        if (id == R.id.action_settings)
           this.returnResult(5);
        else if (id == R.id.action_uptodate)
            startActivity(new Intent(getBaseContext(), DateActivity.class));
        else if (id == R.id.action_home)
        {
           DrawerLayout drawer = findViewById(R.id.SETdrawer_layout);
           if (drawer != null && drawer.isDrawerOpen(GravityCompat.START))
               drawer.closeDrawer(GravityCompat.START);
           finish();
         }

        return true;
    }

    public void savesetting(View v) 
    {
         try
         {
            String odints = overdueInput.getText().toString().trim();
            String refints = refIntInput.getText().toString().trim();
            String othints = otherIntInput.getText().toString().trim();
            String grcps = graceInput.getText().toString().trim();
            // Each of the four fields must be non-empty before any parsing.
            if (odints.length() == 0)
            {
               Toast.makeText(this,"Enter Valid OD,int...",Toast.LENGTH_LONG).show();
               return;   
            }
            if (refints.length() == 0)
            {
               Toast.makeText(this,"Enter Ref.Int...",Toast.LENGTH_LONG).show();
               return;   
            }
            if (othints.length() == 0)
            {
               Toast.makeText(this,"Enter Other Int...",Toast.LENGTH_LONG).show();
               return;   
            }
            if (grcps.length() == 0)
            {
               Toast.makeText(this,"Enter Grace Period...",Toast.LENGTH_LONG).show();
               return;   
            }

            // Rejects input when all three rates are zero or below, or when any rate is negative,
            // e.g. 0, 0, 0 and 2, -1, 3 fail while 0, 1.5, 0 passes; non-numeric text throws
            // NumberFormatException, caught below.
            if (Double.parseDouble(odints) <= 0.0 && Double.parseDouble(refints) <= 0.0 && Double.parseDouble(othints) <= 0.0
                    || Double.parseDouble(odints) < 0.0 || Double.parseDouble(refints) < 0.0 || Double.parseDouble(othints) < 0.0)
            {
                Toast.makeText(this,"Invalid Data...",Toast.LENGTH_LONG).show();
                return;
            }
            // Parsed before the database is opened, so a non-integer grace period is reported
            // before any update runs.
            int grace = Integer.parseInt(grcps);
            SQLiteDatabase db = dbHelper.openHireRefDatabase(this.getResources().getString(R.string.app_path));
            // A null database means the file was not found; the screen closes without a result.
            if (db == null)
            {
               Toast.makeText(this,"Database not found...",Toast.LENGTH_LONG).show();
               finish();
               return;
            }
            // With no WHERE clause the update applies to every row of hmlog.
            String updsql = "update hmlog set odint=?,rfint=?";
            updsql = updsql + ",othint=?,inttyp=?"; 
            updsql = updsql + ",agrstl=?"; 
            updsql = updsql + ",odat=?"; 
            updsql = updsql + ",grcprd=?";
            // The rates and grace period are bound as the trimmed text typed, not as the parsed
            // numbers.
            db.execSQL(updsql, new Object[] { odints, refints, othints,
                  ((dayButton.isChecked())?"D":"M"),
                  ((settledCheckBox.isChecked())?"Y":"N"),
                  ((installmentButton.isChecked())?"I":"R"),
                  grcps });
            Intent intentEdit = getIntent();
            // Parsed values replace the old ones in the shared Bundle so the caller receives the
            // saved settings.
            extras.putDouble("odint", Double.parseDouble(odints));
            extras.putDouble("refint", Double.parseDouble(refints));
            extras.putDouble("othint", Double.parseDouble(othints));
            extras.putInt("grcprd", grace);
            extras.putString("inttyp", (dayButton.isChecked()?"D":"M"));
            extras.putString("odat", (installmentButton.isChecked()?"I":"R"));
            extras.putString("agrstl", (settledCheckBox.isChecked()?"Y":"N"));
     
            intentEdit.putExtras(extras);
            intentEdit.putExtra("result", 114);
            setResult(RESULT_OK, intentEdit);
            finish();
        }
        catch (Exception e)
        {
            // Any failure, including a parse error, is shown as a toast and the screen stays open
            // for correction.
            Toast.makeText(this.getBaseContext(),e.getMessage(),Toast.LENGTH_LONG).show();
        }
   }

}
