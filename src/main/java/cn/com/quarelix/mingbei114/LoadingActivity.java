/*
 * Splash screen that plays a slogan animation and, once per launcher, installs a home-screen
 * shortcut. onCreate starts push, creates the cache directories, sets the layout, adds the
 * shortcut if the launcher does not list one under the app's label, then starts the animation with
 * a SplashAnimationListener. scheduleJump posts StartMainRunnable after a 2000 ms delay.
 */
package cn.com.quarelix.mingbei114;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import cn.com.quarelix.cache.ImageCache;
import cn.jpush.android.api.JPushInterface;

import java.util.List;

/**
 * 启动页：显示标语动画，并在桌面尚无快捷方式时创建快捷方式。
 */
public class LoadingActivity extends Activity {
    // Activity
    LoadingActivity activity;
    // View
    ImageView logoView;

    // Animation
    private Animation animation;

    /**
     * 获取已安装APP的ContentProvider，以及授权域
     * @param context Context
     * @param permission 权限
     * @return 指定权限的授权域
     */
    private static String getProviderAuthority(Context context, String permission) {
        // Scans the content providers of every installed package and returns the first authority
        // whose read or write permission equals the given string. An empty permission or no match
        // gives null.
        if (TextUtils.isEmpty(permission)) {
            return null;
        }
        List<PackageInfo> apps = context.getPackageManager()
                .getInstalledPackages(PackageManager.GET_PROVIDERS);
        if (apps == null) {
            return null;
        }
        for (PackageInfo info : apps) {
            ProviderInfo[] providers = info.providers;
            if (providers == null) {
                continue;
            }
            for (ProviderInfo provider : providers) {
                if (permission.equals(provider.readPermission)) {
                    return provider.authority;
                } else if (permission.equals(provider.writePermission)) {
                    return provider.authority;
                }
            }
        }
        return null;
    }

    /**
     * 开启启动“标语”动画
     */
    private void startLogoAnimation() {
    	logoView=(ImageView)findViewById(R.id.logo_biaoyu);
    	// 将动画文件定义在res/anim/push_up_biaoyu来设置动画参数
        animation = AnimationUtils.loadAnimation(activity, R.anim.push_up_biaoyu);
        logoView.setAnimation(animation);
        // Splash动画监听
        animation.setAnimationListener(new SplashAnimationListener(this));
    }
    
    /**
     * SCREEN是否已创建快捷方式了。
     * @param context 应用上下文
     * @return 是否已存在同名的安装快捷键
     */
    private static boolean hasShortcut(Context context) {
        // Locates the launcher's settings provider by its READ_SETTINGS permission. No such
        // provider means the method reports that no shortcut exists.
        String auth=getProviderAuthority(context, "com.android.launcher.permission.READ_SETTINGS");
        if(auth == null){
            return false;
        }
        // The launcher's favorites table is queried for rows whose title equals this app's label.
        Uri CONTENT_URI = Uri.parse("content://" + auth + "/favorites?notify=true");
        ContentResolver resolver = context.getContentResolver();
    	PackageManager pm = context.getPackageManager();
        String AppName = null;
		try {
			AppName = pm.getApplicationLabel(
					pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)).toString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			AppName="";
		}
        Cursor cursor = resolver.query(CONTENT_URI,
                new String[] { "title" }, "title=?",
                new String[] { AppName }, null);

        // A null cursor counts as not found, and the cursor is closed before returning.
        boolean found = null != cursor && cursor.getCount() > 0;
        if (cursor != null) {
            cursor.close();
        }
        return found;
    }

    /**
     * 为APP添加SCREEN快捷方式图标。
     */
    private void createShortcut() {
    	// The install broadcast is sent only when no matching favorite was found.
    	if(!hasShortcut(activity)){
            Intent shortcutintent = new Intent();
            // The shortcut reopens this splash activity as a normal launcher entry.
            shortcutintent.setClass(activity, LoadingActivity.class);
            shortcutintent.setAction(Intent.ACTION_MAIN);
            shortcutintent.addCategory(Intent.CATEGORY_LAUNCHER);

            Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
            intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutintent);
            // duplicate=false asks the launcher not to add a second icon with the same name.
            intent.putExtra("duplicate", false);
            intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(activity, R.drawable.ic_launcher));
            sendBroadcast(intent);
    	}
    	
    }
    
    /**
     * 延迟2s进行任务调度执行。
     */
	final void scheduleJump() {
		// The Handler is created on the UI thread, so StartMainRunnable runs there after 2000 ms.
		new Handler().postDelayed(new StartMainRunnable(this), 2000);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JPushInterface.init(getApplicationContext());
		this.activity = this;
		// The cache directories are created before the layout and the shortcut step.
		ImageCache.createDirs();
        setContentView(R.layout.activity_loading);
        createShortcut();
        startLogoAnimation();
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}
	

}
