/*
 * Login screen that offers either WeChat or visitor sign-in, chosen by a remote config value read
 * while the views are set up. Visitor login calls the user service directly. WeChat login hands
 * off to a third-party helper, and the authorization reply comes back later as an event-bus
 * message, which is passed back to the helper to be turned into a user. Both paths end in
 * handleLoginResult, which stores the user, broadcasts a login-status refresh and closes the
 * screen; failures become toasts and analytics events. A loading dialog is shown when a login
 * starts and is dismissed on each result path and on every resume.
 */
package com.britetix.news.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.britetix.news.R;
import com.britetix.news.analytics.Analytics;
import com.britetix.news.base.BaseActivity;
import com.britetix.news.util.Initializer;
import com.britetix.news.util.Logger;
import com.britetix.news.util.ResourceUtil;
import com.britetix.news.util.CommonUtils;
import com.britetix.news.util.ToastUtil;
import com.britetix.news.util.WeChatLog;
import com.britetix.news.help.EventBusHelper;
import com.britetix.news.help.EventMessage;
import com.britetix.news.help.UserManager;
import com.britetix.news.net.UserService;
import com.britetix.news.net.core.ResponseListener;
import com.britetix.news.net.response.UserResponse;
import com.britetix.news.ui.account.login.ThirdPlatformLoginHelper;
import com.britetix.news.ui.account.mob.LoginApi;
import com.britetix.news.ui.account.mob.LoginResultListener;
import com.britetix.news.ui.account.mob.UserInfo;
import com.britetix.news.ui.pub.WebViewActivity;
import com.britetix.news.ui.pub.WebViewFragment;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	public static final int POSITIVE_CODE = 34;
	/**
	 * Derived by negating POSITIVE_CODE, so it evaluates to -34 and always differs from it only in
	 * sign.
	 */
	public static final int NEGATIVE_CODE = -POSITIVE_CODE;
	String TAG = "LoginActivity";
	private LinearLayout llWechat;
	private LinearLayout llVisitor;
	private ImageView ivClose;
	private TextView tvAgreement;
	private ImageView ivWechat;
	private ImageView ivQq;
	private ImageView ivWeibo;
	private View wechatDivider;
	private View qqDivider;
	private View weiboDivider;
    String phone;

	/**
	 * Opens this screen from the given activity with no extra options; a null activity makes the
	 * call a no-op.
	 */
	public static void start(Activity activity) {
		if (activity != null) {
			ActivityCompat.startActivity(activity, new Intent(activity, LoginActivity.class), null);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clears any loading dialog still showing from a login started before the activity was
		// paused, such as one opened by loginWeChat or loginVisitor.
		dismissLoadingDialog();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().hide();
		setContentView(R.layout.activity_login);
		// ShareSDK is initialized before the views are bound, so it is ready by the time any login
		// control can be tapped.
		ShareSDK.initSDK(this);

		initViews();
		initData();
		Analytics.onEvent(this, Analytics.KEY_NA_10000_401);
	}

	private void initViews() {
		llWechat 		= (LinearLayout) findViewById(R.id.ll_wechat);
		ivClose 		= (ImageView) findViewById(R.id.iv_close);
		tvAgreement 	= (TextView) findViewById(R.id.tv_agreement);
		llWechat.setOnClickListener(this);
		ivClose.setOnClickListener(this);
		tvAgreement.setOnClickListener(this);

		llVisitor = (LinearLayout) findViewById(R.id.ll_visitor);

		//为空、"0"或"2"时显示微信登录;"1"时只显示游客登录
		String visitorLoginConfig = Initializer.getString("visitor_login_xiaomi","0");
		Logger.d(TAG," visitorLogin=" + visitorLoginConfig);

		// The key defaults to "0" when it is unset, which falls into the WeChat branch. A value
		// other than empty, "0", "1" or "2" skips both branches and leaves the visibility defined
		// in the layout.
		if(CommonUtils.isEmpty(visitorLoginConfig) || "0".equals(visitorLoginConfig) || "2".equals(visitorLoginConfig)){
			llVisitor.setVisibility(View.GONE);
			llWechat.setVisibility(View.VISIBLE);
		} else if("1".equals(visitorLoginConfig)){
			llVisitor.setVisibility(View.VISIBLE);
			// The visitor row gets its click listener only in this branch, so the visitor path can
			// be reached only when the config is "1".
			llVisitor.setOnClickListener(this);
			llWechat.setVisibility(View.GONE);
		}

		// Both containers are routed to onClick, whose switch has no case for their ids, so taps
		// on them are consumed without any action.
		rlOutside = findViewById(R.id.rl_outside);
		rlInfo	  = findViewById(R.id.rl_info);
		rlOutside.setOnClickListener(this);
		rlInfo.setOnClickListener(this);

	}

	//点击连接
	private void setAgreementLink() {
		String agreementText = ResourceUtil.getString(R.string.xinxianshi_agreement);

		SpannableString spanString = new SpannableString(agreementText);
		ClickableSpan clickableSpan = new ClickableSpan() {
			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setColor(ResourceUtil.getColor(R.color.colorFE3D33));
				ds.setUnderlineText(true);
			}

			@Override
			public void onClick(View view) {
				if (!TextUtils.isEmpty("http://www.video-share.example/appH5/useragre.html")) {
					// Opens the agreement page as a web fragment titled with the agreement string.
					start(WebViewFragment.newInstance(ResourceUtil.getString(R.string.xinxianshi_agreement), "http://www.video-share.example/appH5/useragre.html"));
				}
			}
		};
		// The whole agreement string becomes a single clickable span, from index 0 to its full
		// length.
		spanString.setSpan(clickableSpan, 0, agreementText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvAgreement.setText(spanString);
		// LinkMovementMethod routes taps on the TextView to the ClickableSpan; without it the span
		// is styled but its onClick never fires.
		tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
	}

	private void initData() {

	}

	/**
	 * Every message first dismisses the loading dialog. Then MSG_AUTH_ERROR shows an error toast,
	 * MSG_AUTH_COMPLETE logs the returned fields, and any other code does nothing more.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissLoadingDialog();
			switch (msg.what) {
				case MSG_AUTH_ERROR: {
					dismissLoadingDialog();
					showToastRes(R.string.auth_error);
				}
				break;
				case MSG_AUTH_COMPLETE: {
					dismissLoadingDialog();
					showToastRes(R.string.auth_complete);
					// For MSG_AUTH_COMPLETE, obj must be an Object[] whose element 0 is the action
					// string and element 1 is a HashMap of results. Each map value must be
					// non-null because toString is called on it. For example, {a=1, b=2} logs
					// "a=1\r\nb=2\r\n" in key-set order.
					Object[] authResult = (Object[]) msg.obj;
					String action = (String) authResult[0];
					HashMap<String, Object> res = (HashMap<String, Object>) authResult[1];
					StringBuilder sb = new StringBuilder();

					for (String key : res.keySet()) {
						sb.append(key + "=" + res.get(key).toString() + "\r\n");
					}
					WeChatLog.log(TAG, "授权成功 info=" + sb.toString());
				}
				break;
			}
		}
	};

	//消息类型
	private static final int MSG_START = 1;
	private static final int MSG_PROGRESS = 2;
	private static final int MSG_AUTH_ERROR = 3;
	private static final int MSG_AUTH_COMPLETE = 4;
	/**
	 * Set when a WeChat authorization reply arrives through onEvent.
	 */
	private boolean isWeChatAuthPending = false;
	private View rlOutside;
	private View rlInfo;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_close:
				finish();
				break;
			case R.id.ll_visitor:
				loginVisitor();
				break;

			case R.id.iv_wechat:
			// The WeChat icon and its row lead to the same login. The analytics event is recorded
			// once loginWeChat returns, that is, when the request has been started, not when it
			// succeeds.
			case R.id.ll_wechat:
				loginWeChat();
				Analytics.onEvent(this, Analytics.KEY_10000_10001_403);
				break;
			case R.id.tv_agreement:
				// Tapping the agreement text opens the agreement page in a separate web-view
				// activity.
				WebViewActivity.start(this, ResourceUtil.getString(R.string.xinxianshi_agreement), "http://www.video-share.example/appH5/useragre.html");
				break;
		}
	}

	//访客登录
	private void loginVisitor() {
		// The loading dialog goes up before the request. On success handleLoginResult dismisses
		// it; on error it is dismissed here, together with a failure toast and the failure
		// analytics event.
		showLoading();
		UserService.visitorLogin(this, new ResponseListener<UserResponse>() {
			@Override
			public void onSuccess(UserResponse response) {
				handleLoginResult(response);
			}

			@Override
			public void onError(int errorCode, String errorMsg,String rawMessage) {
				dismissLoadingDialog();
				showToastRes(R.string.login_visitor_fail);
				Analytics.onEvent(LoginActivity.this, Analytics.KEY_10000_10001_503);
			}
		});
	}

	private void loginWeChat() {
		// Only cancellation is handled here. A completed authorization arrives later as a
		// "msg_auth_result" event-bus message handled in onEvent, so until then, or until onResume
		// runs, the loading dialog stays up.
		showLoading();
		ThirdPlatformLoginHelper.getInstance().login(this, new ThirdPlatformLoginHelper.LoginCancelListener() {
			@Override
			public void onCancel() {
				dismissLoadingDialog();
			}
		});
	}

	private void loginByMob(String platformName) {
		LoginApi api = new LoginApi();
		//设置登陆的平台后执行登陆的方法
		api.setPlatformName(platformName);
		api.setListener(new LoginResultListener() {
			@Override
			public boolean onPlatformLogin(String platform, HashMap<String, Object> userRawData) {
				return true;
			}

			@Override
			public boolean onUserInfo(UserInfo user) {
				return true;
			}
		});
		api.login(this);
	}

	private void onAgreeClick(String url) {
	}

	private void showPhoneLoginHint(String phone, String branchUrl) {
		showLoadingWithMessage(new String[]{"手机登录"});
	}

	private void closeAfterLogin() {
		finish();
	}

	//访客登录等登录完成之后
	private void handleLoginResult(UserResponse response) {
		Logger.d(TAG, " handleOnLoginSuccessResult");
		// The dialog is dismissed first. A null response and a response without a user are treated
		// the same way: a failure toast plus the failure analytics event.
		dismissLoadingDialog();
		if (response == null) {
			ToastUtil.show(R.string.login_fail);
			Analytics.onEvent(this, Analytics.KEY_10000_10001_503);
		} else {
			com.britetix.news.bean.UserInfo userInfo = response.getUser();
			if (userInfo == null) {
				ToastUtil.show(R.string.login_fail);
				Analytics.onEvent(this, Analytics.KEY_10000_10001_503);
			} else {
				ToastUtil.show(R.string.login_success);
				Analytics.onEvent(this, Analytics.KEY_10000_10001_502);
				// The user is stored before the "refresh_login_status" broadcast, so subscribers
				// that read UserManager on that event see the new user. The screen closes last.
				UserManager.getInstance().setUserInfo(userInfo);
				EventBusHelper.post(Integer.valueOf(0), "refresh_login_status");
				closeAfterLogin();
			}
		}
	}

	@Subscribe
	@Override
	public void onEvent(EventMessage event) {
		Logger.d(TAG," OnEvent=" + event.tag);
		// "login_success" is posted by LoginPhoneActivity.onLoginSuccess, so a phone login also
		// closes this screen.
		if("login_success".equals(event.tag)) {
			finish();
		} else if("msg_auth_result".equals(event.tag)) {
			isWeChatAuthPending = true;
			// For this tag, event.data must be a SendAuth.Resp; anything else makes the cast
			// throw.
			SendAuth.Resp response = (SendAuth.Resp) event.data;
			handleWeChatAuthResult(response);
		}
	}

	private void handleWeChatAuthResult(SendAuth.Resp response) {
		Logger.d(TAG, " handleOnWeChatAuthorizeCallback");
		// The helper turns the WeChat reply into a user response. On success the flow joins the
		// visitor path in handleLoginResult; on error the code is mapped to a toast by
		// handleLoginError before the failure event is logged.
		ThirdPlatformLoginHelper.getInstance().handleWechatResponse(this, response, new ThirdPlatformLoginHelper.LoginCallback() {
			@Override
			public void onSuccess(int platform, UserResponse response) {
				handleLoginResult(response);
			}

			@Override
			public void onError(int platform, int errorCode) {
				Logger.d(TAG, " loginFailed errorCode=" + errorCode);
				handleLoginError(errorCode,platform);
				Analytics.onEvent(LoginActivity.this, Analytics.KEY_10000_10001_503);
			}
		});
	}

	/**
	 * Code 28 shows the login-limit message. ERROR_UNKNOWN shows a per-platform message for
	 * PLATFORM_QQ, PLATFORM_WEIBO or PLATFORM_WECHAT and nothing for other platforms. ERROR_CANCEL
	 * means cancelled. Any other code shows the generic failure.
	 */
	private void handleLoginError(int errorCode, int platform) {
		// Dismissing up front closes the dialog for every error code, including ERROR_UNKNOWN on a
		// platform that has no message.
		dismissLoadingDialog();
		if(errorCode == 28) {
			ToastUtil.show(R.string.login_error_limit_login);
		} else if(errorCode == ThirdPlatformLoginHelper.ERROR_UNKNOWN){
			if(platform == ThirdPlatformLoginHelper.PLATFORM_QQ){
				ToastUtil.show(ResourceUtil.getString(R.string.login_qq_fail));
			} else if(platform == ThirdPlatformLoginHelper.PLATFORM_WECHAT){
				ToastUtil.show(ResourceUtil.getString(R.string.login_we_chat_fail));
			} else if(platform == ThirdPlatformLoginHelper.PLATFORM_WEIBO){
				ToastUtil.show(ResourceUtil.getString(R.string.login_wei_bo_fail));
			}
		} else if(errorCode == ThirdPlatformLoginHelper.ERROR_CANCEL){
			ToastUtil.show(ResourceUtil.getString(R.string.login_cancel));
		} else {
			ToastUtil.show(R.string.login_fail);
		}
	}
}
