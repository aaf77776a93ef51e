/*
 * Login screen that checks a typed id and password against the hmlog table of the database opened
 * by HiremanBaseActivity.openHireRefDatabase, then starts MainActivity with the credentials and a
 * registration flag. onCreate first creates the app and photo folders on external storage and
 * copies bundled raw resources there if they are absent. It then wires the views, prefills
 * remembered credentials and sizes the buttons from the screen width. It also runs verifyLicense,
 * which can set the registered field that login passes on. savelogin replaces the stored id and
 * password once the current ones are confirmed, using a form that changeuser shows and closechange
 * hides and clears.
 */
package ace.hireman.com;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;

public class LoginActivity extends Activity {
    /**
     * Created in onCreate before anything else, because onCreate, login and savelogin all open the
     * database through it.
     */
    public HiremanBaseActivity dbHelper;
    public Bundle extras;
    EditText loginIdField;
    EditText loginPwdField;
    EditText currentIdField;
    EditText newIdField;
    EditText currentPwdField;
    EditText newPwdField;
    EditText rePwdField;
    LinearLayout changeLayout;
    TextView defaultLabel;
    /**
     * Holds the app folder path first, then is overwritten with the photo subfolder path.
     */
    String appDir;
    /**
     * Starts false, is set to true only inside verifyLicense and is never reset; login sends it to
     * MainActivity as the "register" extra.
     */
    Boolean registered=false;

    /**
     * Hides the change form and empties its five fields; called at start-up, on cancel and after a
     * successful change.
     */
    private void resetChangeForm() {
        changeLayout.setVisibility(View.GONE);
        currentIdField.setText("");
        newIdField.setText("");
        currentPwdField.setText("");
        newPwdField.setText("");
        rePwdField.setText("");
    }

    // Checks the stored licence file against the key derived from the device
    private void verifyLicense(String imei,String androidId){
        BufferedReader br;
        // The licence file hireman.inf is read from the app folder on external storage; if it is
        // missing, FileReader throws and the outer catch leaves registered unchanged.
        String fname =Environment.getExternalStorageDirectory().toString()+"/"+getResources().getString(R.string.app_path);
        String filename;
        char[] str=new char[1];
        String hireman="";
        String readman="";
        int i=0;
        try {
            filename=fname+"/hireman.inf";
            br = new BufferedReader(new FileReader(filename));
            // Appends one character per read until end of file, then trims surrounding whitespace.
            while (br.read(str)>0){
                hireman=hireman+str[0];
            }
            hireman=hireman.trim();
            readman=HiremanBaseActivity.generateLicenseKey(imei,androidId);
            readman=readman.replace(" ","");
            // The stored text is split on '!' into a key, a value fed to computeCheckDigit and a
            // hash; with fewer than three parts nothing further happens.
            String[] kys=hireman.split("!");
            if(kys.length>2){
                // Accept the stored key when more than 7 characters match
                if(readman.compareTo(kys[0])!=0 && readman.length()==kys[0].length()){
                    String st1,st2;
                    i=0;
                    int l=0;
                    // Counts equal characters position by position, with l moving pos forward by
                    // one each pass. Example: two 10-character keys equal at 8 positions give i=8,
                    // so the stored key is taken; 7 equal positions keep the computed key. This
                    // only runs when the keys differ but have equal length.
                    for(int pos=0;pos<readman.length();pos=l){
                        l=pos+1;
                        st1=readman.substring(pos, l);
                        st2=kys[0].substring(pos, l);
                        if(st1.compareTo(st2)==0){
                            i++;
                        }
                    }
                    if(i>7)
                        readman=kys[0];

                }
                // The check digit of the second part, upper-cased, is appended to the key and
                // hashed.
                hireman=HiremanBaseActivity.computeCheckDigit(kys[1]);
                hireman=hireman.trim().toUpperCase();
                String keyHash=readman+hireman;
                keyHash=HiremanBaseActivity.computeHashCode(keyHash);
                keyHash=keyHash.trim().toUpperCase();
                keyHash=keyHash.replace(" ","");
                // Needs at least 12 characters after spaces are removed; a shorter hash throws
                // StringIndexOutOfBoundsException, which the IOException handler does not catch.
                keyHash=keyHash.substring(0, 12);
                keyHash=keyHash.trim().toUpperCase();
                // The trimmed 12-character hash must equal the third part, and the first part must
                // equal the key kept above, before the second file is consulted.
                if(kys.length>1 && keyHash.compareTo(kys[2])==0) {
                    if(kys[0].compareTo(readman)==0){
                        String func="";
                        // func joins the check digit, the second part and "32"; it is compared
                        // with the trimmed contents of a file under System/Packages on external
                        // storage. A read failure leaves readman empty, and registered is set when
                        // the two texts differ.
                        func=hireman+kys[1]+"32";
                        fname =Environment.getExternalStorageDirectory().toString()+"/System/Packages/andsrl.rc";
                        readman="";
                        try {
                            br = new BufferedReader(new FileReader(fname));
                            while (br.read(str)>0){
                                readman=readman+str[0];
                            }
                            readman=readman.trim();
                        }
                        catch (IOException ex){

                        }
                        if(func.compareTo(readman)!=0
                                )registered=true;
                    }
                }
            }
        }
        catch (IOException ie){

        }

    }

    /**
     * Shows the change form; closechange hides it and clears its fields.
     */
    public void changeuser(View view){

        changeLayout.setVisibility(View.VISIBLE);
    }

    public void closeall(View view){
        finish();
    }

    public void closechange(View view){
            resetChangeForm();
    }

    /**
     * Empty id or password shows a toast and returns before the database is opened.
     */
    public void login(View view) {
        String userid, password;
        userid = loginIdField.getText().toString().trim();
        if(userid.length()==0){
            Toast.makeText(LoginActivity.this, "Enter Valid User Id...", Toast.LENGTH_LONG).show();
            return;
        }
        password = loginPwdField.getText().toString().trim();
        if(password.length()==0){
            Toast.makeText(LoginActivity.this, "Enter Password...", Toast.LENGTH_LONG).show();
            return;
        }

        // These defaults apply only when hmlog has no rows; otherwise the last row read wins. Both
        // id and password match case-insensitively, so "hm"/"aa" against an empty table succeed.
        String duser="HM",dpass="AA";
        SQLiteDatabase db;

        String cs="select user,pass,remem from hmlog";

        CheckBox rememberCheck;
        rememberCheck=findViewById(R.id.cbLogRem);
        db =dbHelper.openHireRefDatabase(getResources().getString(R.string.app_path));
        if(db==null){
            Toast.makeText(LoginActivity.this,"Database not found...", Toast.LENGTH_LONG).show();
            finish();
            return;
        }try{
            Cursor c=db.rawQuery(cs,null);
            // Lets the activity lifecycle close the cursor instead of closing it here.
            startManagingCursor(c);
            while(c.moveToNext()){
                duser=c.getString(0);
                dpass=c.getString(1);
            }
            if(userid.toUpperCase().compareTo(duser.toUpperCase())==0
                    && password.toUpperCase().compareTo(dpass.toUpperCase())==0){
                // The remember choice is written to every row of hmlog, then read back by onCreate
                // on the next start.
                db.execSQL(rememberCheck.isChecked()?"update hmlog set remem='Y'":"update hmlog set remem='N'");
                Intent go_main=new Intent(getBaseContext(),MainActivity.class);
                go_main.putExtra("userid", userid);
                go_main.putExtra("password", password);
                go_main.putExtra("register",registered);
                // Passes the typed credentials and the licence flag, then finishes this screen so
                // back does not return to it.
                startActivityForResult(go_main, 1);
                finish();
            }else{
                Toast.makeText(LoginActivity.this,"Invalid User ID. / Password...", Toast.LENGTH_LONG).show();
            }
        }
        catch (Exception  ex){
            // Any query or update failure shows the exception message and leaves the user on this
            // screen.
            Toast.makeText(LoginActivity.this, ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed(){
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        String uid="",upass="";
        dbHelper=new HiremanBaseActivity(){};
        extras = getIntent().getExtras();
        if (extras != null) {
            // Optional "usrid" and "usrpwd" extras prefill the login fields; missing keys give
            // null, which shows as empty text.
            try{uid= extras.getString("usrid");
                upass= extras.getString("usrpwd");}
            catch (NullPointerException nl){

            }
        }
        File myFolder;
        appDir = Environment.getExternalStorageDirectory().toString()
                + "/"
                + getResources().getString(R.string.app_path);
        myFolder =new File(appDir);
        // mkdir creates only the last folder, so the app folder must exist before the photo folder
        // inside it is made.
        if(!myFolder.exists())myFolder.mkdir();
        appDir = Environment.getExternalStorageDirectory().toString()
                + "/"
                + getResources().getString(R.string.app_path)
                +"/"
                + getResources().getString(R.string.photo_path);
        File photoFolder =new File(appDir);
        if(!photoFolder.exists())photoFolder.mkdir();
        // The first two names go to the app folder and the rest to the photo folder; the if-chain
        // below maps each index to its raw resource, so the array and the chain must stay in the
        // same order.
        String[] fl={
                "hireref.jet",
                "hireman.jet",
                "kj00671_1.jpeg",
                "kj00672_1.jpeg",
                "kj00673_1.jpeg",
                "kj00674_1.jpeg",
                "kj00675_1.jpeg",
                "kj00676_1.jpeg",
                "kj00677_1.jpeg",
                "kj00678_1.jpeg",
                "kj00679_1.jpeg",
                "kj00680_1.jpeg"
        };
        // Copy the bundled databases and photos to external storage on first run
        for(int f=0;f<fl.length;f++) {
            File idb=new File((f<2?myFolder:photoFolder)+"/"+fl[f]);
            // Existing files are never overwritten, so database changes survive later starts.
            if(!idb.exists()){
                InputStream is=null;
                if(f==0)
                    is =  getResources().openRawResource(R.raw.hireref);
                else if(f==1)
                    is =  getResources().openRawResource(R.raw.hireman);
                else if(f==2)
                    is =  getResources().openRawResource(R.raw.kj00671_1);
                else if(f==3)
                    is =  getResources().openRawResource(R.raw.kj00672_1);
                else if(f==4)
                    is =  getResources().openRawResource(R.raw.kj00673_1);
                else if(f==5)
                    is =  getResources().openRawResource(R.raw.kj00674_1);
                else if(f==6)
                    is =  getResources().openRawResource(R.raw.kj00675_1);
                else if(f==7)
                    is =  getResources().openRawResource(R.raw.kj00676_1);
                else if(f==8)
                    is =  getResources().openRawResource(R.raw.kj00677_1);
                else if(f==9)
                    is =  getResources().openRawResource(R.raw.kj00678_1);
                else if(f==10)
                    is =  getResources().openRawResource(R.raw.kj00679_1);
                else if(f==11)
                    is =  getResources().openRawResource(R.raw.kj00680_1);
                FileOutputStream fs = null;
                try {
                    idb.createNewFile();
                    fs= new FileOutputStream(idb);
                    int count=0;
                    byte[] buffer = new byte[8*1024];
                    // Copies in 8 KB chunks until read returns -1 at end of stream.
                    while(true){
                        count=is.read(buffer,0,buffer.length);
                        if(count==-1)break;
                        fs.write(buffer, 0, count);
                    }
                    fs.flush();
                    fs.close();
                    is.close();
                } catch (IOException e) {
                    // A failed copy deletes the partial file, so the next start copies it again.
                    idb.delete();
                } finally {
                    // Closes both streams again for the case where the copy failed before the
                    // explicit close calls.
                    try {
                        if(is!=null)
                        is.close();
                    } catch (IOException e) {
                    }
                    try {
                        if(fs!=null)fs.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        loginIdField=findViewById(R.id.etLogID);
        loginPwdField=findViewById(R.id.etLogPwd);
        defaultLabel=findViewById(R.id.tvLogDef);
        Button btnLogin=findViewById(R.id.btnLogLogin);
        Button btnCancel=findViewById(R.id.btnLogExit);
        Button btnchangeUser=findViewById(R.id.btnLogChange);
        changeLayout=findViewById(R.id.llLogChng);
        currentIdField=findViewById(R.id.etCurLogID);
        newIdField=findViewById(R.id.etNewLogID);
        currentPwdField=findViewById(R.id.etCurPwd);
        newPwdField=findViewById(R.id.etNewPwd);
        rePwdField=findViewById(R.id.etRePwd);
        // Clears and hides the change form before the login fields are prefilled.
        resetChangeForm();
        loginIdField.setText(uid);
        loginPwdField.setText(upass);
        String cs="";
        String duser="",dpass="";
        SQLiteDatabase db;
        db =dbHelper.openHireRefDatabase(getResources().getString(R.string.app_path));
        // finish does not leave onCreate; with a null database the rawQuery below throws, and the
        // empty catch absorbs it.
        if(db==null){
            Toast.makeText(LoginActivity.this,"Database not found...", Toast.LENGTH_LONG).show();
            finish();
        }
        try{
            cs="select user,pass,remem from hmlog";
            Cursor c=db.rawQuery(cs,null);
            startManagingCursor(c);
            // Walks every hmlog row; duser and dpass keep the values of the last row.
            while(c.moveToNext()){
                duser=c.getString(0);
                // The catch below runs only when reading the password column throws; it repeats
                // the label, button sizing and licence steps that also run after the loop.
                try{
                    dpass=c.getString(1);
                }
                catch (Exception ex){
                    if(duser.toUpperCase().compareTo("HM")==0)
                        defaultLabel.setVisibility(View.VISIBLE);
                    else
                        defaultLabel.setVisibility(View.GONE);
                    DisplayMetrics metrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    int screenWidth =metrics.widthPixels;
                    screenWidth=screenWidth/4;
                    LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(5,5);
                    llp.width=screenWidth;llp.height= LinearLayout.LayoutParams.WRAP_CONTENT;
                    btnLogin.setLayoutParams(llp);
                    btnCancel.setLayoutParams(llp);
                    llp = new LinearLayout.LayoutParams(5,5);
                    llp.width=(screenWidth*3)/2;llp.height= LinearLayout.LayoutParams.WRAP_CONTENT;

                    btnchangeUser.setLayoutParams(llp);
                    ContentResolver cr=getContentResolver();
                    String imei= HiremanBaseActivity.getDeviceId(this);
                    // Asks for CALL_PHONE with request code 99 when it is not yet granted.
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.CALL_PHONE)
                            != PackageManager.PERMISSION_GRANTED) {

                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.CALL_PHONE},
                                99);
                    }
                    String androidID= Settings.Secure.getString(cr, Settings.Secure.ANDROID_ID);
                    TelephonyManager mTelephonyMgr;
                    mTelephonyMgr = (TelephonyManager)
                            this.getSystemService(Context.TELEPHONY_SERVICE);
                    String mSim = mTelephonyMgr.getSimSerialNumber();
                    String mNo = mTelephonyMgr.getSubscriberId();
                    String mc=mTelephonyMgr.getLine1Number();
                    verifyLicense(imei,androidID);
                }
                try{

                    CheckBox rememberCheck;
                    rememberCheck=findViewById(R.id.cbLogRem);
                    // A remember flag of "Y" ticks the box and fills the fields with the stored
                    // credentials, replacing any prefill from the extras; a null flag makes
                    // compareTo throw and runs the same fallback steps.
                    if(c.getString(2).compareTo("Y")==0){
                        rememberCheck.setChecked(true);
                        loginIdField.setText(duser);
                        loginPwdField.setText(dpass);
                    }
                }
                catch (Exception ex){
                    if(duser.toUpperCase().compareTo("HM")==0)
                        defaultLabel.setVisibility(View.VISIBLE);
                    else
                        defaultLabel.setVisibility(View.GONE);
                    DisplayMetrics metrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    int screenWidth =metrics.widthPixels;
                    screenWidth=screenWidth/4;
                    LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(5,5);
                    llp.width=screenWidth;llp.height= LinearLayout.LayoutParams.WRAP_CONTENT;
                    btnLogin.setLayoutParams(llp);
                    btnCancel.setLayoutParams(llp);
                    llp = new LinearLayout.LayoutParams(5,5);
                    llp.width=(screenWidth*3)/2;llp.height= LinearLayout.LayoutParams.WRAP_CONTENT;

                    btnchangeUser.setLayoutParams(llp);
                    ContentResolver cr=getContentResolver();
                    String imei= HiremanBaseActivity.getDeviceId(this);
                    String androidID= Settings.Secure.getString(cr, Settings.Secure.ANDROID_ID);
                    TelephonyManager mTelephonyMgr;
                    mTelephonyMgr = (TelephonyManager)
                            this.getSystemService(Context.TELEPHONY_SERVICE);
                    String mSim = mTelephonyMgr.getSimSerialNumber();
                    String mNo = mTelephonyMgr.getSubscriberId();
                    String mc=mTelephonyMgr.getLine1Number();
                    verifyLicense(imei,androidID);
                }
            }
        }
        catch (Exception ex){}
        // The default-credentials label shows only while the stored id and password are still HM
        // and AA, in any letter case.
        if((duser.toUpperCase().compareTo("HM")==0) &&
                (dpass.toUpperCase().compareTo("AA")==0))
        {
            defaultLabel.setVisibility(View.VISIBLE);
        }else{
            defaultLabel.setVisibility(View.GONE);
        }
        // Login and exit each get a quarter of the screen width and the change button one and a
        // half times that; a 1080-pixel screen gives 270 and 405 pixels.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenWidth =metrics.widthPixels;
        screenWidth=screenWidth/4;
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(5,5);
        llp.width=screenWidth;llp.height= LinearLayout.LayoutParams.WRAP_CONTENT;
        btnLogin.setLayoutParams(llp);
        btnCancel.setLayoutParams(llp);
        llp = new LinearLayout.LayoutParams(5,5);
        llp.width=(screenWidth*3)/2;llp.height= LinearLayout.LayoutParams.WRAP_CONTENT;

        btnchangeUser.setLayoutParams(llp);
        ContentResolver cr;
        cr=getContentResolver();
        String imei= HiremanBaseActivity.getDeviceId(this);
        String androidID= Settings.Secure.getString(cr, Settings.Secure.ANDROID_ID);
            // Runs on every start, possibly after runs from the catch blocks above; extra runs can
            // only turn registered on, never off.
            verifyLicense(imei,androidID);
    }

    /**
     * Requires the current id and password to match the last hmlog row case-insensitively before
     * any new values are read.
     */
    public void savelogin(View view){
        String userid, password,nuserid, npassword,rpassword;

        userid = currentIdField.getText().toString().trim();
        if(userid.length()==0){
            Toast.makeText(LoginActivity.this, "Enter Valid User Id...", Toast.LENGTH_LONG).show();
            return;
        }
        password = currentPwdField.getText().toString().trim();
        if(password.length()==0){
            Toast.makeText(LoginActivity.this, "Enter Password...", Toast.LENGTH_LONG).show();
            return;
        }

        String duser="HM",dpass="AA";
        SQLiteDatabase db;

        String cs="select user,pass,remem from hmlog";

        db =dbHelper.openHireRefDatabase(getResources().getString(R.string.app_path));
        if(db==null){
            Toast.makeText(LoginActivity.this,"Database not found...", Toast.LENGTH_LONG).show();
            finish();
            return;
        }try{
            Cursor c=db.rawQuery(cs,null);
            startManagingCursor(c);
            while(c.moveToNext()){
                duser=c.getString(0);
                dpass=c.getString(1);
            }
            if(userid.toUpperCase().compareTo(duser.toUpperCase())==0
                    && password.toUpperCase().compareTo(dpass.toUpperCase())==0){
                nuserid = newIdField.getText().toString().trim();
                if(nuserid.length()==0){
                    Toast.makeText(LoginActivity.this, "Enter Valid New User Id...", Toast.LENGTH_LONG).show();
                    return;
                }
                npassword = newPwdField.getText().toString().trim();
                if(npassword.length()==0){
                    Toast.makeText(LoginActivity.this, "Enter Valid New Password...", Toast.LENGTH_LONG).show();
                    return;
                }
                rpassword = rePwdField.getText().toString().trim();
                if(rpassword.length()==0){
                    Toast.makeText(LoginActivity.this, "Enter Valid Re-Enter Password...", Toast.LENGTH_LONG).show();
                    return;
                }
                // The new password and its re-entry match case-insensitively, so "Secret" and
                // "SECRET" pass, and the new-password field's casing is stored.
                if(npassword.toUpperCase().compareTo(rpassword.toUpperCase())==0){
                    // Updates every row with bound arguments and clears the remember flag, so the
                    // next start does not prefill the new credentials.
                    db.execSQL("update hmlog set user=?,pass=?,remem='N'", new Object[]{nuserid, npassword});
                    Toast.makeText(LoginActivity.this, "New User Id. and Password are updated...", Toast.LENGTH_LONG).show();
                    resetChangeForm();
                }else{
                    Toast.makeText(LoginActivity.this,"Password Mismatch...", Toast.LENGTH_LONG).show();
                }
            }else{
                Toast.makeText(LoginActivity.this,"Invalid Current User ID. / Current Password...", Toast.LENGTH_LONG).show();
            }
        }
        catch (Exception  ex){
            Toast.makeText(LoginActivity.this, ex.getMessage(), Toast.LENGTH_LONG).show();
        }

    }
}
