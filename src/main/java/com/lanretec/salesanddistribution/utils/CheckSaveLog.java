/*
 * When the boolean preference saveLogStatus is true, passes the body to SaveLog to write into the
 * log file under PARENT_DIR plus LOG_FOLDER.
 */
package com.lanretec.salesanddistribution.utils;

import android.content.Context;

public class CheckSaveLog {

  public static void checkToWriteFile(Context context,String body){
    boolean saveLogStatus = SharedPreferencesData.getSharedPrefBoolaenValue(context, "saveLogStatus");
    if(saveLogStatus) {
      // The directory argument joins two constants, giving "SD/Logs", with "log" as the file name.
      SaveLog.writeToFile(Constants.PARENT_DIR + Constants.LOG_FOLDER, Constants.LOG_FILE_NAME,body);
    }
  }

}
