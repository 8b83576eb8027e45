/*
 * A launch screen that fetches a remote JSON configuration in a worker task, copies its fields
 * into AppPreferences and then hands over to MainActivity. When the task finishes it posts status
 * 1 to messageHandler. That handler either opens MainActivity at once when auto start is 1, or
 * swaps the spinner for a start button and sets readyToStart. After that, the start button or any
 * touch on the root view opens MainActivity and passes it the fetched app version.
 */
package com.pelvovex.softin.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.pelvovex.softin.MainActivity;
import com.pelvovex.softin.R;

import org.json.JSONObject;

import unnamed.ActivityWorkerThread;
import unnamed.AppPreferences;
import unnamed.AppUtils;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class HomeActivity extends AppCompatActivity implements View.OnTouchListener {
    public AppPreferences settings;
    /**
     * Stays empty unless the config supplies versionApp; it is passed on as strVersionApp.
     */
    public String appVersion = "";
    public Button startButton;
    public ProgressBar progressBar;
    public View rootView;
    /**
     * Set only after status 1 arrives; until then touches on the root view do nothing.
     */
    public boolean readyToStart = false;
    public ActivityWorkerThread loadTask;
    /**
     * Created without a Looper, so it binds to the thread that builds the activity, and a status
     * posted from the worker is handled on that thread, where the views can be changed.
     */
    public Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.getData().getInt("message") == 1) {
                // Auto start 1 skips the button; any other value, for example 0, shows the button
                // and waits for the user.
                if (HomeActivity.this.settings.getAutoStart() == 1) {
                    HomeActivity.this.openMainActivity();
                } else {
                    HomeActivity.this.progressBar.setVisibility(View.GONE);
                    HomeActivity.this.startButton.setVisibility(View.VISIBLE);
                    HomeActivity.this.readyToStart = true;
                }
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });

    // Fetches the remote configuration and stores its values in the settings.
    public final void loadRemoteConfig() {
        // Any earlier fetch is cancelled and dropped, so only the newest task posts a status.
        if (this.loadTask != null) {
            this.loadTask.cancel();
            this.loadTask = null;
        }
        this.startButton.setVisibility(View.GONE);
        this.progressBar.setVisibility(View.VISIBLE);
        this.loadTask = new ActivityWorkerThread(this) {
            @Override
            public void doWork() {
                try {
                    String url = AppUtils.decodeBase64("") + "";
                    OkHttpClient httpClient = new OkHttpClient();
                    Request.Builder requestBuilder = new Request.Builder();
                    requestBuilder.url(url);
                    // execute is a blocking call that waits for the full response before
                    // body().string() reads it.
                    String body = httpClient.newCall(requestBuilder.build()).execute().body().string();
                    // A body without the text packageName counts as no config, and nothing is
                    // stored.
                    if (!TextUtils.isEmpty(body) && body.contains("packageName")) {
                        JSONObject config = new JSONObject(body);
                        // Each key has its own try, so a missing or mistyped key, such as isHD
                        // sent as non-numeric text, skips only that setting and the later keys are
                        // still read.
                        try {
                            HomeActivity.this.appVersion = config.getString("versionApp");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            HomeActivity.this.settings.setIsHD(config.getInt("isHD"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            HomeActivity.this.settings.setSearchMode(config.getInt("isParserOnlineGD"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            HomeActivity.this.settings.setDeveloperId(config.getString("developer"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            HomeActivity.this.settings.setTag1(config.getString("tag1"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            HomeActivity.this.settings.setTag2(config.getString("tag2"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            HomeActivity.this.settings.setTag3(config.getInt("tag3"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            HomeActivity.this.settings.setTag4(config.getInt("tag4"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            HomeActivity.this.settings.setTag5(config.getString("tag5"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            HomeActivity.this.settings.setTag6(config.getString("tag6"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            HomeActivity.this.settings.setTag7(config.getInt("tag7"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            HomeActivity.this.settings.setTag8(config.getInt("tag8"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            HomeActivity.this.settings.setTag9(config.getInt("tag9"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            HomeActivity.this.settings.setTag10(config.getInt("tag10"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    // Network errors and a body that is not valid JSON end the parsing here;
                    // settings already stored are kept.
                    e.printStackTrace();
                }
            }

            @Override
            public void onWorkFinished() {
                super.onWorkFinished();
                // Status 1 is posted with no check of whether any config was read, so a failed
                // fetch still leads on to MainActivity or the start button.
                HomeActivity.this.postStatus(1);
            }
        };
        this.loadTask.start();
    }

    @TargetApi(Build.VERSION_CODES.M)
    public final void applyStatusBarColor() {
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set and the translucent status flag cleared
        // for setStatusBarColor to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(AppUtils.getPrimaryColor(this));
        }
    }

    public final void openMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("strVersionApp", this.appVersion);
        startActivity(intent);
        // Finishing drops this screen, so back from MainActivity does not return to it.
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_home);
        this.settings = new AppPreferences(this);
        // Both values are reset to 0 every time this screen is created.
        this.settings.setLaunchState(0);
        this.settings.setRunCount(0);
        this.rootView = findViewById(R.id.view_main);
        this.rootView.setOnTouchListener(this);
        this.rootView.setBackgroundColor(AppUtils.getPrimaryColor(this));
        this.progressBar = findViewById(R.id.progressBar);
        this.progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        this.startButton = findViewById(R.id.btn_start_app);
        this.startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HomeActivity.this.openMainActivity();
            }
        });
        // Runs after the views are found, because it changes startButton and progressBar at once.
        loadRemoteConfig();
        applyStatusBarColor();
    }

    public void postStatus(int status) {
        Message message = new Message();
        Bundle bundle = new Bundle();
        // The status travels in the message's data bundle under the key message, which
        // handleMessage reads back.
        bundle.putInt("message", status);
        message.setData(bundle);
        this.messageHandler.sendMessage(message);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (!this.readyToStart) {
            return false;
        }
        openMainActivity();
        // Returns false in both cases, so the touch is not consumed.
        return false;
    }

}
