/*
 * Shows this device's registration ID, restores a saved serial and code from a text file on
 * external storage, and lets the user register, unregister or send the details by SMS. Both
 * registerapp and unregisterapp rebuild the device key with
 * HiremanBaseActivity.generateLicenseKey, turn the four-character serial into a check value with
 * computeCheckDigit, hash the key plus that value with computeHashCode, and compare the hash with
 * the twelve-character code the user typed. On a match, registerapp writes the key, serial and
 * hash joined by '!' and unregisterapp deletes the file. Each then opens an SMS composer with a
 * summary and closes the screen.
 */
package ace.hireman.com;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

public class RegisterActivity extends Activity
{

	public Bundle extras;
        TextView idText,serialInput,contactText,regCodeInput;
        Button registerButton,unregisterButton,smsButton;
        /**
         * Anonymous HiremanBaseActivity instance built in onCreate; this class uses it only for
         * the instance method getSimSerialNumber2, while every other helper here is called
         * statically.
         */
        HiremanBaseActivity licenseHelper;
        
    @Override
    public void onBackPressed() 
    {
        finish();
        super.onBackPressed();
    }


   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_register);
      extras = getIntent().getExtras();
      
      licenseHelper = new HiremanBaseActivity() 
      {
      };
 
      idText = findViewById(R.id.txtYourid);    
      serialInput = findViewById(R.id.txtSerial);
      regCodeInput = findViewById(R.id.txtRCode);
      contactText = findViewById(R.id.txtRegcontact);
      registerButton = findViewById(R.id.btnRegOk);
      unregisterButton = findViewById(R.id.btnRegUnReg);
      smsButton = findViewById(R.id.btnRegSms);
 
      ContentResolver contentResolver = this.getContentResolver();
      // The key shown to the user is the same value registerapp and unregisterapp recompute,
      // except that they strip spaces from it before hashing.
      String property = HiremanBaseActivity.generateLicenseKey(HiremanBaseActivity.getDeviceId(this), Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID));
      idText.setText(property);
      String ret = "";
      // The registration file lives in a folder named by the app_path string resource under the
      // external storage root; registerapp and unregisterapp build the same path.
      String outFileName = Environment.getExternalStorageDirectory().toString() + "/" + this.getResources().getString(R.string.app_path);
      // One-character buffer, so the file is read and appended a single char at a time until read
      // returns -1 at end of file.
      char[] input = new char[1];
      // Stored registration: device id!serial!code
      String fname = outFileName + "/" + "hireman.inf";
      // A missing or unreadable file ends in the empty catch, so the serial and code fields simply
      // stay blank.
      try
      {
         FileReader infile = new FileReader(fname);
         BufferedReader reader = new BufferedReader(infile);
         while ((reader.read(input)) > 0)
            ret += input[0];
         // Splits the record written by registerapp, e.g. "K1!S001!AB12CD34EF56" gives the serial
         // at index 1 and the code at index 2; index 0, the device key, is not shown.
         String[] regcode = ret.trim().split("!");
         String strcode = "";
         if (regcode.length > 1)
            serialInput.setText(regcode[1]);
         if (regcode.length > 2)
            strcode = regcode[2];
         // Codes saved by registerapp are always twelve characters, so they are shown as three
         // groups of four, e.g. AB12CD34EF56 becomes "AB12 CD34 EF56"; the handlers strip these
         // spaces again before comparing.
         if (strcode.length() > 3)
            regCodeInput.setText(strcode.substring(0, 4) + " " + strcode.substring(4, 8) + " " + strcode.substring(8, 12));
      }
      catch (IOException e)
      {
      }
      
      // License terms and payment details are joined into one newline-separated string for the
      // contact text view.
      String strMsg = "\nKindly read the software license terms and conditions given below before request for registration code. Request for registration code indicate your acceptance of these terms & conditions.";
      strMsg = strMsg + "\n1. To register this Application, you have to pay the amount as detailed below. Kindly send User ID which shown in Register option along with payment details by Message to 9000000001 or e-mail to support@vendor.example";
      strMsg = strMsg + "\n2. The licences of the software is up to the life of mobile from which you sent the User ID and for which we had given the registration code.";
      strMsg = strMsg + "\n3. The transfer of this this software license to another mobile is not possible in any circumstances.";

   
      strMsg = strMsg + "\nPayment : Send a DD in favour of M/s Sample Apps Co payable at Example City (India) to";
      strMsg = strMsg + "\nSample Apps Co,";
      strMsg = strMsg + "\n1 (New # 2),Example Street,1st Flr,";
      strMsg = strMsg + "\nNext to Sample Road,";
      strMsg = strMsg + "\nMain Road, Example City - 000 000";
      strMsg = strMsg + "\nPhone : 000-00000001,00000002";
      strMsg = strMsg + "\nMobile : +91-9000000002";
      strMsg = strMsg + "\nEmail : office@vendor.example";
      strMsg = strMsg + "\nWebsite : www.vendor.example\n";

      strMsg = strMsg + "\nOr transfer / deposit funds to";
      strMsg = strMsg + "\nAccount Name.: Sample Media Co.";
      strMsg = strMsg + "\nBank Name..... : State Bank of India";
      strMsg = strMsg + "\nAccount No.....: 0000000000000";
      strMsg = strMsg + "\nBranch.............: Sample Road, Example City";
      strMsg = strMsg + "\nIFS Code.........: SBIN0000000";
      strMsg = strMsg + "\nPrice............: Rs.5000/- (INR)\n";

      contactText.setText(strMsg);
      
      DisplayMetrics dm = new DisplayMetrics();
      getWindowManager().getDefaultDisplay().getMetrics(dm);
      
      // Each button is a tenth of the screen height tall and a third of the width less 32 px, so
      // three fit in a row, e.g. 1080 px wide gives (1080 - 32) / 3 = 349 px.
      int height = (dm.heightPixels / 10);
      int leftMargin = 3;
      int width = (dm.widthPixels - 16 - 16) / 3;
      // The 5 x 5 size is overwritten just below; this one params object is shared by all three
      // buttons.
      LinearLayout.LayoutParams rp = new LinearLayout.LayoutParams(5, 5);
      rp.height = height;
      rp.width = width;
      rp.leftMargin = leftMargin;
      smsButton.setLayoutParams(rp);
      registerButton.setLayoutParams(rp);
      unregisterButton.setLayoutParams(rp);

      
   }


   public void registerapp(View v)
   {
      ContentResolver contentResolver = this.getContentResolver();
      String devid = HiremanBaseActivity.generateLicenseKey(HiremanBaseActivity.getDeviceId(this), Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID));
      // Spaces are removed so the hash input does not depend on any spacing in the displayed key.
      devid = devid.replace(" ", "");
      String serialcode = serialInput.getText().toString().trim();
      // The serial must be exactly four characters after trimming; anything else stops here with a
      // toast.
      if (serialcode.length() != 4)
      {
         Toast.makeText(this, "\n\tEnter 4 Character Serial no.\t\n", Toast.LENGTH_LONG).show();
         return;
      }
      String checkcode = HiremanBaseActivity.computeCheckDigit(serialcode);
      checkcode = checkcode.trim().toUpperCase();
      String regkey = regCodeInput.getText().toString().trim();
      // Lets the user type the code with the spaced grouping shown in onCreate, and in either
      // case, e.g. "ab12 cd34 ef56" becomes "AB12CD34EF56".
      regkey = regkey.replace(" ", "");
      regkey = regkey.trim().toUpperCase();
      if (regkey.length() != 12)
      {
         Toast.makeText(this, "\n\tEnter Valid Register key.\t\n", Toast.LENGTH_LONG).show();
         return;
      }
      // The expected code is the hash of the despaced device key followed by the check value,
      // uppercased and with spaces removed.
      String fstr = HiremanBaseActivity.computeHashCode(devid + checkcode);
      fstr = fstr.trim().toUpperCase();
      fstr = fstr.replace(" ", "");
      fstr = fstr.trim().toUpperCase();
      if (regkey.length() > 12)
         regkey = regkey.substring(0, 12);
      String outFileName = Environment.getExternalStorageDirectory().toString() + "/" + this.getResources().getString(R.string.app_path);
      String fname = outFileName + "/" + "hireman.inf";
      // The old file is deleted before the comparison, so a failed attempt also removes any
      // earlier registration.
      File f = new File(fname);
      if (f.exists())
         f.delete();
      
      if (fstr.compareTo(regkey) == 0)
      {
         // Same '!'-separated layout that onCreate parses: key, serial, then code.
         String inpstr = devid + "!" + serialcode + "!" + fstr;
         FileOutputStream outfs;
         // A write failure is caught silently and the success toast and SMS still follow.
         try
         {
            outfs = new FileOutputStream(new File(fname));
            outfs.write(inpstr.getBytes());
            outfs.close();
         }
         catch (IOException e)
         {  }

         Toast.makeText(this, "\n\tSuccessfully Registered\t\n", Toast.LENGTH_LONG).show();
         inpstr = this.getResources().getString(R.string.app_name_ver) + "\nID : " + idText.getText().toString();
         inpstr = inpstr + "\nS.No.: " + serialInput.getText().toString();
         inpstr = inpstr + "\nReg.ID:" + HiremanBaseActivity.getDeviceId(this);
         inpstr = inpstr + "\nSSN :" + licenseHelper.getSimSerialNumber2(this);
         inpstr = inpstr + "\nReg.Code:" + regCodeInput.getText().toString();
        
         // ACTION_SENDTO with an smsto URI opens a messaging app with the sms_body text prefilled;
         // the user still has to send it.
         Intent msgIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:+919000000001"));
         msgIntent.putExtra("sms_body", inpstr);
         startActivity(msgIntent);
         finish();
         return;
      }
      else
         Toast.makeText(this, "\n\tInvalid Code\t\n", Toast.LENGTH_LONG).show();
   }

   /**
    * Sends the same summary as a successful registration but with no validation, and keeps this
    * screen open.
    */
   public void sendsms(View v)
   {
         String inpstr = this.getResources().getString(R.string.app_name_ver) + "\nID:" + idText.getText().toString();
         inpstr = inpstr + "\nS.No.:" + serialInput.getText().toString();
         inpstr = inpstr + "\nReg.ID:" + HiremanBaseActivity.getDeviceId(this);
         inpstr = inpstr + "\nSSN :" + licenseHelper.getSimSerialNumber2(this);
         inpstr = inpstr + "\nReg.Code:" + regCodeInput.getText().toString();
         Intent msgIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:+919000000001"));
         msgIntent.putExtra("sms_body", inpstr);
         startActivity(msgIntent);
   }

   /**
    * Mirrors registerapp's checks, but the file is deleted only after the code matches, so a wrong
    * code leaves the registration in place.
    */
   public void unregisterapp(View v)
   {
      ContentResolver contentResolver   = this.getContentResolver();
      String devid = HiremanBaseActivity.generateLicenseKey(HiremanBaseActivity.getDeviceId(this), Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID));
      devid = devid.replace(" ", "");
      String serialcode = serialInput.getText().toString().trim();
      if (serialcode.length() != 4)
      {
         Toast.makeText(this, "\n\tInvalid Serial no.\t\n", Toast.LENGTH_LONG).show();
         return;
      }
      // serialcode now holds the check value, not the serial; the SMS below reads the raw serial
      // from the field instead.
      serialcode = HiremanBaseActivity.computeCheckDigit(serialcode);
      serialcode = serialcode.trim().toUpperCase();

      String regkey = regCodeInput.getText().toString().trim();
      regkey = regkey.replace(" ", "");
      regkey = regkey.trim().toUpperCase();
      if (regkey.length() != 12)
      {
         Toast.makeText(this, "\n\tInvalid Register key.\t\n", Toast.LENGTH_LONG).show();
         return;
      }
      String fstr = HiremanBaseActivity.computeHashCode(devid + serialcode);
      fstr = fstr.trim().toUpperCase();
      fstr = fstr.replace(" ", "");
      fstr = fstr.trim().toUpperCase();
      if (regkey.length() > 12)
         regkey = regkey.substring(0, 12);

      if (fstr.compareTo(regkey) == 0)
      {
        
         String outFileName = Environment.getExternalStorageDirectory().toString() + "/" + this.getResources().getString(R.string.app_path);
         String fname = outFileName + "/" + "hireman.inf";
         File f = new File(fname);
         if (f.exists())
            f.delete();
         
         Toast.makeText(this, "\n\tSuccessfully UnRegistered\t\n" , Toast.LENGTH_LONG).show();
         // fstr is reused here for the SMS body once the comparison no longer needs it.
         fstr = this.getResources().getString(R.string.app_name_ver) + " UnRegister";
         fstr = fstr + "\nID : " + idText.getText().toString();
         fstr = fstr + "\nS.No.: " + serialInput.getText().toString();
         fstr = fstr + "\nReg.ID:" + HiremanBaseActivity.getDeviceId(this);
         fstr = fstr + "\nSSN :" + licenseHelper.getSimSerialNumber2(this);
         fstr = fstr + "\nReg.Code:" + regCodeInput.getText().toString();
         Intent msgIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:+919000000001"));
         msgIntent.putExtra("sms_body", fstr);
         startActivity(msgIntent);
         finish();
         return;
      }
      else
         Toast.makeText(this, "\n\tInvalid Code\t\n" , Toast.LENGTH_LONG).show();
   }

}
