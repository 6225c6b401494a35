/*
 * Application object that starts the push SDK when the process starts. It also holds an APK URL
 * and a ready flag that other components can set and read.
 */
package cn.com.quarelix.mingbei114;

import android.app.Application;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

public class Japplication extends Application {
    private String apkUrl;

    private boolean ready;

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public boolean isReady() {
        return ready;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    @Override
    public void onCreate() {
        Log.d("Japplication", "onCreate");
        super.onCreate();
        //Init push sdk when application start.
        JPushInterface.init(this);

        // Every new process starts with ready set to false until something calls setReady.
        ready = false;
    }

}
