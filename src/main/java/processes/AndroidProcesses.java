/*
 * Lists running Android app processes by walking /proc. Each directory whose name parses as an
 * integer is treated as a pid and wrapped in an AndroidAppProcess. Pids rejected with
 * NotAndroidAppProcessException are skipped silently, and read failures are logged. Logging
 * happens only when debugEnabled is set.
 */
package processes;

import android.util.Log;

import com.jaredrummler.android.processes.models.AndroidAppProcess;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AndroidProcesses {

  public static boolean debugEnabled=false;

  public static List<AndroidAppProcess> listProcesses() {
    List<AndroidAppProcess> list = new ArrayList<>();
    File[] pids = new File("/proc").listFiles();
    for (File pid : pids) {
      if (pid.isDirectory()) {
        int pidInt;
        try {
          // Entries with non-numeric names, such as "self", are not processes and are skipped.
          pidInt = Integer.parseInt(pid.getName());
        } catch (NumberFormatException ignored) {
          continue;
        }
        try {
          AndroidAppProcess process = new AndroidAppProcess(pidInt);
          list.add(process);
        } catch (AndroidAppProcess.NotAndroidAppProcessException e) {
          // not an app process, skip it
        } catch (IOException e) {
          logException(e,"Error reading from /proc/%d.", pidInt);
        }
      }
    }
    return list;
  }

  public static void logDebug(String text,Object... args){
    if(debugEnabled) {
      // String.format is applied only when arguments are given, so text containing "%" without
      // arguments is logged unchanged.
      Log.d("AndroidProcesses", args.length == 0 ? text : String.format(text, args));
    }
  }
  public static void logException(Throwable e,String text,Object... args){
    if(debugEnabled) {
      Log.d("AndroidProcesses", args.length == 0 ? text : String.format(text, args),e);
    }
  }

}
