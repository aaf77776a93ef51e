/*
 * Lets the user pick a date and saves it as dd-MM-yyyy text under the "uptodate" key in the
 * private "MyPref" preferences. onCreate starts the picker at the stored date, or at today if the
 * stored text is not exactly ten characters. It attaches the listener so every picker change
 * rewrites the text field through updateDateField. setdates refreshes the field once more, stores
 * its text and closes; leaving by back or closeall keeps the old stored value.
 */
package ace.hireman.com;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class DateActivity extends  Activity {

	/**
	 * Both views are looked up in onCreate and must be set before updateDateField runs.
	 */
	DatePicker datePicker;
	EditText dateField;

    /**
     * Keeps the text field in step with the picker; the callback's year, month and day arguments
     * go unused because updateDateField reads the picker directly.
     */
    private DatePicker.OnDateChangedListener dateChangedListener = new DatePicker.OnDateChangedListener() {
        @Override
        public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            updateDateField();
        }
    };

    /**
     * Copies the picker's day, month and year into a Calendar and formats it; both use zero-based
     * months, so no adjustment is needed, and the time of day left in the Calendar is dropped by
     * the pattern.
     */
    public final void updateDateField() {
        Calendar cal = GregorianCalendar.getInstance();
        cal.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
        cal.set(Calendar.MONTH, datePicker.getMonth());
        cal.set(Calendar.YEAR, datePicker.getYear());

        SimpleDateFormat fmt = new SimpleDateFormat("dd-MM-yyyy");

        dateField.setText(fmt.format(cal.getTime()));
    }
    
    public void closeall(View view){
    	finish();
    }
    
    @Override
    public void onBackPressed(){
    	finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_date);
            datePicker = findViewById(R.id.dpDate);
            dateField = findViewById(R.id.etDate);
            SharedPreferences settings = getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);

            String uptodate=settings.getString("uptodate", "");

        	int sy=0,sm=0,sd=0;

            // Stored date is in dd-MM-yyyy form
            if(uptodate.length()==10){
            	sd=Integer.parseInt(uptodate.substring(0,2));
            	sm=Integer.parseInt(uptodate.substring(3,5));
            	sy=Integer.parseInt(uptodate.substring(6,10));
            	// The stored text holds a one-based month while the picker expects zero-based, so
            	// one is subtracted; non-digits in those positions make parseInt throw.
            	datePicker.init(sy,sm-1,sd, dateChangedListener);
            }else{
            	Calendar cal = Calendar.getInstance();
            	 cal.setLenient(true);
            	 sy=cal.get(Calendar.YEAR);
            	 sm=cal.get(Calendar.MONTH);
            	 sd=cal.get(Calendar.DAY_OF_MONTH);
            	 // Calendar.MONTH is already zero-based, so it goes to the picker unchanged.
            	 datePicker.init(sy,sm,sd, dateChangedListener);
            }
            // Fills the field for the starting date so it shows a value before the user changes
            // anything.
            updateDateField();
    }
    
    public void  setdates(View view){
    	updateDateField();
    	
        SharedPreferences settings =getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor;
        String uptodate=dateField.getText().toString();
        // Only a ten-character text is saved and the screen closed; otherwise the tap does
        // nothing. commit writes synchronously before finish.
        if(uptodate.length()==10){
        	 editor = settings.edit();
  		     editor.putString("uptodate", uptodate);
  		     editor.commit();
  		     finish();
        }
    }

}
