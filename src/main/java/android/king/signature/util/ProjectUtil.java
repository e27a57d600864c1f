/*
 * Builds a path under the external storage root by appending the folder name held in the mutable
 * azly field.
 */
package android.king.signature.util;

import android.os.Environment;

/**
 * @描述:项目工具类
 */

public class ProjectUtil {

    public static String azly = "Aetjz21录音正式";

    public static String getAzlyPath(){
        return Environment.getExternalStorageDirectory().getAbsolutePath() +
                "/"+azly;
    }
}
