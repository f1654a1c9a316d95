/*
 * Static helpers for a media app. They broadcast byte or string commands through one relay action,
 * read this device's IP address from its network interfaces, and format times and feed dates. They
 * also check device model, running services, installed packages and a system property, and launch
 * equalizer and VU-meter components. The methods mostly stand alone: getIPAddress builds on
 * getIPAddress2Byte, goVuMeter and goEqualizer first call isAppInstalled, and isEqualizerEnable
 * runs getProp. The only shared state is the cached toast.
 */
package com.renmeren.rosepodcasts.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Toast;

import com.renmeren.remotecontrol.define.ControlConst;
import com.renmeren.rosepodcasts.BuildConfig;
import com.renmeren.rosepodcasts.RoseApp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.MissingFormatArgumentException;
import java.util.UnknownFormatConversionException;

public class Utils {

    /**
     * Packs value and mode into the last two bytes of a four-byte frame after two fixed header
     * bytes. Each int is cast to byte, so only its low eight bits survive (300 becomes 44). The
     * frame rides under "Value", with BR_KEY marking it as a byte command.
     */
    public static void sendCommand(Context context, int value, int mode) {
        byte[] byte_cmd = {
                (byte) 0xAA,
                (byte) 0x20,
                (byte) value,
                (byte) mode
        };

        Intent intent = new Intent("com.renmeren.common.ACTION_ROSE_UDP_WARE");
        intent.putExtra("BR_KEY", "com.renmeren.common.ACTION_ROSE_BYTE_COMMAND");
        intent.putExtra("Value", byte_cmd);
        context.sendBroadcast(intent);
    }

    /**
     * String counterpart of the byte command. It uses the same broadcast action, but BR_KEY marks
     * a string command and the text goes under BR_VALUE.
     */
    public static void sendCommand(Context context, String msg) {

        Intent intent = new Intent("com.renmeren.common.ACTION_ROSE_UDP_WARE");
        intent.putExtra("BR_KEY", "com.renmeren.common.ACTION_ROSE_STRING_COMMAND");
        intent.putExtra("BR_VALUE", msg);
        context.sendBroadcast(intent);
    }

    /**
     * Formats the first matching address from getIPAddress2Byte and returns null when none is
     * found. IPv4 bytes are masked to 0–255 and joined by dots, so byte -64 prints as 192.
     */
    public synchronized static String getIPAddress(boolean useIPv4) {
        byte[] ip = getIPAddress2Byte(useIPv4);
        if (ip == null) return null;

        StringBuffer result = new StringBuffer();
        for (byte b : ip) {
            if (useIPv4) {
                if (result.length() > 0)
                    result.append(".");
                result.append(Utils.StringFormat("%d", (b & 0x00FF)));
            } else {
                // Each group is four hex characters plus a colon, so the length is 4 mod 5 exactly
                // when a group is full and a colon is due. Lengths 4, 9 and 14 trigger it, and 0
                // never does.
                if (result.length() % 5 == 4)
                    result.append(":");
                // Two bytes to a group of four hex digits, so a 16-byte address yields 8 groups;
                // byte 0x0A prints as "0a" and -1 as "ff".
                result.append(Utils.StringFormat("%02x", b));
            }
        }

        return result.toString();
    }

    /**
     * A null format gives null, and no arguments return the format unchanged, so "%d" with no args
     * stays "%d". A missing argument or unknown conversion yields null instead of throwing. Other
     * format exceptions still propagate.
     */
    public static String StringFormat(String strFormat, Object... args) {
        String result = strFormat;
        if (strFormat == null) return null;
        if (args != null && args.length > 0) {
            try {
                result = String.format(strFormat, args);
            } catch (MissingFormatArgumentException e) {
                result = null;
            } catch (UnknownFormatConversionException e) {
                result = null;
            }
        }
        return result;
    }

    /**
     * Renders seconds as MM:SS below an hour and as HH:MM:SS from an hour on, capping at 99:59:59
     * once hours exceed 99. Example: 3725 gives minute 62, hour 1, minute 2 and seconds
     * 3725-3600-120=5, so "01:02:05"; 59 gives "00:59".
     */
    public static String secToTime(long sec) {
        // The value is cast to int before the check, so zero and negative values return "00:00".
        if (((int) sec) <= 0) return "00:00";
        String strTime;
        int secondsLeft = new Long(sec).intValue();
        int minute = secondsLeft / 60;
        if (minute < 60) {
            secondsLeft %= 60;
            strTime = Utils.unitFormat(minute) + ":" + Utils.unitFormat(secondsLeft);
        } else {
            int hour = minute / 60;
            if (hour > 99) return "99:59:59";
            minute %= 60;
            strTime = Utils.unitFormat(hour) + ":" + Utils.unitFormat(minute) + ":"
                    + Utils.unitFormat(secondsLeft - (hour * 3600) - (minute * 60));
        }
        return strTime;
    }

    /**
     * Zero-pads only 0–9 to two digits; negatives and values of 10 or more print as plain numbers,
     * so 7 gives "07" and 123 gives "123".
     */
    public static String unitFormat(int i) {
        String retStr;
        if (i >= 0 && i < 10) retStr = "0" + Integer.toString(i);
        else
            retStr = "" + i;
        return retStr;
    }

    /**
     * Walks every network interface, skipping unnamed ones and names starting with p2p or lo. It
     * returns the raw bytes of the first non-loopback address whose family matches useIPv4. The
     * family is inferred from the text form: a dot after the first character means IPv4. No match,
     * or any exception (printed), gives null.
     */
    synchronized public static byte[] getIPAddress2Byte(boolean useIPv4) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (TextUtils.isEmpty(intf.getName()))
                    continue;
                if (intf.getName().startsWith("p2p"))
                    continue;
                if (intf.getName().startsWith("lo"))
                    continue;

                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (addr.isLoopbackAddress())
                        continue;

                    String sAddr = addr.getHostAddress().toUpperCase();
                    boolean isIPv4 = false;

                    if (!TextUtils.isEmpty(sAddr)) isIPv4 = (sAddr.indexOf(".") > 0);

                    if (useIPv4 == isIPv4) return addr.getAddress();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Parses a date with English day and month names and a numeric zone offset, then reformats it
     * in the Korean-locale "yyyy.MM.dd , EEE" pattern. A null input gives an empty string.
     */
    public static String convertToRssDate(String date) {
        SimpleDateFormat rssdateformat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
        SimpleDateFormat postFormater = new SimpleDateFormat("yyyy.MM.dd , EEE", Locale.KOREA);
        String newDateStr = "";

        if (date != null) {
            try {
                newDateStr = postFormater.format(rssdateformat.parse(date));
            } catch (ParseException e) {
                // unparseable dates are returned unchanged
                newDateStr = date;
            }
        }
        return newDateStr;
    }

    /**
     * Reads a dimension resource through RoseApp's context and truncates the float pixel size
     * toward zero.
     */
    public static int getDimension(int res) {
        return (int) RoseApp.getContext().getResources().getDimension(res);
    }

    /**
     * @return true if system UI theme is right-to-left; false otherwise
     */
    static public boolean isRtl(Resources resources) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && resources.getConfiguration()
                .getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Converts DP units to pixels
     */
    public static int toPixels(Resources res, float unit) {
        // Multiplies by display density and truncates, so 10 dp at density 2.75 gives 27 px, not
        // 28.
        return (int) (unit * res.getDisplayMetrics().density);
    }

    /**
     * Converts SP units to pixels
     */
    public static int toScreenPixels(Resources res, float unit) {
        // Unlike toPixels, applyDimension also applies the user's font scale; the cast then
        // truncates the result.
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, unit, res.getDisplayMetrics());
    }

    /**
     * One toast is kept for the process and reused, so a new message replaces the text of the
     * existing toast rather than stacking a second one.
     */
    private static Toast sToast;
    public static void showToast(Context context, int resId) {
        if (sToast == null) {
            sToast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
        } else {
            sToast.setText(resId);
        }
        sToast.show();

        // Besides showing the toast locally, it broadcasts the same message text with the POD play
        // type and pop_type 0 to any receiver of that action.
        String type = ControlConst.PLAY_TYPE.POD.toString();
        context.sendBroadcast(new Intent()
                .setAction("com.renmeren.show.toast.noti")
                .putExtra("type", type)
                .putExtra("message", context.getString(resId))
                .putExtra("pop_type", 0));
    }

    public static String getRunActivityClassName(Context context) {
        ActivityManager am =(ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        // Reads the top activity of the first task returned for a limit of one; get(0) throws if
        // the list is empty.
        ActivityManager.RunningTaskInfo info = am.getRunningTasks(1).get(0);
        return info.topActivity.getClassName();
    }

    /**
     * Returns false only when className exactly equals MainActivity's full name, and true for
     * anything else. A null className throws.
     */
    public static boolean backPointCheck(String className){
        String[] activityArray = {
                "com.renmeren.rosepodcasts.ui.activity.MainActivity"
        };
        for (int i = 0; i < activityArray.length; i++){
            if (className.equals(activityArray[i])){
                return false;
            }
        }
        return true;
    }

    public static float getDialogLeftMargin() {
        float dlogMarginLeft = 0.1f;
        // Returns a left margin fraction of 0.1, or 0.16 on the model named MODEL_RS150.
        if (Build.MODEL.equals(BuildConfig.MODEL_RS150)) dlogMarginLeft = 0.16f;

        return dlogMarginLeft;
    }

    /**
     * Starts the VU-meter service only when its package is installed and that service class is not
     * already running. The isRotate extra carries bRotate.
     */
    public static void goVuMeter(Context context, boolean bRotate) {
        if (isAppInstalled(context, "com.renmeren.rosevumeter") == true) {
            String className = "com.renmeren.rosevumeter.VuMeterUIService";
            // Intent 선언
            Intent i = new Intent(Intent.ACTION_MAIN);
            // 위에 쌓인 액티비티를 정리하고 기존 인스턴스 재사용
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Extra 설정
            i.addCategory(Intent.CATEGORY_LAUNCHER);
            i.putExtra("isRotate", bRotate);
            if (isServiceRunningCheck(context, className) == false) {
                i.setComponent(new ComponentName("com.renmeren.rosevumeter", className));
                context.startService(i);
            }
        }
    }

  /**
   * Matches the exact class name against every running service the manager reports. A null list is
   * logged and treated as not running.
   */
  public static boolean isServiceRunningCheck(Context context, String serviceClassName) {
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo runningServiceInfo : services) {
                if (serviceClassName.equals(runningServiceInfo.service.getClassName())){
                    return true;
                }
            }
        } else {
            Log.d("isServiceRunningCheck", "manager.getRunningServices list is null");
        }

        return false;
    }

    /**
     * Opens the equalizer's main activity when that package is installed and otherwise does
     * nothing. Unlike goVuMeter, it makes no check for an already running instance.
     */
    public static void goEqualizer(Context context) {
        if (isAppInstalled(context, "com.renmeren.roseequalizer") == true) {
            // Intent 선언
            Intent i = new Intent(Intent.ACTION_MAIN);
            // 위에 쌓인 액티비티를 정리하고 기존 인스턴스 재사용
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);
            i.addCategory(Intent.CATEGORY_LAUNCHER);
            // Activity 실행

            i.setComponent(new ComponentName("com.renmeren.roseequalizer", "com.renmeren.roseequalizer.MainActivity"));
            context.startActivity(i);
        }
    }

    public static boolean isEqualizerEnable() {
        // The argument is a whole shell command. It runs once to test for output and again to
        // compare it, so the result is true only when the first output line is exactly "1".
        return getProp("getprop rose.audio.eq_enabled") != null ? (getProp("getprop rose.audio.eq_enabled").equals("1")) : false;
    }

    /**
     * True only on the models named MODEL_RS201 and MODEL_RS520; every other model gets false.
     */
    public static boolean isEqVisibleCheck() {
        Boolean isUse = false;
        switch (Build.MODEL) {
            case BuildConfig.MODEL_RS201:
            case BuildConfig.MODEL_RS520:
                isUse = true;
                break;
        }
        return isUse;
    }

    /**
     * Runs prop as a command line and returns only the first line of its standard output. It
     * returns null if the command printed nothing or exec threw an IOException.
     */
    public static String getProp(String prop) {
        String line = null;

        try {
            Process process = Runtime.getRuntime().exec(prop);
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 2048);
            line = reader.readLine();
            reader.close();
            process.destroy();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return line;
    }

    /**
     * Asks PackageManager for the package info. A NameNotFoundException means not installed; its
     * stack trace is printed and false is returned.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }
}
