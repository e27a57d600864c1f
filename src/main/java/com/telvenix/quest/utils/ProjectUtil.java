/*
 * Holds static helpers that pick storage folder names at class load, dim an activity's window, and
 * check whether a package is installed. Other helpers turn raw status, device, sex and phone
 * fields into display text or icons. GetXsSelectList and GetXxSelectList expand one DcdxInfo into
 * a list of section entries. Each entry carries the source's name and sex plus a tag label and a
 * page file, and the number of sections depends on substrings of the status. Apart from the two
 * public static folder-name fields, the methods share no state.
 */
package com.telvenix.quest.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.WindowManager;

import com.telvenix.quest.R;
import com.telvenix.quest.adapter.entity.DcdxInfo;
import com.telvenix.quest.utils.socket.SqlHelper;
import com.telvenix.quest.utils.socket.UpdateManager;

import java.util.ArrayList;
import java.util.List;

public class ProjectUtil {

    /**
     * Evaluated once when the class loads, so the folder name follows UpdateManager.LX at that
     * moment; a later change to LX does not update it.
     */
    public static String azlj = (UpdateManager.LX.equals("测试版")) ? "Aetjz21测数据04" : "Aetjz21正数据";
    public static String azly = "Aetjz21录音正式";

    /**
     * Builds the path as the external storage root, a slash and azly. Since azly is a non-final
     * public field, reassigning it changes every later result.
     */
    public static String getAzlyPath(){
        String SDCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        return SDCardPath + "/" + azly;
    }

    /**
     * bgAlpha is compared exactly with 1. Only 1 clears FLAG_DIM_BEHIND, while any other value
     * such as 0.7f turns dimming on. The closing setAttributes call is what applies the modified
     * alpha to the window.
     */
    public static void setBackgroundAlpha(Activity activity, float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        if (bgAlpha == 1) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        activity.getWindow().setAttributes(lp);
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package not on the device. That path
     * prints the trace and leaves packageInfo null, so the method returns false.
     */
    public static boolean isAppInstalled(Context context,String packagename){
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packagename,0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo =null;
            e.printStackTrace();
        }
        if(packageInfo ==null){
            return false;
        }else {
            return true;
        }
    }

    /**
     * Returns "" when SqlHelper.isEmpty reports wjstatus empty or when it is "无". Otherwise only
     * upStatus matters: "0" maps to "已上传" and any other value to "未上传". upStatus must be non-null
     * once that branch is reached.
     */
    public static String tranUpStatus(String wjstatus,String upStatus) {
        String newStatus = "";
        if (!SqlHelper.isEmpty(wjstatus)) {
            if (!wjstatus.equals("无"))
                newStatus = (upStatus.equals("0")) ? "已上传" : "未上传";
        }
        return newStatus;
    }
    /**
     * Both sides of the conditional yield the same text. Any non-empty status other than "无" is
     * returned unchanged, and an empty status or "无" gives "".
     */
    public static String tranWjStatus(String wjstatus) {
        String newStatus = "";
        if (!SqlHelper.isEmpty(wjstatus)) {
            if (!wjstatus.equals("无"))
                newStatus = (wjstatus.equals("已完成")) ? "已完成" : "" + wjstatus;
        }
        return newStatus;
    }
    /**
     * An empty wcpad, or one equal to pad, gives "". Any other value produces a note naming wcpad,
     * e.g. wcpad "P2" with pad "P1" gives "在平板(P2)中已存在".
     */
    public static String tranWcPad(String wcpad,String pad) {
        String newStatus = "";
        if (!SqlHelper.isEmpty(wcpad)) {
            if (!wcpad.equals(pad))
                newStatus = "在平板(" + wcpad + ")中已存在";
        }
        return newStatus;
    }
    /**
     * 性别图标："1"/"男" 男，"2"/"女" 女，null 或其他值用中性图标（复用的行不会留着旧图标）
     */
    public static int tranSexIcon(String sex) {
        if ("1".equals(sex) || "男".equals(sex)) {
            return R.mipmap.icon_sex1;
        }
        if ("2".equals(sex) || "女".equals(sex)) {
            return R.mipmap.icon_sex2;
        }
        return R.mipmap.icon_sex;
    }
    /**
     * Without a phone the result is xh-name. With one, the first three and last four characters
     * frame a "****" mask, so xh "3", tel "12345678901" and name "N" give "3（123****8901）-N". tel
     * then needs at least 4 characters, because substring with a negative start throws.
     */
    public static String tranName(String xh,String name,String tel) {
        String newstr ="";
        if (SqlHelper.isEmpty(tel)){
            newstr= xh + "-" +name ;
        }else {
            newstr= xh + "（" + tel.substring(0, 3) + "****" + tel.substring(tel.length() - 4) + "）-" + name;
        }
        return newstr;
    }
    /**
     * Returns one DcdxInfo per student-survey page to offer. Each entry is a fresh object with
     * info's name and sex, a section tag and an A-page file. info's qr and status must be
     * non-null.
     */
    public static List<DcdxInfo> GetXsSelectList(DcdxInfo info){
        DcdxInfo dcdxInfo1;
        DcdxInfo dcdxInfo2 = new DcdxInfo();
        dcdxInfo2.setName(info.getName());
        dcdxInfo2.setSex(info.getSex());
        List<DcdxInfo> list = new ArrayList<DcdxInfo>();
        // qr "1" short-circuits, so only the cover entry A0.html is returned whatever the status
        // is.
        if (info.getQr().equals("1")){
            dcdxInfo2 = new DcdxInfo();
            dcdxInfo2.setName(info.getName());
            dcdxInfo2.setSex(info.getSex());
            dcdxInfo2.setTag("学生问卷");
            dcdxInfo2.setTag2("A0.html");
            list.add(dcdxInfo2);
            return list;
        }
        // An empty status offers only the cover page A0.html.
        if (info.getStatus().equals("")){
            dcdxInfo1 = new DcdxInfo();
            dcdxInfo1.setName(info.getName());
            dcdxInfo1.setSex(info.getSex());
            dcdxInfo1.setTag("学生问卷");
            dcdxInfo1.setTag2("A0.html");
            list.add(dcdxInfo1);
        }
        // Each status marker adds the cover plus all pages up to the next one: "首页" yields A0–A1,
        // "第一至三部分" yields A0–A2, and so on up to A5. The checks are independent ifs using
        // contains, so a status matching two markers gets both blocks appended, duplicates
        // included.
        if (info.getStatus().contains("首页")){
            dcdxInfo1 = new DcdxInfo();
            dcdxInfo2 = new DcdxInfo();
            dcdxInfo1.setName(info.getName());
            dcdxInfo1.setSex(info.getSex());
            dcdxInfo1.setTag("学生问卷");
            dcdxInfo1.setTag2("A0.html");
            list.add(dcdxInfo1);
            dcdxInfo2.setName(info.getName());
            dcdxInfo2.setSex(info.getSex());
            dcdxInfo2.setTag("学生基本信息/习惯性姿势/书包");
            dcdxInfo2.setTag2("A1.html");
            list.add(dcdxInfo2);
        }
        if (info.getStatus().contains("第一至三部分")){
            dcdxInfo1 = new DcdxInfo();
            dcdxInfo1.setName(info.getName());
            dcdxInfo1.setSex(info.getSex());
            dcdxInfo1.setTag("学生问卷");
            dcdxInfo1.setTag2("A0.html");
            list.add(dcdxInfo1);
            dcdxInfo2 = new DcdxInfo();
            dcdxInfo2.setName(info.getName());
            dcdxInfo2.setSex(info.getSex());
            dcdxInfo2.setTag("学生基本信息/习惯性姿势/书包");
            dcdxInfo2.setTag2("A1.html");
            list.add(dcdxInfo2);
            dcdxInfo2 = new DcdxInfo();
            dcdxInfo2.setName(info.getName());
            dcdxInfo2.setSex(info.getSex());
            dcdxInfo2.setTag("身体活动/吸烟和饮酒");
            dcdxInfo2.setTag2("A2.html");
            list.add(dcdxInfo2);
        }
        if (info.getStatus().contains("第四至五部分")){
            dcdxInfo1 = new DcdxInfo();
            dcdxInfo1.setName(info.getName());
            dcdxInfo1.setSex(info.getSex());
            dcdxInfo1.setTag("学生问卷");
            dcdxInfo1.setTag2("A0.html");
            list.add(dcdxInfo1);
            dcdxInfo2 = new DcdxInfo();
            dcdxInfo2.setName(info.getName());
            dcdxInfo2.setSex(info.getSex());
            dcdxInfo2.setTag("学生基本信息/习惯性姿势/书包");
            dcdxInfo2.setTag2("A1.html");
            list.add(dcdxInfo2);
            dcdxInfo2 = new DcdxInfo();
            dcdxInfo2.setName(info.getName());
            dcdxInfo2.setSex(info.getSex());
            dcdxInfo2.setTag("身体活动/吸烟和饮酒");
            dcdxInfo2.setTag2("A2.html");
            list.add(dcdxInfo2);
            dcdxInfo2 = new DcdxInfo();
            dcdxInfo2.setName(info.getName());
            dcdxInfo2.setSex(info.getSex());
            dcdxInfo2.setTag("饮食行为");
            dcdxInfo2.setTag2("A3.html");
            list.add(dcdxInfo2);
        }
        if (info.getStatus().contains("第六部分")){
            dcdxInfo1 = new DcdxInfo();
            dcdxInfo1.setName(info.getName());
            dcdxInfo1.setSex(info.getSex());
            dcdxInfo1.setTag("学生问卷");
            dcdxInfo1.setTag2("A0.html");
            list.add(dcdxInfo1);
            dcdxInfo2 = new DcdxInfo();
            dcdxInfo2.setName(info.getName());
            dcdxInfo2.setSex(info.getSex());
            dcdxInfo2.setTag("学生基本信息/习惯性姿势/书包");
            dcdxInfo2.setTag2("A1.html");
            list.add(dcdxInfo2);
            dcdxInfo2 = new DcdxInfo();
            dcdxInfo2.setName(info.getName());
            dcdxInfo2.setSex(info.getSex());
            dcdxInfo2.setTag("身体活动/吸烟和饮酒");
            dcdxInfo2.setTag2("A2.html");
            list.add(dcdxInfo2);
            dcdxInfo2 = new DcdxInfo();
            dcdxInfo2.setName(info.getName());
            dcdxInfo2.setSex(info.getSex());
            dcdxInfo2.setTag("饮食行为");
            dcdxInfo2.setTag2("A3.html");
            list.add(dcdxInfo2);
            dcdxInfo2 = new DcdxInfo();
            dcdxInfo2.setName(info.getName());
            dcdxInfo2.setSex(info.getSex());
            dcdxInfo2.setTag("体重评价及控制");
            dcdxInfo2.setTag2("A4.html");
            list.add(dcdxInfo2);
        }
        if (info.getStatus().contains("第七至八部分")){
            dcdxInfo1 = new DcdxInfo();
            dcdxInfo1.setName(info.getName());
            dcdxInfo1.setSex(info.getSex());
            dcdxInfo1.setTag("学生问卷");
            dcdxInfo1.setTag2("A0.html");
            list.add(dcdxInfo1);
            dcdxInfo2 = new DcdxInfo();
            dcdxInfo2.setName(info.getName());
            dcdxInfo2.setSex(info.getSex());
            dcdxInfo2.setTag("学生基本信息/习惯性姿势/书包");
            dcdxInfo2.setTag2("A1.html");
            list.add(dcdxInfo2);
            dcdxInfo2 = new DcdxInfo();
            dcdxInfo2.setName(info.getName());
            dcdxInfo2.setSex(info.getSex());
            dcdxInfo2.setTag("身体活动/吸烟和饮酒");
            dcdxInfo2.setTag2("A2.html");
            list.add(dcdxInfo2);
            dcdxInfo2 = new DcdxInfo();
            dcdxInfo2.setName(info.getName());
            dcdxInfo2.setSex(info.getSex());
            dcdxInfo2.setTag("饮食行为");
            dcdxInfo2.setTag2("A3.html");
            list.add(dcdxInfo2);
            dcdxInfo2 = new DcdxInfo();
            dcdxInfo2.setName(info.getName());
            dcdxInfo2.setSex(info.getSex());
            dcdxInfo2.setTag("体重评价及控制");
            dcdxInfo2.setTag2("A4.html");
            list.add(dcdxInfo2);
            dcdxInfo2 = new DcdxInfo();
            dcdxInfo2.setName(info.getName());
            dcdxInfo2.setSex(info.getSex());
            dcdxInfo2.setTag("教室环境/疼痛史");
            dcdxInfo2.setTag2("A5.html");
            list.add(dcdxInfo2);
        }
        // This block also catches the exact status "已完成", which yields the full A0 to A5 list. A
        // status matching no marker returns an empty list.
        if (info.getStatus().contains("第九至十部分")||info.getStatus().equals("已完成")){
            dcdxInfo1 = new DcdxInfo();
            dcdxInfo1.setName(info.getName());
            dcdxInfo1.setSex(info.getSex());
            dcdxInfo1.setTag("学生问卷");
            dcdxInfo1.setTag2("A0.html");
            list.add(dcdxInfo1);
            dcdxInfo2 = new DcdxInfo();
            dcdxInfo2.setName(info.getName());
            dcdxInfo2.setSex(info.getSex());
            dcdxInfo2.setTag("学生基本信息/习惯性姿势/书包");
            dcdxInfo2.setTag2("A1.html");
            list.add(dcdxInfo2);
            dcdxInfo2 = new DcdxInfo();
            dcdxInfo2.setName(info.getName());
            dcdxInfo2.setSex(info.getSex());
            dcdxInfo2.setTag("身体活动/吸烟和饮酒");
            dcdxInfo2.setTag2("A2.html");
            list.add(dcdxInfo2);
            dcdxInfo2 = new DcdxInfo();
            dcdxInfo2.setName(info.getName());
            dcdxInfo2.setSex(info.getSex());
            dcdxInfo2.setTag("饮食行为");
            dcdxInfo2.setTag2("A3.html");
            list.add(dcdxInfo2);
            dcdxInfo2 = new DcdxInfo();
            dcdxInfo2.setName(info.getName());
            dcdxInfo2.setSex(info.getSex());
            dcdxInfo2.setTag("体重评价及控制");
            dcdxInfo2.setTag2("A4.html");
            list.add(dcdxInfo2);
            dcdxInfo2 = new DcdxInfo();
            dcdxInfo2.setName(info.getName());
            dcdxInfo2.setSex(info.getSex());
            dcdxInfo2.setTag("教室环境/疼痛史");
            dcdxInfo2.setTag2("A5.html");
            list.add(dcdxInfo2);
        }


        return list;
    }
    /**
     * Uses the same scheme for the school survey with pages C0 to C2: an empty status gives C0,
     * "首页" gives C0–C1, and "第一至第三部分" gives C0–C2. These markers read "第一至第三部分", not the "第一至三部分"
     * used in GetXsSelectList. There is no qr check here, and status must be non-null.
     */
    public static List<DcdxInfo> GetXxSelectList(DcdxInfo info){
        DcdxInfo dcdxInfo1 = new DcdxInfo();
        dcdxInfo1.setName(info.getName());
        dcdxInfo1.setSex(info.getSex());
        List<DcdxInfo> list = new ArrayList<DcdxInfo>();
        if (info.getStatus().equals("")){
            dcdxInfo1 = new DcdxInfo();
            dcdxInfo1.setName(info.getName());
            dcdxInfo1.setSex(info.getSex());
            dcdxInfo1.setTag("学校问卷");
            dcdxInfo1.setTag2("C0.html");
            list.add(dcdxInfo1);
        }
        if (info.getStatus().contains("首页")){
            dcdxInfo1 = new DcdxInfo();
            dcdxInfo1.setName(info.getName());
            dcdxInfo1.setSex(info.getSex());
            dcdxInfo1.setTag("学校问卷");
            dcdxInfo1.setTag2("C0.html");
            list.add(dcdxInfo1);
            dcdxInfo1 = new DcdxInfo();
            dcdxInfo1.setName(info.getName());
            dcdxInfo1.setSex(info.getSex());
            dcdxInfo1.setTag("第一至第三部分");
            dcdxInfo1.setTag2("C1.html");
            list.add(dcdxInfo1);
        }
        if (info.getStatus().contains("第一至第三部分")){
            dcdxInfo1 = new DcdxInfo();
            dcdxInfo1.setName(info.getName());
            dcdxInfo1.setSex(info.getSex());
            dcdxInfo1.setTag("学校问卷");
            dcdxInfo1.setTag2("C0.html");
            list.add(dcdxInfo1);
            dcdxInfo1 = new DcdxInfo();
            dcdxInfo1.setName(info.getName());
            dcdxInfo1.setSex(info.getSex());
            dcdxInfo1.setTag("第一至第三部分");
            dcdxInfo1.setTag2("C1.html");
            list.add(dcdxInfo1);
            dcdxInfo1 = new DcdxInfo();
            dcdxInfo1.setName(info.getName());
            dcdxInfo1.setSex(info.getSex());
            dcdxInfo1.setTag("第四至第七部分");
            dcdxInfo1.setTag2("C2.html");
            list.add(dcdxInfo1);
        }
        // The exact status "已完成", or a status containing "第四至第七部分", offers all three pages.
        // Because the blocks are independent, a status containing both "第一至第三部分" and "第四至第七部分"
        // yields six entries.
        if (info.getStatus().contains("第四至第七部分")||info.getStatus().equals("已完成")){
            dcdxInfo1 = new DcdxInfo();
            dcdxInfo1.setName(info.getName());
            dcdxInfo1.setSex(info.getSex());
            dcdxInfo1.setTag("学校问卷");
            dcdxInfo1.setTag2("C0.html");
            list.add(dcdxInfo1);
            dcdxInfo1 = new DcdxInfo();
            dcdxInfo1.setName(info.getName());
            dcdxInfo1.setSex(info.getSex());
            dcdxInfo1.setTag("第一至第三部分");
            dcdxInfo1.setTag2("C1.html");
            list.add(dcdxInfo1);
            dcdxInfo1 = new DcdxInfo();
            dcdxInfo1.setName(info.getName());
            dcdxInfo1.setSex(info.getSex());
            dcdxInfo1.setTag("第四至第七部分");
            dcdxInfo1.setTag2("C2.html");
            list.add(dcdxInfo1);
        }
        return list;
    }
}
