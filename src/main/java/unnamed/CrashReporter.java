/*
 * Installs a process-wide uncaught-exception handler. On a crash it gathers a large text snapshot
 * into a string map: app and build details, both configurations, settings, preferences, logcat and
 * the system dropbox. It then posts a notification whose tap opens ActivityCrashReporter with that
 * map, and finally hands the exception to the handler that was installed before it. init must run
 * first: it stores the application context, saves the previous handler, and records the start time
 * and initial configuration that the report later uses. The same collectors serve buildReport for
 * on-demand reports, and sendReport URL-encodes such a map and posts it to a fixed report URL;
 * without a context a crash is forwarded with no report.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.DropBoxManager;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.callevex.ptm.R;
import com.callevex.ptm.crashreporter.ActivityCrashReporter;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class CrashReporter implements Thread.UncaughtExceptionHandler {
    /**
     * Lazily created singleton shared by init, detachContext and the static entry points;
     * getInstance creates it on first use and never replaces it afterwards.
     */
    private static CrashReporter instance = null;
    /**
     * Wall-clock milliseconds when init first installed the handler; addBuildInfo subtracts it
     * from the current time to report uptime, so it stays 0, and uptime counts from the epoch, if
     * init never installed the handler.
     */
    private static long startTime = 0L;
    /**
     * Configuration captured when the handler was first installed, reported as
     * ConfigurationInitial next to the current one; describeConfiguration prints the text null
     * while it is unset.
     */
    private static Configuration initialConfig = null;
    /**
     * Context used to build the report and post the notification; null means a crash is forwarded
     * to defaultHandler without any report.
     */
    private Context context = null;
    /**
     * Handler that was the process default before init replaced it; a crash handled here ends by
     * passing the exception on to it when it is not null, so its behavior still runs after the
     * report.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;
    /**
     * Set while uncaughtException is building a report; a call that finds it true returns at once.
     */
    private boolean reporting = false;

    /**
     * Returns the single instance, creating it on the first call; the new instance has no context
     * and no default handler until init or attachContext fills them.
     */
    public static CrashReporter getInstance() {
        if (instance == null) {
            instance = new CrashReporter();
        }
        return instance;
    }

    /**
     * Installs the singleton as default handler once per process and records the data the crash
     * report compares against later.
     */
    public static void init(Context context) {
        Logger.debug("CrashReporter", "Initing Crashreporter: " + context);
        // The application context is stored even when the handler is already installed, so a
        // repeated init refreshes the context.
        CrashReporter instance = getInstance();
        Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        instance.context = context.getApplicationContext(); 
        // The instanceof check keeps a second init from saving this class as its own previous
        // handler, which would make uncaughtException call itself again after reporting.
        if (!(defaultHandler instanceof CrashReporter)) {
        	instance.defaultHandler = defaultHandler;
        	Thread.setDefaultUncaughtExceptionHandler(instance);
        	// Captured only on the first install, so ConfigurationInitial and Uptime refer to
        	// startup rather than to the last init call.
        	initialConfig = instance.context.getResources().getConfiguration();
        	startTime = System.currentTimeMillis();
        }
    }
    
    /**
     * Only fills an empty slot: a context set by init or an earlier attach is kept, so replacing
     * it needs detachContext first. The context is stored as given, whereas init stores the
     * application context.
     */
    public final void attachContext(Context context) {
        if (this.context == null) {
            this.context = context;
            Logger.debug("CrashReporter", "setting new context: " + this.context);
        }
    }

    /**
     * Clears the context, so a later crash skips the report and goes straight to defaultHandler
     * until init or attachContext sets a new one.
     */
    public static void detachContext() {
        Logger.debug("CrashReporter", "Removing Context from Crashreporter: ");
        getInstance().context = null;
    }

    /**
     * Starts every report map with the package name, version name and version code as strings,
     * then a constant client tag and the current date as Date.toString renders it.
     */
    private static HashMap collectAppInfo(Context context) {
        HashMap hashMap = new HashMap();
        try {
            // If the package lookup fails, the three app keys are left out but the map is still
            // returned with the client and date entries.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            hashMap.put("app_name", packageInfo.packageName);
            hashMap.put("app_version", packageInfo.versionName);
            hashMap.put("app_build", String.valueOf(packageInfo.versionCode));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        hashMap.put("client", "np-dev");
        hashMap.put("reported_date", new Date().toString());
        return hashMap;
    }

    /**
     * Sends the map as a form-encoded body and returns true only when the body was written and the
     * whole response read without an IOException. setDoOutput makes the connection send a body,
     * which for HTTP turns the request into a POST. Exceptions other than IOException, such as a
     * ClassCastException from buildQuery, propagate to the caller, and the finally block still
     * closes both streams.
     */
    public static boolean sendReport(HashMap report) {
        URL url;
        InputStream inputStream = null;
        OutputStream outputStream = null;
        StringBuffer responseBuffer = new StringBuffer();
        boolean success;

        try {
            // The body is built before any connection is opened; an UnsupportedEncodingException
            // is an IOException, so it is caught below and the method returns false.
            String content = buildQuery(report);
            url = new URL("https://reports.example/bugreports/app/index.php/report/new");
            URLConnection conn = url.openConnection();
            conn.setDoOutput(true);
            outputStream = conn.getOutputStream();
            OutputStreamWriter writer = new OutputStreamWriter(outputStream);
            writer.write(content);
            // Flushing pushes the writer's buffered characters into the connection's stream before
            // the response is requested, so the whole body is sent.
            writer.flush();

            // For an HTTP connection, getInputStream throws an IOException when the server answers
            // with an error status, so such a reply ends in false.
            inputStream = conn.getInputStream();

            // the response is read but not used
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            while ((line = reader.readLine()) != null) {
                responseBuffer.append(line);
            }

            // Reached only after the body was sent and the reply was read to its end.
            success = true;
        } catch (MalformedURLException e) {
            Logger.error("CrashReporter", "MalformedURLException: ", e);
            success = false;
        } catch (IOException e) {
            Logger.error("CrashReporter", "IOException: ", e);
            success = false;
        } finally {
            // Runs whatever happened; when the failure came before a stream was opened, the
            // corresponding variable is still null here.
            IoUtils.closeQuietly(inputStream);
            IoUtils.closeQuietly(outputStream);
        }

        return success;
    }
    
    /**
     * Joins the map into key=value pairs separated by ampersands, URL-encoding both sides as UTF-8
     * and skipping null values. Pair order follows the HashMap's iteration order, which is
     * unspecified. Example: a map of a to "x y", b to null and c to "1" gives a=x+y&c=1 or
     * c=1&a=x+y, since URLEncoder writes a space as a plus. Keys and values must be Strings, or
     * the casts in the loop throw ClassCastException.
     */
    private static String buildQuery(HashMap data)  throws UnsupportedEncodingException
	{
	    StringBuilder sb = new StringBuilder();
	    boolean first = true;
	    
	    Set<String> keys = data.keySet();
		for (String key : keys) {
	    	String value = (String) data.get(key);
		    // A null value, such as a missing exception message, drops its key instead of sending
		    // the text null.
		    if(value == null) {
		        continue;
		    }
		    // The first flag puts an ampersand before every written pair but the first, so skipped
		    // nulls never leave a leading or doubled separator.
		    if(!first) {
		        sb.append("&");
		    } else {
		        first = false;
		    }
		    sb.append(URLEncoder.encode(key, "UTF-8")).append("=")
	           .append(URLEncoder.encode(value, "UTF-8"));
	    }
	    return sb.toString();
	}

    /**
     * Builds the crash map: app info, build and environment sections, storage sizes and the last
     * 5000 logcat lines of the main buffer, then the exception data and fixed type and source
     * tags. It runs inside the crashing process, and a collector that throws aborts the whole
     * report; uncaughtException catches that and still forwards the exception.
     */
    private static HashMap buildCrashReport(Context context, String threadName, Throwable e) {
      HashMap log = collectAppInfo(context);
        
        //Add basic information to log
        addBuildInfo(context, log);
        addMemoryInfo(log);
        addLogcat(log, "LogCat", 5000, "main");

        
        //Add thrown exception
        log.put("stackTrace", stackTraceToString(e));
        // The loop walks e down to the innermost cause and rewrites stackTraceCause1 on each step,
        // so that entry ends holding the innermost cause's trace. The message and class name put
        // below also come from that innermost cause: a RuntimeException caused by an IOException
        // yields the IOException's message and class name.
        while(e.getCause() != null)
        {
            e = e.getCause();
            log.put("stackTraceCause1", stackTraceToString(e));
        }
        // getMessage may return null; buildQuery drops such a key when the map is sent.
        log.put("ExceptionMessage", e.getMessage());
        log.put("ExceptionName", e.getClass().getName());
        log.put("ThreadName", threadName);

        //Add information about bug type and source of bugreport
        log.put("BugType", "crash");
        log.put("Source", "Android");

        return log;
    }

    
    /**
     * Reports free and total bytes of the data partition as decimal strings, each being block size
     * times block count.
     */
    private static void addMemoryInfo(HashMap log) {
        //Memory information
        StatFs rootStats = new StatFs(Environment.getDataDirectory().getPath());
        // The block size is widened to long before multiplying, so the products do not overflow
        // int: 4096 bytes times 2,000,000 blocks gives 8,192,000,000, far past the int range.
        long size = rootStats.getBlockSize();
        long availableRootSize = size * rootStats.getAvailableBlocks();
        long totalRootSize = size * rootStats.getBlockCount();
        log.put("AvaliableInternalMemory", String.valueOf(availableRootSize));
        log.put("TotalInternalMemory", String.valueOf(totalRootSize));
    }
    
    /**
     * Adds most of the device snapshot, each section as newline-separated text under its own key:
     * Build, both configurations, DisplayMetrics, Uptime, DeviceFeatures, Environment,
     * SharedPreferences, DumpsysMeminfo, Setting1, Setting2 and Dropbox. DeviceFeatures and
     * Dropbox sit behind wider catches and can be missing from the map entirely, while a meminfo
     * failure stores an error text instead.
     */
    @SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
    private static void addBuildInfo(Context context, HashMap log){
    	
        //Crashreporter initial data
        log.put("PrivateDir", context.getFilesDir().getAbsolutePath());
        
        //Build information (System properties)
        StringBuilder buildInfo = new StringBuilder();
        buildInfo.append("BOARD=" + Build.BOARD + "\n");
        // When the running platform lacks a Build field, linking fails at that line with
        // NoSuchFieldError, and only that entry is skipped instead of the whole report failing.
        try {
            buildInfo.append("BOOTLOADER=" + Build.BOOTLOADER + "\n");
        } catch (NoSuchFieldError ex) {
        }
        buildInfo.append("BRAND=" + Build.BRAND + "\n");
        buildInfo.append("CPU_ABI=" + Build.CPU_ABI + "\n");
        try {
            buildInfo.append("CPU_ABI2=" + Build.CPU_ABI2 + "\n");
        } catch (NoSuchFieldError ex) {
        }
        buildInfo.append("DEVICE=" + Build.DEVICE + "\n");
        buildInfo.append("DISPLAY=" + Build.DISPLAY + "\n");
        try {
            buildInfo.append("FINGERPRINT=" + Build.FINGERPRINT + "\n");
        } catch (NoSuchFieldError ex) {
        }
        try {
            buildInfo.append("HARDWARE=" + Build.HARDWARE + "\n");
        } catch (NoSuchFieldError ex) {
        }
        buildInfo.append("HOST=" + Build.HOST + "\n");
        buildInfo.append("ID=" + Build.ID + "\n");
        buildInfo.append("MANUFACTURER=" + Build.MANUFACTURER + "\n");
        buildInfo.append("MODEL=" + Build.MODEL + "\n");
        buildInfo.append("PRODUCT=" + Build.PRODUCT + "\n" );
        try {
            buildInfo.append("RADIO=" + Build.RADIO + "\n");
        } catch (NoSuchFieldError ex) {
        }
        try {
            buildInfo.append("SERIAL=" + Build.SERIAL + "\n");
        } catch (NoSuchFieldError ex) {
        }
        buildInfo.append("TAGS=" + Build.TAGS + "\n");
        buildInfo.append("TIME=" + Build.TIME + "\n");
        buildInfo.append("TYPE=" + Build.TYPE + "\n");
        buildInfo.append("USER=" + Build.USER + "\n");
        // Same pattern for a method: NoSuchMethodError leaves out only this line.
        try {
            buildInfo.append("RadioVersion=" + Build.getRadioVersion() + "\n");
        } catch (NoSuchMethodError ex) {
        }
        buildInfo.append("VERSION.CODENAME=" + Build.VERSION.CODENAME + "\n");
        buildInfo.append("VERSION.INCREMENTAL=" + Build.VERSION.INCREMENTAL + "\n");
        buildInfo.append("VERSION.RELEASE=" + Build.VERSION.RELEASE + "\n");
        buildInfo.append("SDK_INT=" + Build.VERSION.SDK_INT + "\n");
        // The Build section is stored before the slower sections below, but an exception in any of
        // them still aborts the whole method.
        log.put("Build", buildInfo.toString());

        //Android Configuration information (android.res.Configuration)
        log.put("ConfigurationInitial", describeConfiguration(initialConfig));
        log.put("ConfigurationCurrent", describeConfiguration(context.getResources().getConfiguration()));

        //Display Metrics information (android.util.DisplayMetrics)
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        StringBuilder displayInfo = new StringBuilder();
        displayInfo.append("density=" + dm.density + "\n");

        // Only the five named densities get a label; any other dpi value is printed as its number
        // inside the UNKNOWN marker.
        switch (dm.densityDpi) {
            case DisplayMetrics.DENSITY_HIGH:
                displayInfo.append("densityDpi=DENSITY_HIGH\n");
                break;
            case DisplayMetrics.DENSITY_LOW:
                displayInfo.append("densityDpi=DENSITY_LOW\n");
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                displayInfo.append("densityDpi=DENSITY_MEDIUM\n");
                break;
            case DisplayMetrics.DENSITY_TV:
                displayInfo.append("densityDpi=DENSITY_TV\n");
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                displayInfo.append("densityDpi=DENSITY_XHIGH\n");
                break;
            default:
                displayInfo.append("densityDpi=(UNKNOWN=" + dm.densityDpi + ")\n");
                break;
        }
        displayInfo.append("scaledDensity=" + dm.scaledDensity + "\n");
        displayInfo.append("heightPixels=" + dm.heightPixels + "\n");
        displayInfo.append("widthPixels=" + dm.widthPixels + "\n");

        displayInfo.append("xdpi=" + dm.xdpi + "\n");
        displayInfo.append("ydpi=" + dm.ydpi + "\n");
        log.put("DisplayMetrics", displayInfo.toString());

        // Integer division truncates: 125,900 ms since startTime gives 125 seconds.
        log.put("Uptime", String.valueOf(((System.currentTimeMillis() - startTime) / 1000)) + " seconds");

        try {
            StringBuilder featuresInfo = new StringBuilder();
            PackageManager pManager = context.getPackageManager();
            FeatureInfo[] fi = pManager.getSystemAvailableFeatures();
            // The platform answers null when it lists no features.
            if (fi != null) for (FeatureInfo f : fi) {
                if (f.name != null) {
                    featuresInfo.append(f.name + "\n");
                } else {
                    // a feature without a name describes the OpenGL ES version
                    try {
						// The method is looked up reflectively and its result cast to String; any
						// failure is logged as a warning and only that entry is skipped, while the
						// other features are still listed.
						Method getGlEsVersion = f.getClass().getMethod("getGlEsVersion");
						Object invoke = getGlEsVersion.invoke(f);
	                    featuresInfo.append("glEsVersion=" + (String) invoke + "\n");
					} catch (Exception e) {
						Logger.warn("CrashReporter", "Exception: ", e);
					}
                }
            }
            // Put only when the listing completed; a NoSuchMethodError from the package manager
            // leaves DeviceFeatures out of the map.
            log.put("DeviceFeatures", featuresInfo.toString());

        } catch (NoSuchMethodError ex) {
            //Do nothing
        }

        StringBuilder environmentInfo = new StringBuilder();
        //Environment information (android.os.Environment)
        environmentInfo.append("getExternalStorageState=" + Environment.getExternalStorageState() + "\n");

        environmentInfo.append("getDataDirectory=" + Environment.getDataDirectory().getAbsolutePath() + "\n");
        environmentInfo.append("getDownloadCacheDirectory=" + Environment.getDownloadCacheDirectory().getAbsolutePath() + "\n");
        environmentInfo.append("getExternalStorageDirectory=" + Environment.getExternalStorageDirectory().getAbsolutePath() + "\n");
        environmentInfo.append("getRootDirectory=" + Environment.getRootDirectory().getAbsolutePath() + "\n");

        // Each Environment call that may be absent on the running platform is guarded so only its
        // own line is dropped.
        try {
            environmentInfo.append("isExternalStorageEmulated=" + Environment.isExternalStorageEmulated() + "\n");
        } catch (NoSuchMethodError ex) {
        }

        try {
            environmentInfo.append("isExternalStorageRemovable=" + Environment.isExternalStorageRemovable() + "\n");
        } catch (NoSuchMethodError ex) {
        }

        // File.list returns null when /mnt is not a readable directory, and the line is then
        // omitted; otherwise every entry is followed by a comma and a space, the last one
        // included.
        File mntFile = new File("/mnt");
        if (mntFile.list() != null) {
            environmentInfo.append("mntFiles: ");
            for (String name : mntFile.list()) {
                environmentInfo.append(name + ", ");
            }
            environmentInfo.append("\n");
        }
        log.put("Environment", environmentInfo.toString());

        StringBuilder prefInfo = new StringBuilder();
        // Every entry of the default shared preferences is copied, with each value rendered
        // through string concatenation, so whatever the app stores there appears in the report.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        Map<String, ?> elements = sharedPref.getAll();
        Set<String> keySet = elements.keySet();
        for (String key : keySet) {
            prefInfo.append(key + "=\"" + elements.get(key) + "\"" + "\n");
        }
        log.put("SharedPreferences", prefInfo.toString());

        //Memory usage of this process
        try {
            // runCommand catches its own IOException and returns the error text, so this catch
            // handles other failures, such as an exception thrown while starting the process.
            String dumpsysMeminfo = runCommand(new String[]{"dumpsys", "meminfo", context.getPackageName()});
            log.put("DumpsysMeminfo", dumpsysMeminfo);
            Logger.debug("CrashReporter", "DumpsysMeminfo: " + dumpsysMeminfo);
        } catch (Exception ex) {
            Logger.error("CrashReporter", "Exception: error while reading Dumpsys Meminfo: ", ex);
            log.put("DumpsysMeminfo", "\n---------\n (Exception: error while reading Dumpsys Meminfo:\n" + stackTraceToString(ex) + ")");
        }

        // Settings.System.getString returns null for a name the device does not store, and such a
        // setting appears as the text null.
        ContentResolver contentResolver = context.getContentResolver();
        StringBuilder settingSystem = new StringBuilder();
        //Settings.System

        settingSystem.append("ACCELEROMETER_ROTATION: " + Settings.System.getString(contentResolver, "accelerometer_rotation") + "\n");
        settingSystem.append("AIRPLANE_MODE_ON: " + Settings.System.getString(contentResolver, "airplane_mode_on") + "\n");
        settingSystem.append("AIRPLANE_MODE_RADIOS: " + Settings.System.getString(contentResolver, "airplane_mode_radios") + "\n");
        try {
            settingSystem.append("ALARM_ALERT: " + Settings.System.getString(contentResolver, "alarm_alert") + "\n");
        } catch (NoSuchFieldError ex) {
        }

        settingSystem.append("ALWAYS_FINISH_ACTIVITIES: " + Settings.System.getString(contentResolver, "always_finish_activities") + "\n");
        settingSystem.append("APPEND_FOR_LAST_AUDIBLE: " + Settings.System.getString(contentResolver, "_last_audible") + "\n");
        try {
            settingSystem.append("AUTO_TIME: " + Settings.System.getString(contentResolver, "auto_time") + "\n");
        } catch (NoSuchFieldError ex) {
        }

        settingSystem.append("AUTO_TIME_ZONE: " + Settings.System.getString(contentResolver, "auto_time_zone") + "\n");
        settingSystem.append("BLUETOOTH_DISCOVERABILITY: " + Settings.System.getString(contentResolver, "bluetooth_discoverability") + "\n");
        settingSystem.append("BLUETOOTH_DISCOVERABILITY_TIMEOUT: " + Settings.System.getString(contentResolver, "bluetooth_discoverability_timeout") + "\n");
        settingSystem.append("DATE_FORMAT: " + Settings.System.getString(contentResolver, "date_format") + "\n");
        settingSystem.append("DEBUG_APP: " + Settings.System.getString(contentResolver, "debug_app") + "\n");
        settingSystem.append("DIM_SCREEN: " + Settings.System.getString(contentResolver, "dim_screen") + "\n");
        settingSystem.append("DTMF_TONE_WHEN_DIALING: " + Settings.System.getString(contentResolver, "dtmf_tone") + "\n");
        settingSystem.append("END_BUTTON_BEHAVIOR: " + Settings.System.getString(contentResolver, "end_button_behavior") + "\n");
        settingSystem.append("FONT_SCALE: " + Settings.System.getString(contentResolver, "font_scale") + "\n");
        settingSystem.append("HAPTIC_FEEDBACK_ENABLED: " + Settings.System.getString(contentResolver, "haptic_feedback_enabled") + "\n");
        settingSystem.append("MODE_RINGER: " + Settings.System.getString(contentResolver, "mode_ringer") + "\n");
        settingSystem.append("MODE_RINGER_STREAMS_AFFECTED: " + Settings.System.getString(contentResolver, "mode_ringer_streams_affected") + "\n");
        settingSystem.append("MUTE_STREAMS_AFFECTED: " + Settings.System.getString(contentResolver, "mute_streams_affected") + "\n");
        settingSystem.append("NEXT_ALARM_FORMATTED: " + Settings.System.getString(contentResolver, "next_alarm_formatted") + "\n");
        settingSystem.append("NOTIFICATION_SOUND: " + Settings.System.getString(contentResolver, "notification_sound") + "\n");
        settingSystem.append("RADIO_BLUETOOTH: " + Settings.System.getString(contentResolver, "bluetooth") + "\n");
        settingSystem.append("RADIO_CELL: " + Settings.System.getString(contentResolver, "cell") + "\n");
        try {
            settingSystem.append("RADIO_NFC: " + Settings.System.getString(contentResolver, "nfc") + "\n");
        } catch (NoSuchFieldError ex) {
        }

        settingSystem.append("RADIO_WIFI: " + Settings.System.getString(contentResolver, "wifi") + "\n");
        settingSystem.append("RINGTONE: " + Settings.System.getString(contentResolver, "ringtone") + "\n");
        settingSystem.append("SCREEN_BRIGHTNESS: " + Settings.System.getString(contentResolver, "screen_brightness") + "\n");
        try {
            settingSystem.append("SCREEN_BRIGHTNESS_MODE: " + Settings.System.getString(contentResolver, "screen_brightness_mode") + "\n");
        } catch (NoSuchFieldError ex) {
        }

        settingSystem.append("SCREEN_OFF_TIMEOUT: " + Settings.System.getString(contentResolver, "screen_off_timeout") + "\n");
        settingSystem.append("SETUP_WIZARD_HAS_RUN: " + Settings.System.getString(contentResolver, "setup_wizard_has_run") + "\n");
        settingSystem.append("SHOW_GTALK_SERVICE_STATUS: " + Settings.System.getString(contentResolver, "SHOW_GTALK_SERVICE_STATUS") + "\n");
        settingSystem.append("SHOW_PROCESSES: " + Settings.System.getString(contentResolver, "show_processes") + "\n");
        settingSystem.append("SOUND_EFFECTS_ENABLED: " + Settings.System.getString(contentResolver, "sound_effects_enabled") + "\n");
        settingSystem.append("STAY_ON_WHILE_PLUGGED_IN: " + Settings.System.getString(contentResolver, "stay_on_while_plugged_in") + "\n");
        settingSystem.append("SYS_PROP_SETTING_VERSION: " + Settings.System.getString(contentResolver, "sys.settings_system_version") + "\n");
        settingSystem.append("TEXT_AUTO_CAPS: " + Settings.System.getString(contentResolver, "auto_caps") + "\n");
        settingSystem.append("TEXT_AUTO_PUNCTUATE: " + Settings.System.getString(contentResolver, "auto_punctuate") + "\n");

        settingSystem.append("TEXT_AUTO_REPLACE: " + Settings.System.getString(contentResolver, "auto_replace") + "\n");
        settingSystem.append("TEXT_SHOW_PASSWORD: " + Settings.System.getString(contentResolver, "show_password") + "\n");
        settingSystem.append("TIME_12_24: " + Settings.System.getString(contentResolver, "time_12_24") + "\n");
        settingSystem.append("TRANSITION_ANIMATION_SCALE: " + Settings.System.getString(contentResolver, "transition_animation_scale") + "\n");
        try {
            settingSystem.append("USER_ROTATION: " + Settings.System.getString(contentResolver, "user_rotation") + "\n");
        } catch (NoSuchFieldError ex) {
        }

        settingSystem.append("VIBRATE_ON: " + Settings.System.getString(contentResolver, "vibrate_on") + "\n");
        settingSystem.append("VOLUME_ALARM: " + Settings.System.getString(contentResolver, "volume_alarm") + "\n");
        try {
            settingSystem.append("VOLUME_BLUETOOTH_SCO: " + Settings.System.getString(contentResolver, "volume_bluetooth_sco") + "\n");
        } catch (NoSuchFieldError ex) {
        }

        settingSystem.append("VOLUME_MUSIC: " + Settings.System.getString(contentResolver, "volume_music") + "\n");
        settingSystem.append("VOLUME_NOTIFICATION: " + Settings.System.getString(contentResolver, "volume_notification") + "\n");
        settingSystem.append("VOLUME_RING: " + Settings.System.getString(contentResolver, "volume_ring") + "\n");
        settingSystem.append("VOLUME_SYSTEM: " + Settings.System.getString(contentResolver, "volume_system") + "\n");
        settingSystem.append("VOLUME_VOICE: " + Settings.System.getString(contentResolver, "volume_voice") + "\n");

        settingSystem.append("VALUE: " + Settings.System.getString(contentResolver, "value") + "\n");
        settingSystem.append("WAIT_FOR_DEBUGGER: " + Settings.System.getString(contentResolver, "wait_for_debugger") + "\n");
        settingSystem.append("WALLPAPER_ACTIVITY: " + Settings.System.getString(contentResolver, "wallpaper_activity") + "\n");
        settingSystem.append("WIFI_SLEEP_POLICY: " + Settings.System.getString(contentResolver, "wifi_sleep_policy") + "\n");
        settingSystem.append("WIFI_STATIC_DNS1: " + Settings.System.getString(contentResolver, "wifi_static_dns1") + "\n");
        settingSystem.append("WIFI_STATIC_DNS2: " + Settings.System.getString(contentResolver, "wifi_static_dns2") + "\n");
        settingSystem.append("WIFI_STATIC_GATEWAY: " + Settings.System.getString(contentResolver, "wifi_static_gateway") + "\n");
        settingSystem.append("WIFI_STATIC_IP: " + Settings.System.getString(contentResolver, "wifi_static_ip") + "\n");
        settingSystem.append("WIFI_STATIC_NETMASK: " + Settings.System.getString(contentResolver, "wifi_static_netmask") + "\n");
        settingSystem.append("WIFI_USE_STATIC_IP: " + Settings.System.getString(contentResolver, "wifi_use_static_ip") + "\n");
        settingSystem.append("WINDOW_ANIMATION_SCALE: " + Settings.System.getString(contentResolver, "window_animation_scale") + "\n");

        // Setting1 holds the System table and Setting2, below, the Secure table.
        log.put("Setting1", settingSystem.toString());

        StringBuilder settingSecure = new StringBuilder();
        //Settings.Secure

        settingSecure.append("ACCESSIBILITY_ENABLED: " + Settings.Secure.getString(contentResolver, "accessibility_enabled") + "\n");
        settingSecure.append("ADB_ENABLED: " + Settings.Secure.getString(contentResolver, "adb_enabled") + "\n");
        settingSecure.append("ALLOW_MOCK_LOCATION: " + Settings.Secure.getString(contentResolver, "mock_location") + "\n");
        try {
            settingSecure.append("ALLOWED_GEOLOCATION_ORIGINS: " + Settings.Secure.getString(contentResolver, "allowed_geolocation_origins") + "\n");
        } catch (NoSuchFieldError ex) {
        }

        settingSecure.append("ANDROID_ID: " + Settings.Secure.getString(contentResolver, "android_id") + "\n");
        settingSecure.append("BACKGROUND_DATA: " + Settings.Secure.getString(contentResolver, "background_data") + "\n");
        settingSecure.append("BLUETOOTH_ON: " + Settings.Secure.getString(contentResolver, "bluetooth_on") + "\n");
        settingSecure.append("DATA_ROAMING: " + Settings.Secure.getString(contentResolver, "data_roaming") + "\n");
        settingSecure.append("DEFAULT_INPUT_METHOD: " + Settings.Secure.getString(contentResolver, "default_input_method") + "\n");
        settingSecure.append("DEVICE_PROVISIONED: " + Settings.Secure.getString(contentResolver, "device_provisioned") + "\n");
        settingSecure.append("ENABLED_ACCESSIBILITY_SERVICES: " + Settings.Secure.getString(contentResolver, "enabled_accessibility_services") + "\n");
        settingSecure.append("ENABLED_INPUT_METHODS: " + Settings.Secure.getString(contentResolver, "enabled_input_methods") + "\n");
        settingSecure.append("HTTP_PROXY: " + Settings.Secure.getString(contentResolver, "http_proxy") + "\n");
        try {
            settingSecure.append("INPUT_METHOD_SELECTOR_VISIBILITY: " + Settings.Secure.getString(contentResolver, "input_method_selector_visibility") + "\n");
        } catch (NoSuchFieldError ex) {
        }

        settingSecure.append("INSTALL_NON_MARKET_APPS: " + Settings.Secure.getString(contentResolver, "install_non_market_apps") + "\n");
        settingSecure.append("LOCATION_PROVIDERS_ALLOWED: " + Settings.Secure.getString(contentResolver, "location_providers_allowed") + "\n");
        try {
            settingSecure.append("LOCK_PATTERN_ENABLED: " + Settings.Secure.getString(contentResolver, "lock_pattern_autolock") + "\n");
        } catch (NoSuchFieldError ex) {
        }

        try {
            settingSecure.append("LOCK_PATTERN_TACTILE_FEEDBACK_ENABLED: " + Settings.Secure.getString(contentResolver, "lock_pattern_tactile_feedback_enabled") + "\n");
        } catch (NoSuchFieldError ex) {
        }

        try {
            settingSecure.append("LOCK_PATTERN_VISIBLE: " + Settings.Secure.getString(contentResolver, "lock_pattern_visible_pattern") + "\n");
        } catch (NoSuchFieldError ex) {
        }

        settingSecure.append("NETWORK_PREFERENCE: " + Settings.Secure.getString(contentResolver, "network_preference") + "\n");
        settingSecure.append("PARENTAL_CONTROL_ENABLED: " + Settings.Secure.getString(contentResolver, "parental_control_enabled") + "\n");
        settingSecure.append("PARENTAL_CONTROL_LAST_UPDATE: " + Settings.Secure.getString(contentResolver, "parental_control_last_update") + "\n");
        settingSecure.append("PARENTAL_CONTROL_REDIRECT_URL: " + Settings.Secure.getString(contentResolver, "parental_control_redirect_url") + "\n");
        try {
            settingSecure.append("SELECTED_INPUT_METHOD_SUBTYPE: " + Settings.Secure.getString(contentResolver, "selected_input_method_subtype") + "\n");
        } catch (NoSuchFieldError ex) {
        }

        settingSecure.append("SETTINGS_CLASSNAME: " + Settings.Secure.getString(contentResolver, "settings_classname") + "\n");
        settingSecure.append("SYS_PROP_SETTING_VERSION: " + Settings.Secure.getString(contentResolver, "sys.settings_secure_version") + "\n");
        try {
            settingSecure.append("TOUCH_EXPLORATION_ENABLED: " + Settings.Secure.getString(contentResolver, "touch_exploration_enabled") + "\n");
        } catch (NoSuchFieldError ex) {
        }

        settingSecure.append("TTS_DEFAULT_COUNTRY: " + Settings.Secure.getString(contentResolver, "tts_default_country") + "\n");
        settingSecure.append("TTS_DEFAULT_LANG: " + Settings.Secure.getString(contentResolver, "tts_default_lang") + "\n");
        settingSecure.append("TTS_DEFAULT_PITCH: " + Settings.Secure.getString(contentResolver, "tts_default_pitch") + "\n");
        settingSecure.append("TTS_DEFAULT_RATE: " + Settings.Secure.getString(contentResolver, "tts_default_rate") + "\n");
        settingSecure.append("TTS_DEFAULT_SYNTH: " + Settings.Secure.getString(contentResolver, "tts_default_synth") + "\n");
        settingSecure.append("TTS_DEFAULT_VARIANT: " + Settings.Secure.getString(contentResolver, "tts_default_variant") + "\n");
        try {
            settingSecure.append("TTS_ENABLED_PLUGINS: " + Settings.Secure.getString(contentResolver, "tts_enabled_plugins") + "\n");
        } catch (NoSuchFieldError ex) {
        }

        settingSecure.append("TTS_USE_DEFAULTS: " + Settings.Secure.getString(contentResolver, "tts_use_defaults") + "\n");
        settingSecure.append("USB_MASS_STORAGE_ENABLED: " + Settings.Secure.getString(contentResolver, "usb_mass_storage_enabled") + "\n");
        settingSecure.append("USE_GOOGLE_MAIL: " + Settings.Secure.getString(contentResolver, "use_google_mail") + "\n");
        settingSecure.append("WIFI_MAX_DHCP_RETRY_COUNT: " + Settings.Secure.getString(contentResolver, "wifi_max_dhcp_retry_count") + "\n");
        settingSecure.append("WIFI_MOBILE_DATA_TRANSITION_WAKELOCK_TIMEOUT_MS: " + Settings.Secure.getString(contentResolver, "wifi_mobile_data_transition_wakelock_timeout_ms") + "\n");
        settingSecure.append("WIFI_NETWORKS_AVAILABLE_NOTIFICATION_ON: " + Settings.Secure.getString(contentResolver, "wifi_networks_available_notification_on") + "\n");
        settingSecure.append("WIFI_NETWORKS_AVAILABLE_REPEAT_DELAY: " + Settings.Secure.getString(contentResolver, "wifi_networks_available_repeat_delay") + "\n");
        settingSecure.append("WIFI_NUM_OPEN_NETWORKS_KEPT: " + Settings.Secure.getString(contentResolver, "wifi_num_open_networks_kept") + "\n");
        settingSecure.append("WIFI_ON: " + Settings.Secure.getString(contentResolver, "wifi_on") + "\n");
        settingSecure.append("WIFI_WATCHDOG_ACCEPTABLE_PACKET_LOSS_PERCENTAGE: " + Settings.Secure.getString(contentResolver, "wifi_watchdog_acceptable_packet_loss_percentage") + "\n");
        settingSecure.append("WIFI_WATCHDOG_AP_COUNT: " + Settings.Secure.getString(contentResolver, "wifi_watchdog_ap_count") + "\n");
        settingSecure.append("WIFI_WATCHDOG_BACKGROUND_CHECK_DELAY_MS: " + Settings.Secure.getString(contentResolver, "wifi_watchdog_background_check_delay_ms") + "\n");
        settingSecure.append("WIFI_WATCHDOG_BACKGROUND_CHECK_ENABLED: " + Settings.Secure.getString(contentResolver, "wifi_watchdog_background_check_enabled") + "\n");
        settingSecure.append("WIFI_WATCHDOG_BACKGROUND_CHECK_TIMEOUT_MS: " + Settings.Secure.getString(contentResolver, "wifi_watchdog_background_check_timeout_ms") + "\n");
        settingSecure.append("WIFI_WATCHDOG_INITIAL_IGNORED_PING_COUNT: " + Settings.Secure.getString(contentResolver, "wifi_watchdog_initial_ignored_ping_count") + "\n");
        settingSecure.append("WIFI_WATCHDOG_MAX_AP_CHECKS: " + Settings.Secure.getString(contentResolver, "wifi_watchdog_max_ap_checks") + "\n");
        settingSecure.append("WIFI_WATCHDOG_ON: " + Settings.Secure.getString(contentResolver, "wifi_watchdog_on") + "\n");
        settingSecure.append("WIFI_WATCHDOG_PING_COUNT: " + Settings.Secure.getString(contentResolver, "wifi_watchdog_ping_count") + "\n");
        settingSecure.append("WIFI_WATCHDOG_PING_DELAY_MS: " + Settings.Secure.getString(contentResolver, "wifi_watchdog_ping_delay_ms") + "\n");
        settingSecure.append("WIFI_WATCHDOG_PING_TIMEOUT_MS: " + Settings.Secure.getString(contentResolver, "wifi_watchdog_ping_timeout_ms") + "\n");
        settingSecure.append("WIFI_WATCHDOG_WATCH_LIST: " + Settings.Secure.getString(contentResolver, "wifi_watchdog_watch_list") + "\n");

        log.put("Setting2", settingSecure.toString());

        StringBuilder dropbox = new StringBuilder();
        // If the service lookup or the dropbox reads fail, the catch below logs a warning and the
        // Dropbox key is left out.
        DropBoxManager dropBoxManager = (DropBoxManager)context.getSystemService(Context.DROPBOX_SERVICE);
        try {
            // entries of the last 20 minutes
            long t = System.currentTimeMillis() - (1000 * 60 * 20);
            DropBoxManager.Entry entry = dropBoxManager.getNextEntry(null, t);
            while (entry != null) {
                dropbox.append("<Entry>: " + "\n");
                dropbox.append("Date: " + new Date(entry.getTimeMillis()) + " (" + entry.getTimeMillis() + " ms)" + "\n");
                dropbox.append("Tag: " + entry.getTag() + "\n");
                dropbox.append("Flag: " + entry.getFlags() + "\n");
                // getText caps each entry at 10,000 characters.
                dropbox.append("Text: " + entry.getText(10000) + "\n");
                dropbox.append("\n");
                // The next entry is fetched by this entry's timestamp before this one is closed,
                // so the loop walks forward in time and stops when no newer entry exists.
                DropBoxManager.Entry nextEntry = dropBoxManager.getNextEntry(null, entry.getTimeMillis());
                entry.close();
                entry = nextEntry;
            }
            // Put only after the whole walk succeeded.
            log.put("Dropbox", dropbox.toString());
        } catch (Exception ex) {
            Logger.warn("CrashReporter", "Exception", ex);
        }
    }
    
    /**
     * Renders a Configuration as name=value lines, turning enumerated fields into their constant
     * names. Each switch compares the field to single constants, and a value matching none of them
     * is printed as its number inside the UNKNOWN marker. A null configuration gives the text null
     * instead of throwing.
     */
    private static String describeConfiguration(Configuration c) {
        if (c == null) {
            return "null";
        }
        StringBuilder cInfo = new StringBuilder();
        cInfo.append("fontScale=" + c.fontScale + "\n");
        switch (c.hardKeyboardHidden) {
            case Configuration.HARDKEYBOARDHIDDEN_NO:
                cInfo.append("hardKeyboardHidden=HARDKEYBOARDHIDDEN_NO\n");
                break;
            case Configuration.HARDKEYBOARDHIDDEN_UNDEFINED:
                cInfo.append("hardKeyboardHidden=HARDKEYBOARDHIDDEN_UNDEFINED\n");
                break;
            case Configuration.HARDKEYBOARDHIDDEN_YES:
                cInfo.append("hardKeyboardHidden=HARDKEYBOARDHIDDEN_YES\n");
                break;
            default:
                cInfo.append("hardKeyboardHidden=(UNKNOWN=" + c.hardKeyboardHidden + ")\n");
                break;
        }
        switch (c.keyboard) {
            case Configuration.KEYBOARD_12KEY:
                cInfo.append("keyboard=KEYBOARD_12KEY\n");
                break;
            case Configuration.KEYBOARD_NOKEYS:
                cInfo.append("keyboard=KEYBOARD_NOKEYS\n");
                break;
            case Configuration.KEYBOARD_QWERTY:
                cInfo.append("keyboard=KEYBOARD_QWERTY\n");
                break;
            case Configuration.KEYBOARD_UNDEFINED:
                cInfo.append("keyboard=KEYBOARD_UNDEFINED\n");
                break;
            default:
                cInfo.append("keyboard=(UNKNOWN=" + c.keyboard + ")\n");
                break;
        }
        switch (c.keyboardHidden) {
            case Configuration.KEYBOARDHIDDEN_UNDEFINED:
                cInfo.append("keyboardHidden=KEYBOARDHIDDEN_UNDEFINED\n");
                break;
            case Configuration.KEYBOARDHIDDEN_NO:
                cInfo.append("keyboardHidden=KEYBOARDHIDDEN_NO\n");
                break;
            case Configuration.KEYBOARDHIDDEN_YES:
                cInfo.append("keyboardHidden=KEYBOARDHIDDEN_YES\n");
                break;
            default:
                cInfo.append("keyboardHidden=(UNKNOWN=" + c.keyboardHidden + ")\n");
                break;
        }
        cInfo.append("mcc=" + c.mcc + "\n");
        cInfo.append("mnc=" + c.mnc + "\n");
        switch (c.navigation) {
            case Configuration.NAVIGATION_DPAD:
                cInfo.append("navigation=NAVIGATION_DPAD\n");
                break;
            case Configuration.NAVIGATION_NONAV:
                cInfo.append("navigation=NAVIGATION_NONAV\n");
                break;
            case Configuration.NAVIGATION_TRACKBALL:
                cInfo.append("navigation=NAVIGATION_TRACKBALL\n");
                break;
            case Configuration.NAVIGATION_UNDEFINED:
                cInfo.append("navigation=NAVIGATION_UNDEFINED\n");
                break;
            case Configuration.NAVIGATION_WHEEL:
                cInfo.append("navigation=NAVIGATION_WHEEL\n");
                break;
            default:
                cInfo.append("navigation=(UNKNOWN=" + c.navigation + ")\n");
                break;
        }
        // navigationHidden and the later guarded fields may be absent on some platform versions;
        // NoSuchFieldError then drops just those lines.
        try {
            switch (c.navigationHidden) {
                case Configuration.NAVIGATIONHIDDEN_NO:
                    cInfo.append("navigationHidden=NAVIGATIONHIDDEN_NO\n");
                    break;
                case Configuration.NAVIGATIONHIDDEN_UNDEFINED:
                    cInfo.append("navigationHidden=NAVIGATIONHIDDEN_UNDEFINED\n");
                    break;
                case Configuration.NAVIGATIONHIDDEN_YES:
                    cInfo.append("navigationHidden=NAVIGATIONHIDDEN_YES\n");
                    break;
                default:
                    cInfo.append("navigationHidden=(UNKNOWN=" + c.navigationHidden + ")\n");
                    break;
            }
        } catch (NoSuchFieldError e) {
        }
        switch (c.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                cInfo.append("orientation=ORIENTATION_LANDSCAPE\n");
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                cInfo.append("orientation=ORIENTATION_PORTRAIT\n");
                break;
            case Configuration.ORIENTATION_SQUARE:
                cInfo.append("orientation=ORIENTATION_SQUARE\n");
                break;
            case Configuration.ORIENTATION_UNDEFINED:
                cInfo.append("orientation=ORIENTATION_UNDEFINED\n");
                break;
            default:
                cInfo.append("orientation=(UNKNOWN=" + c.orientation + ")\n");
                break;
        }
        try {
            cInfo.append("screenHeightDp=" + c.screenHeightDp + "\n");
            cInfo.append("screenWidthDp=" + c.screenWidthDp + "\n");
        } catch (NoSuchFieldError e) {
        }
        switch (c.screenLayout) {
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                cInfo.append("screenLayout=SCREENLAYOUT_SIZE_LARGE\n");
                break;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                cInfo.append("screenLayout=SCREENLAYOUT_SIZE_NORMAL\n");
                break;
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                cInfo.append("screenLayout=SCREENLAYOUT_SIZE_SMALL\n");
                break;
            case 4:
                cInfo.append("screenLayout=SCREENLAYOUT_SIZE_XLARGE\n");
                break;
            case Configuration.SCREENLAYOUT_SIZE_MASK:
                cInfo.append("screenLayout=SCREENLAYOUT_SIZE_MASK\n");
                break;
            case Configuration.SCREENLAYOUT_LONG_NO:
                cInfo.append("screenLayout=SCREENLAYOUT_LONG_NO\n");
                break;
            case Configuration.SCREENLAYOUT_LONG_MASK:
                cInfo.append("screenLayout=SCREENLAYOUT_LONG_MASK\n");
                break;
            case Configuration.SCREENLAYOUT_LONG_YES:
                cInfo.append("screenLayout=SCREENLAYOUT_LONG_YES\n");
                break;
            case Configuration.SCREENLAYOUT_LONG_UNDEFINED:
                cInfo.append("screenLayout=SCREENLAYOUT_LONG_UNDEFINED\n");
                break;
            default:
                cInfo.append("screenLayout=(UNKNOWN=" + c.screenLayout + ")\n");
                break;
        }
        try {
            cInfo.append("smallestScreenWidthDp=" + c.smallestScreenWidthDp + "\n");
        } catch (NoSuchFieldError e) {
        }
        switch (c.touchscreen) {
            case Configuration.TOUCHSCREEN_FINGER:
                cInfo.append("touchscreen=TOUCHSCREEN_FINGER\n");
                break;
            case Configuration.TOUCHSCREEN_NOTOUCH:
                cInfo.append("touchscreen=TOUCHSCREEN_NOTOUCH\n");
                break;
            case Configuration.TOUCHSCREEN_STYLUS:
                cInfo.append("touchscreen=TOUCHSCREEN_STYLUS\n");
                break;
            case Configuration.TOUCHSCREEN_UNDEFINED:
                cInfo.append("touchscreen=TOUCHSCREEN_UNDEFINED\n");
                break;
            default:
                cInfo.append("touchscreen=(UNKNOWN=" + c.touchscreen + ")\n");
                break;
        }

        try {
            switch (c.uiMode) {
                case Configuration.UI_MODE_NIGHT_NO:
                    cInfo.append("uiMode=UI_MODE_NIGHT_NO\n");
                    break;
                case Configuration.UI_MODE_NIGHT_YES:
                    cInfo.append("uiMode=UI_MODE_NIGHT_YES\n");
                    break;
                case (Configuration.UI_MODE_NIGHT_NO | Configuration.UI_MODE_NIGHT_YES):
                    cInfo.append("uiMode=UI_MODE_NIGHT_MASK\n");
                    break;
                case Configuration.UI_MODE_NIGHT_UNDEFINED:
                    cInfo.append("uiMode=UI_MODE_NIGHT_UNDEFINED\n");
                    break;
                case Configuration.UI_MODE_TYPE_CAR:
                    cInfo.append("uiMode=UI_MODE_TYPE_CAR\n");
                    break;
                case Configuration.UI_MODE_TYPE_DESK:
                    cInfo.append("uiMode=UI_MODE_TYPE_DESK\n");
                    break;
                case Configuration.UI_MODE_TYPE_TELEVISION:
                    cInfo.append("uiMode=UI_MODE_TYPE_TELEVISION\n");
                    break;
                case Configuration.UI_MODE_TYPE_MASK:
                    cInfo.append("uiMode=UI_MODE_TYPE_MASK\n");
                    break;
                case Configuration.UI_MODE_TYPE_NORMAL:
                    cInfo.append("uiMode=UI_MODE_TYPE_NORMAL\n");
                    break;
                default:
                    cInfo.append("uiMode=(UNKNOWN=" + c.uiMode + ")\n");
                    break;
            }
        } catch (NoSuchFieldError e) {
        }
        // describeContents comes from Parcelable and is printed as the object reports it.
        cInfo.append("describeContents=" + c.describeContents() + "\n");
        return cInfo.toString();
    }

    /**
     * Runs a command without a shell and returns its standard output, with a newline after each
     * line; standard error is not read. On an IOException while starting or reading, the text
     * gathered so far is returned with an error marker and the stack trace appended.
     */
    private static String runCommand(final String[] cmd) {
        InputStream is = null;
        Process p = null;
        StringBuilder log = new StringBuilder();
        try {
            p = Runtime.getRuntime().exec(cmd);
            is = p.getInputStream();
            BufferedReader br = new BufferedReader(new InputStreamReader(is), 1024);
            String line = null;
            while ((line = br.readLine()) != null) {
                log.append(line);
                log.append("\n");
            }
        } catch (IOException ex) {
            Logger.error("CrashReporter", "error reading app", ex);
            log.append("\n---------\n").append(" (IOException: error reading app: ")
                    .append(stackTraceToString(ex)).append(")");
        } finally {
            // destroy is called after the output reaches end of stream or reading fails, so a
            // process still running on failure is stopped.
            if (p != null) {
                p.destroy();
            }
            IoUtils.closeQuietly(is);
        }
        return log.toString();
    }

    /**
     * Dumps a logcat buffer with -d, which prints and exits, in the long format, and stores its
     * last lines under key. If starting or reading logcat fails, the error is logged and nothing
     * is put, so the key is missing from the report.
     */
    private static void addLogcat(HashMap map, String key, final int lines, String buffer) {
        InputStream is = null;
        Process p = null;
        ArrayList<String> text = new ArrayList<String>();
        try {
            p = Runtime.getRuntime().exec(new String[] {"logcat", "-d", "-v", "long", "-b", buffer});
            is = p.getInputStream();
            BufferedReader br = new BufferedReader(new InputStreamReader(is), 1024);
            String line = null;
            while ((line = br.readLine()) != null) {
                text.add(line);
            }
        } catch (IOException ex) {
            Logger.error("CrashReporter", "error reading logcat", ex);
            return;
        } finally {
            if (p != null) {
                p.destroy();
            }
            IoUtils.closeQuietly(is);
        }

        // keep only the last lines
        int n = text.size() - lines;
        // Example: 7000 lines with lines set to 5000 gives n = 2000, keeping indices 2000 to 6999;
        // 300 lines gives -4700, clamped to 0, keeping all of them.
        if (n < 0) {
            n = 0;
        }
        StringBuilder log = new StringBuilder();
        for (int x = n; x < text.size(); x++) {
            String l = text.get(x);
            // In the long format each entry is a header and its message lines followed by a blank
            // line; joining non-empty lines with spaces and turning blank lines into newlines puts
            // each entry on one line.
            if (l.length() == 0) {
                log.append("\n");
            } else {
                log.append(l);
                log.append(' ');
            }
        }
        // The limit counts source lines, not characters, so a few long entries can still make a
        // large value.
        map.put(key, log.toString());
    }

    /**
     * Captures printStackTrace output, including any Caused by sections, as a string.
     */
    private static String stackTraceToString(Throwable ex) {
        StringWriter result = new StringWriter();
        PrintWriter printWriter = new PrintWriter(result);
        ex.printStackTrace(printWriter);
        return result.toString();
    }

    /**
     * Runs on the crashing thread. Without a context it only forwards. Otherwise it builds the
     * report, posts a notification that opens ActivityCrashReporter with the map, and then
     * forwards the exception to defaultHandler. Any Throwable thrown while building or notifying
     * is logged and swallowed, so a failing collector still ends in the forward.
     */
    @Override
    public final void uncaughtException(final Thread thread, final Throwable ex) {
        Logger.fatal("CrashReporter", "uncaughtException: " + thread + " - " + ex);
        if (context == null) {
            Logger.fatal("CrashReporter", "No Context in CrashReporter. Aborting generating report...");
            // Forwarding here keeps the previous handler's behavior even when no report can be
            // built.
            if (defaultHandler != null) {
                defaultHandler.uncaughtException(thread, ex);
            }
            return;
        }
        try {

            // A call arriving while reporting is true returns here, before the flag is reset and
            // without forwarding to defaultHandler.
            if(reporting){
                return;
            }

            reporting = true;

            // The action carries the thread's CPU time. PendingIntent matching compares the action
            // but not extras, so a distinct action keeps this report from matching an earlier
            // pending intent that carries older logs.
            Intent intent = new Intent("CrashReporter" + SystemClock.currentThreadTimeMillis());
            intent.setClass(context, ActivityCrashReporter.class);
            intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP); //Ricrea l'activity se la trova aperta
            intent.putExtra("reportType", "crash");
            // The HashMap travels as a Serializable extra, so the full report is built here,
            // before the notification exists.
            intent.putExtra("logs", buildCrashReport(context, thread.getName(), ex));
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
            Notification notification = new Notification(R.drawable.icon,
                    context.getString(R.string.crash_reporter_notif_text), System.currentTimeMillis());
            // FLAG_AUTO_CANCEL removes the notification once the user taps it.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notification.setLatestEventInfo(context, context.getString(R.string.crash_reporter_event_title) + " " + getPackageNameSafe(context),
                    context.getString(R.string.crash_reporter_event_text), pendingIntent);
            NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            // A fixed notification id means a newer crash notification replaces the previous one
            // instead of adding another.
            notificationManager.notify(253, notification);

        } catch (Throwable generatingException) {
            // Logging is itself wrapped, so even a failure there cannot stop the forward below.
            try {
                Logger.error("CrashReporter", "Error reporting crash", generatingException);
            } catch (Throwable ignore) {
            }
        }
        // Cleared before forwarding, so a later crash can report again if the process keeps
        // running.
        reporting = false;
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
        return;
    }

    /**
     * Returns the package name recorded by the package manager, or an empty string when the lookup
     * fails, so the notification title can still be built.
     */
    private static String getPackageNameSafe(Context context) {
        String versionName = "";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pInfo.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Builds an on-demand report with the same collectors as a crash, but without the exception,
     * thread and type keys, and with up to 10,000 logcat lines instead of 5000. It runs on the
     * caller's thread and waits for the logcat and dumpsys processes to finish their output.
     */
    public static HashMap buildReport(Context context) {
        HashMap log = collectAppInfo(context);
        addBuildInfo(context, log);
        addMemoryInfo(log);
        addLogcat(log, "LogCat", 10000, "main");
        return log;
    }
    
    /**
     * Opens ActivityCrashReporter with reportType sendlogs and no logs extra; unlike the crash
     * path it builds no report here. FLAG_ACTIVITY_NEW_TASK is set because starting an activity
     * from a context that is not an Activity requires it.
     */
    public static void sendLogs(Context context) {
        Intent intent = new Intent("CrashReporter" + SystemClock.currentThreadTimeMillis());
        intent.setClass(context, ActivityCrashReporter.class);
        intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP); //Ricrea l'activity se la trova aperta
        intent.putExtra("paidVersionRaport", false);
        intent.putExtra("reportType", "sendlogs");
        context.startActivity(intent);
    }
}
