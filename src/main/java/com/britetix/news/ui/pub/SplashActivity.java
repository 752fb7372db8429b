/*
 * Shows the splash layout with the action bar hidden, then decides how to reach MainActivity. When
 * MyApplication's initialized flag is set, the main screen opens at once. Otherwise the activity
 * requests the app configuration through UserService and, on a successful response, stores the
 * visitor token and flag with Initializer. Separately, it starts a worker thread that waits 1500
 * ms, reads a first-use preference and may then open the main screen. The request and the delay
 * run independently, so the main screen can open before the configuration arrives.
 */
package com.britetix.news.ui.pub;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;

import com.britetix.news.R;
import com.britetix.news.base.BaseActivity;
import com.britetix.news.base.MyApplication;
import com.britetix.news.util.Initializer;
import com.britetix.news.util.Logger;
import com.britetix.news.net.UserService;
import com.britetix.news.net.core.ResponseListener;
import com.britetix.news.net.response.ConfigResponse;
import com.britetix.news.ui.main.MainActivity;

/**
 * 启动Activity
 */
public class SplashActivity extends BaseActivity {

    protected static final String TAG = "SplashActivity";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        getSupportActionBar().hide();
        getIntent().getAction();

        Intent intent = getIntent();
        // For a view action, the last path segment is taken. Example: path "/news/42" gives
        // lastIndex 5 and uriId "42". A path like "/42", whose only slash is at index 0, leaves
        // uriId empty because the index must be above 0.
        if (intent.getAction() == Intent.ACTION_VIEW) {
            String path = intent.getData().getPath();
            String uriId = "";
            int lastIndex = path.lastIndexOf("/");
            if (lastIndex > 0) {
                uriId = path.substring(lastIndex + 1);
            }
        }
        
        // 应用是否已完成初始化
       if (MyApplication.getInstance().initialized) {
           // 已经完成初始化
           gotoMain();
           finish();
       } else {
           // 拉取配置，延时后进入主界面
           loadConfigAndGotoMain();
       }
    }

    /**
     * The config request is asynchronous, and navigation does not wait for its callback; only the
     * thread below moves on to the main screen.
     */
    private void loadConfigAndGotoMain() {
        UserService.getAppConfigs(this, new ResponseListener<ConfigResponse>() {
            @Override
            public void onSuccess(ConfigResponse response) {
                Logger.d(TAG, " appConfigs onSuccess" +
                        " VISITOR_LOGIN_XIAOMI=" + response.getVisitorLoginXiaomi()
                );
                // Values are stored only when the response reports success. On error, nothing is
                // saved and only a debug log records it.
                if (response.isSuccessFul()) {
                    // 保存
                    Initializer.put("visitor_token", response.getVisitorToken());
                    Initializer.put("visitor_login_xiaomi", response.getVisitorLoginXiaomi());
                }
            }

            @Override
            public void onError(int errorCode, String result, String command) {
                Logger.d(TAG, " appConfigs onFail");
            }
        });
        new Thread(new Runnable() {
            public void run() {
                try {
                    // The 1500 ms sleep runs on this worker thread, not the UI thread. An
                    // interrupt skips both the preference read and the navigation.
                    Thread.sleep(1500);
                    //使用SharedPreferences来记录程序是否首次使用
                    SharedPreferences pref = getSharedPreferences("isFirstUse", MODE_PRIVATE);
                    //取得相应的值，如果没有该值，说明还未写入，用true作为默认值
                    boolean isFirstUse = pref.getBoolean("isFirstUse", true);
                    //如果是第一次运行则跳转到主界面
                    if (isFirstUse) {
                        gotoMain();
                    }
                    // commit() writes the preference before returning, which is acceptable here
                    // because this code runs on the worker thread.
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putBoolean("isFirstUse", true);
                    editor.commit();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Finishing right after starting MainActivity removes the splash from the back stack, so
     * pressing back on the main screen does not return here.
     */
    private void gotoMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public boolean onKeyDown(final int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so it cannot close the splash while loading is
        // pending.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
