package cn.com.quarelix.mingbei114;

import android.app.Application;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

public class Japplication extends Application {
    private String token;

    private boolean ready;

    public void setToken(String token) {
        this.token = token;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public boolean isReady() {
        return ready;
    }

    public String getToken() {
        return token;
    }

    @Override
    public void onCreate() {
        Log.d("Japplication", "onCreate");
        super.onCreate();
        //Init push sdk when application start.
        JPushInterface.init(this);

        ready = false;
    }

}
