/*
 * Phone-login screen with account and password fields, a verification-code button driven by a
 * 60-second countdown, and a success path. The login button checks that both fields are non-blank.
 * The handler maps message 0 to onLoginSuccess, which broadcasts "login_success" on the default
 * EventBus, opens the main screen and finishes.
 */
package com.britetix.news.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.britetix.news.R;
import com.britetix.news.base.BaseActivity;
import com.britetix.news.help.EventMessage;
import com.britetix.news.ui.main.MainActivity;

import org.greenrobot.eventbus.EventBus;

public class LoginPhoneActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "LoginPhoneActivity";
	public interface Callback {
		void onResult(String errorMessage);
	}

	private Callback listener;
	private EditText etAccount;
	private EditText etPassword;
	private Button btnLogin;
	private Button btnRegister;
	private Button btnTimer;

	private CountDownTimer countDownTimer;

	public static void start(Activity activity) {
		if(activity != null){
			ActivityCompat.startActivity(activity, new Intent(activity, LoginPhoneActivity.class), null);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_phone);
		getSupportActionBar().hide();
		initViews();
	}

	private void initViews() {
		etAccount = (EditText) findViewById(R.id.et_account);
		etPassword = (EditText) findViewById(R.id.et_password);
		btnLogin = (Button) findViewById(R.id.btn_login);
		btnRegister = (Button) findViewById(R.id.btn_register);
		btnTimer = (Button) findViewById(R.id.btn_timer);

		btnTimer.setOnClickListener(this);
		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String username = etAccount.getText().toString();
				String pwd = etPassword.getText().toString();
				// Both checks trim first, so whitespace-only input counts as empty. The account is
				// checked before the password, and the first failure returns.
				if (TextUtils.isEmpty(username.trim())) {
					showToast("用户名不能为空!");
					return;
				}
				if (TextUtils.isEmpty(pwd.trim())) {
					showToast("密码不能为空!");
					return;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_timer:
				startCountDown();
				break;
		}
	}

	private void startCountDown() {
		showToast("测试阶段随便填");
		// The button is unclickable during the countdown, so a second tap cannot start another
		// timer; onFinish makes it clickable again.
		btnTimer.setClickable(false);
		// Runs 60 s in total with 1 s ticks. onTick shows the whole seconds left by integer
		// division, so 59999 ms shows as 59秒.
		countDownTimer = new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				btnTimer.setText(millisUntilFinished / 1000 + "秒");
			}

			@Override
			public void onFinish() {
				btnTimer.setText("获取验证码");
				btnTimer.setClickable(true);
			}
		};
		countDownTimer.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops further onTick and onFinish calls from touching this activity's button
		// after it is destroyed.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
	}

	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissLoadingDialog();
			switch (msg.what) {
				case 0:
					onLoginSuccess();
					break;
			}
		}
	};

	public void onLoginSuccess() {
		showToast("登录成功");

		// Posted before finishing, so LoginActivity, which finishes on this tag, closes too and
		// the main screen is the one left open.
		EventBus.getDefault().post(new EventMessage(0, "login_success"));
		startActivity(new Intent(LoginPhoneActivity.this, MainActivity.class));
		finish();
	}
}
