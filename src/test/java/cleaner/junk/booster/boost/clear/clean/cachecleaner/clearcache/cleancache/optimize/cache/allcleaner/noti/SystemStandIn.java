package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.noti;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;

import androidx.core.app.JobIntentService;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Does the system's part for the reminder and widget tests: Robolectric registers no manifest
 * receivers here, so sent broadcasts are handed to the receivers the manifest declares; queued
 * JobIntentService work is run through the service's onHandleWork; other apps with caches are
 * installed.
 */
public final class SystemStandIn {
    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** JobIntentService keeps its enqueuers (and the JobScheduler of the first test) in a static map. */
    public static void reset() {
        ReflectionHelpers.<Map<?, ?>>getStaticField(JobIntentService.class, "sClassWorkEnqueuer").clear();
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
    }

    /** Delivers every broadcast sent so far (and those they send) to this app's manifest receivers. */
    public static List<Intent> deliver() throws Exception {
        List<Intent> all = new ArrayList<>();
        for (List<Intent> sent; !(sent = new ArrayList<>(shadowOf(app()).getBroadcastIntents())).isEmpty(); ) {
            shadowOf(app()).clearBroadcastIntents();
            for (Intent in : sent) {
                all.add(in);
                for (ResolveInfo ri : app().getPackageManager().queryBroadcastReceivers(in, 0))
                    if (app().getPackageName().equals(ri.activityInfo.packageName))
                        ((BroadcastReceiver) Class.forName(ri.activityInfo.name).getDeclaredConstructor().newInstance()).onReceive(app(), in);
            }
        }
        return all;
    }

    /** Runs each pending job's service; returns their class names. */
    @SuppressWarnings("unchecked")
    public static List<String> runJobs() throws Exception {
        List<String> ran = new ArrayList<>();
        JobScheduler js = app().getSystemService(JobScheduler.class);
        for (JobInfo job : js.getAllPendingJobs()) {
            js.cancel(job.getId());
            ran.add(job.getService().getClassName());
            Service s = Robolectric.buildService((Class<? extends Service>) Class.forName(job.getService().getClassName())).create().get();
            s.getClass().getMethod("onHandleWork", Intent.class).invoke(s, new Intent());
        }
        return ran;
    }

    /** Installs another app and writes a cache file of the given size into its cache folder. */
    public static void appWithCache(String pkg, int bytes) throws Exception {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        pi.applicationInfo.dataDir = new File(app().getFilesDir(), "data/" + pkg).getPath();
        shadowOf(app().getPackageManager()).installPackage(pi);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = app().createPackageContext(pkg, Context.CONTEXT_IGNORE_SECURITY).getCacheDir();
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "c"))) { out.write(new byte[bytes]); }
    }

    /** The receiver a PendingIntent (an alarm, a tap) targets. */
    public static String target(android.app.PendingIntent pi) {
        return shadowOf(pi).getSavedIntent().getComponent().getClassName();
    }
}
