/*
 * Shared base for the app's activities, holding static helpers for date arithmetic, device
 * identification and digest-based codes, plus instance helpers that open database files from
 * external storage and size table columns. monthsBetween relies on daysBetween for the leftover
 * part of a month, and parseDate relies on isValidDate before parsing. generateLicenseKey,
 * computeCheckDigit and computeHashCode each reduce MD5 digests to digits through a fixed
 * twenty-entry table. The two database openers return null after showing a toast when the file is
 * absent, so callers must check for null.
 */
package ace.hireman.com;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.app.ActivityCompat;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public abstract class HiremanBaseActivity extends Activity
{
    /**
     * Counts whole day steps from d1 to d2: positive when d2 is later, negative when earlier, zero
     * when equal. A step counts only if it does not overshoot d2, so the time of day matters: d1
     * Monday 10:00 and d2 Wednesday 09:00 count Tuesday 10:00 (1), but Wednesday 10:00 overshoots,
     * giving 1.
     */
    public static int daysBetween(Date d1, Date d2)
    {
        Calendar day1 = Calendar.getInstance();
        day1.setTime(d1);

        Calendar day2 = Calendar.getInstance();
        day2.setTime(d2);

        int daysBetween = 0;
        if (day2.after(day1))
            while (day2.after(day1))
            {
                day1.add(Calendar.DAY_OF_MONTH, 1);
                if (day2.after(day1) || day2.equals(day1))
                {
                    daysBetween++;
                }
            }
        else if (day2.before(day1))
            while (day2.before(day1))
            {
                day1.add(Calendar.DAY_OF_MONTH, -1);
                if (day2.before(day1) || day2.equals(day1))
                {
                    daysBetween--;
                }
            }
        return daysBetween;
    }

    /**
     * Returns 0 unless d2 is after d1, then counts whole months and rounds a leftover part up.
     * With cons false any leftover day adds a month; with cons true it adds one only when the
     * leftover exceeds dom days. Example: 1 Jan to 20 Mar steps to 1 Feb (1), 1 Mar (2) and 1 Apr
     * (overshoot), backs up to 1 Mar, leaving 19 days: the result is 3 with cons false, 3 with dom
     * 15 and 2 with dom 25.
     */
    public static int monthsBetween(Date d1, Date d2, int dom, boolean cons)
    {
        int mb = 0;
        Calendar day1 = Calendar.getInstance();
        day1.setTime(d1);

        Calendar day2 = Calendar.getInstance();
        day2.setTime(d2);

        if (!day2.after(day1)) return 0;
        while (day2.after(day1))
        {
            day1.add(Calendar.MONTH, 1);
            if (day2.after(day1) || day2.equals(day1))
            {
                mb++;
            }
        }

        // The loop stops with day1 on or past d2; stepping back one month from past it gives the
        // last whole-month boundary, so diff is the leftover, and an exact landing leaves diff at
        // 0.
        if (day2.before(day1))
            day1.add(Calendar.MONTH, -1);
        int diff = daysBetween(day1.getTime(), day2.getTime());

        if (diff > 0)
        {
            if (cons == false)
                mb++;
            else
            {
                // A leftover exactly equal to dom does not add a month.
                mb = diff > dom ? mb + 1 : mb;
            }
        }

        return mb;
    }

    /**
     * From Android 10 onward returns the secure ANDROID_ID setting; below that it reads the
     * telephony device ID, falling back to the SIM serial number. context must be an Activity
     * because of the cast used for the permission request, and that request is asynchronous, so
     * the reads below run in the same call without waiting for an answer.
     */
    public static String getDeviceId(Context context)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        {
            return Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } else
        {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)
            {
                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CALL_PHONE}, 99);
            }
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String deviceId = telephonyManager.getDeviceId() != null ? telephonyManager.getDeviceId() : "";
            deviceId = deviceId != null ? deviceId : "";
            if (deviceId.length() == 0)
                deviceId = telephonyManager.getSimSerialNumber();
            // An ID made only of '0' characters is treated like a missing one and replaced by the
            // SIM serial.
            boolean all_zeros = deviceId.replace("0", "").length() == 0;
            if (all_zeros)
                deviceId = telephonyManager.getSimSerialNumber();
            return deviceId;
        }
    }

    /**
     * Builds a key from three MD5 digests: one of str, one of key and one of a code derived from
     * build-property lengths, so the same inputs can give different keys on devices whose build
     * strings differ in length.
     */
    public static String generateLicenseKey(String str, String key)
    {
        int i = 0;
        String licensekey = "";
        String [] digits = "7 5 3 1 8 6 4 2 9 0 7 5 3 1 8 6 4 2 9 0".split (" ");

        // After the "56" prefix come thirteen digits, each the last digit of one build string's
        // length; a 7-character model adds "7" and a 12-character one adds "2".
        String hsh_code = "56"
                + String.valueOf(android.os.Build.BOARD.length() % 10)
                + String.valueOf(android.os.Build.BRAND.length() % 10)
                + String.valueOf(android.os.Build.CPU_ABI.length() % 10)
                + String.valueOf(android.os.Build.DEVICE.length() % 10)
                + String.valueOf(android.os.Build.DISPLAY.length() % 10)
                + String.valueOf(android.os.Build.HOST.length() % 10)
                + String.valueOf(android.os.Build.ID.length() % 10)
                + String.valueOf(android.os.Build.MANUFACTURER.length() % 10)
                + String.valueOf(android.os.Build.MODEL.length() % 10)
                + String.valueOf(android.os.Build.PRODUCT.length() % 10)
                + String.valueOf(android.os.Build.TAGS.length() % 10)
                + String.valueOf(android.os.Build.TYPE.length() % 10)
                + String.valueOf(android.os.Build.USER.length() % 10);

        MessageDigest m = null;
        try {
            m = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        m.update(str.getBytes());
        byte s[] = m.digest();

        MessageDigest m1 = null;
        try {
            m1 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        m1.update(key.getBytes());
        byte s1[] = m1.digest();

        MessageDigest m2 = null;
        try {
            m2 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        m2.update(hsh_code.getBytes());
        byte s2[] = m2.digest();

        String r1 = "";
        String r2 = "";
        String p = "";
        int t = 0;

        // each round folds four digest bytes of every hash into one digit
        for (i = 0; i < 4; i++) {
            // Java bytes are signed, so each four-byte sum lies in -512..508 and % 255 keeps the
            // sign; the checks below lift negatives by 255. Example: -10, -20, 5 and 3 sum to -22,
            // which becomes 233.
            int b = (s[t] + s[t + 1] + s[t + 2] + s[t + 3]) % 255;
            int b1 = (s1[t] + s1[t + 1] + s1[t + 2] + s1[t + 3]) % 255;
            int b2 = (s2[t] + s2[t + 1] + s2[t + 2] + s2[t + 3]) % 255;
            t += 4;
            if (b < 0)
                b += 0xFF;
            if (b1 < 0)
                b1 += 0xFF;
            if (b2 < 0)
                b2 += 0xFF;

            // The byte cast and 0xFF mask leave values 0..254 unchanged, and % 20 picks one of the
            // twenty table entries; 233 selects index 13.
            p += digits[((byte) b & 0xFF) % 20];
            r1 += digits[((byte) b1 & 0xFF) % 20];
            r2 += digits[((byte) b2 & 0xFF) % 20];
        }

        // Interleaves the three four-digit strings, putting a space after p's second digit and
        // after r1's third, which yields three groups of four digits separated by single spaces,
        // 14 characters in all.
        for (i = 0; i < 4; i++) {
            licensekey = licensekey + p.charAt(i);
            licensekey = i == 1 ? licensekey + " " : licensekey;
            licensekey = licensekey + r1.charAt(i);
            licensekey = i == 2 ? licensekey + " " : licensekey;
            licensekey = licensekey + r2.charAt(i);
        }

        licensekey = licensekey.toUpperCase();
        return licensekey;
    }

    /**
     * The non-lenient dd/MM/yyyy parser rejects out-of-range parts such as day 31 in February or
     * month 13.
     */
    public static boolean isValidDate(String date) {
        final String DATE_FORMAT = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
        sdf.setLenient(false);

        try
        {
            sdf.parse(date.trim());
            return true;
        }
        catch (ParseException e) {
            return false;
        }
    }

    /**
     * When the text fails validation or parsing, the current date and time is returned instead of
     * null or an exception, so callers cannot tell bad input from today.
     */
    public static Date parseDate(String date) {
        Date dt = Calendar.getInstance().getTime();
        if (isValidDate(date)) {
            SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");

            try {
                return format.parse(date);
            } catch (ParseException e) {
                return dt;
            }
        } else {
            return dt;
        }
    }

    /**
     * Sums the sixteen signed digest bytes, reduces with % 255 keeping the sign, then wraps
     * through a byte cast and masks to 0..255 before % 20. Example: a sum of -300 gives -45, the
     * mask gives 211, and 211 % 20 selects index 11.
     */
    public static String computeCheckDigit(String str)
    {
        String[] digits = "4 8 3 7 2 6 1 5 9 0 4 8 3 7 2 6 1 5 9 0".split(" ");

        MessageDigest m = null;
        try {
            m = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        m.update(str.getBytes(), 0, str.length());
        byte[] bt = m.digest();

        int sum = 0;
        for (byte n : bt)
        {
            sum += (int)n;
        }

        byte nd = (byte)(sum % 255);
        String p = "" + digits[((int) nd & 0xFF) % 20];
        return  p;
    }

    /**
     * Produces twelve digits as six pairs, each followed by a space, trailing one included. Index
     * a walks 36 positions over the 16-byte digest, wrapping at 16, so round 5 reads bytes 15, 0
     * and 1.
     */
    public static String computeHashCode(String str)
    {
        String[] digits = "4 8 3 7 2 6 1 5 9 0 4 8 3 7 2 6 1 5 9 0".split (" ");

        MessageDigest m = null;
        try {
            m = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        m.update(str.getBytes(),0, str.length());
        byte bt[] = m.digest();

        int i;
        int a;
        String hsh_code = new String ("");
        // each digit sums three consecutive digest bytes, wrapping around the 16-byte digest
        for (i=0, a=0; i < 12; i++) {

            int b = (int) bt[a];
            a = (a + 1) % 16;
            int c = (int) bt[a];
            a = (a + 1) % 16;
            int d = (int) bt[a];
            a = (a + 1) % 16;

            // Three signed bytes sum to -384..381; a sum of 300 reduces to 45, and 45 % 20 selects
            // index 5.
            byte nd = (byte)( (b + c + d) % 255 );
            String p = digits[((int) nd & 0xFF) % 20];
            hsh_code += p;
            hsh_code = i % 2 > 0 ? hsh_code + " " : hsh_code;
        }
        return hsh_code;
    }

    /**
     * Opens hireman.jet under the given directory of external storage only when the file already
     * exists, so nothing is created here; otherwise a toast is shown and null returned.
     */
    public final SQLiteDatabase openHiremanDatabase(String dbDirectory) {
        File extStorDirectory = Environment.getExternalStorageDirectory();
        File file = new File(extStorDirectory, "/" + dbDirectory + "/hireman.jet");
        if (file.exists())
        {
            return  SQLiteDatabase.openOrCreateDatabase(file, null);
        }
        Toast.makeText(this, "Data file not exist", Toast.LENGTH_LONG).show();
        return null;
    }



    /**
     * Recurses into nested groups and styles only leaf TextViews and EditTexts, leaving other
     * views alone. widths is indexed by a child's position within its own parent, so every group
     * restarts at index 0 and widths needs an entry for each such position used.
     */
    public final void setColumnWidths(int widths[], ViewGroup vGroup)
    {
        for (int i = 0; i < vGroup.getChildCount(); i++) {
            if (vGroup.getChildAt(i) instanceof ViewGroup)
            {
                setColumnWidths(widths, (ViewGroup) vGroup.getChildAt(i));
            }
            else if (vGroup.getChildAt(i) instanceof TextView && !(vGroup.getChildAt(i) instanceof EditText))
            {
                TextView txtView = (TextView) vGroup.getChildAt(i);
                txtView.setTextColor(Color.BLACK);
                // The 5 by 5 size passed to the constructor is replaced at once by the width and
                // height set below.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(5, 5);
                layoutParams.width = widths[i];
                layoutParams.height = LinearLayout.LayoutParams.FILL_PARENT;
                txtView.setLayoutParams(layoutParams);
            }
            else if(vGroup.getChildAt(i) instanceof EditText)
            {
                EditText edtView = (EditText) vGroup.getChildAt(i);
                edtView.setTextColor(Color.BLACK);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(5, 5);
                layoutParams.width = widths[i];
                layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                edtView.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Same as openHiremanDatabase, but for hireref.jet.
     */
    public final SQLiteDatabase openHireRefDatabase(String dbDirectory) {
        File extStorDirectory = Environment.getExternalStorageDirectory();
        File file = new File(extStorDirectory, "/" + dbDirectory + "/hireref.jet");
        if (file.exists())
        {
            return  SQLiteDatabase.openOrCreateDatabase(file, null);
        }
        Toast.makeText(this, "Data file not exist", Toast.LENGTH_LONG).show();
        return null;
    }

    /**
     * Returns an empty string when the phone-state permission is not yet granted, after starting
     * an asynchronous request, so a caller must call again once it is granted; a null serial also
     * becomes an empty string.
     */
    public final String getSimSerialNumber2(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.READ_PHONE_STATE}, 99);
            return "";
        }
        TelephonyManager tMgr =(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        String simSrlno = tMgr.getSimSerialNumber();
        if (simSrlno == null)
            simSrlno = "";
        return simSrlno;
    }
}
