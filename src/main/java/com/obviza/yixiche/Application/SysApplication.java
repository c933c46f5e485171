/*
 * Keeps process-wide lists of open activities so that a flow can close several screens at once.
 * addActivity and exit manage one list; caddActivity, getcActivity and exitactivity manage the
 * other. Each exit method finishes every listed activity and then empties its list.
 */
package com.obviza.yixiche.Application;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

public class SysApplication extends Application {
    private static SysApplication instance;
    private List<Activity> activityList = new ArrayList<Activity>();
    // 支付流程的页面（支付完成后返回）
    private List<Activity> cActivityList = new ArrayList<Activity>();

    public SysApplication() {
        // Set when the system constructs the application, so getInstance returns null only before
        // that happens.
        instance = this;
    }

    public static SysApplication getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    // 关闭记录的页面
    public void exit() {
        for (Activity activity : activityList) {
            activity.finish();
        }
        activityList.clear();
    }

    public void caddActivity(Activity activity) {
        cActivityList.add(activity);
    }

    public Activity getcActivity(int i) {
        // The index follows the order of caddActivity calls; an index outside the list throws.
        return cActivityList.get(i);
    }

    public void exitactivity() {
        for (Activity activity : cActivityList) {
            activity.finish();
        }
        cActivityList.clear();
    }
}
