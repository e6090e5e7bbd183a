/*
 * Screen where the user binds a phone number: it checks the number, asks the server for an SMS
 * code with a 60-second lock on the code button, then posts phone, password and code with the
 * stored token. findViews assigns every view before setListeners installs the toolbar and three
 * click handlers, as BaseFragment orders them. A successful bind saves a flag, posts an event on
 * the default EventBus and pops the fragment; failures show toasts, mostly with the server's
 * message.
 */
package com.lormevik.miaocai.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.Toolbar;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lormevik.miaocai.fire.R;
import com.lormevik.miaocai.model.event.NocitceSettingEvent;
import com.lormevik.miaocai.util.KeyboardUtils;
import com.lormevik.miaocai.util.PrefUtils;
import com.lormevik.miaocai.util.StringUtils;
import com.lormevik.miaocai.util.ToastUtils;
import com.lormevik.miaocai.widget.LoginEditText;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.greenrobot.eventbus.EventBus;

import okhttp3.Call;

public class BindPhoneFragment extends SwipeBackFragment {
	private LoginEditText phoneEdit;
	private TextInputEditText pwdEdit, codeEdit;
	private boolean pwdHidden = false;
	private ImageView showPwdView;
	private TextView codeButton;
	private Button registerButton;

	/**
	 * Creates the fragment with an empty argument Bundle; nothing in this class reads from it.
	 */
	public static BindPhoneFragment newInstall() {
		Bundle bundle = new Bundle();
		BindPhoneFragment fragment = new BindPhoneFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.fragment_bind_phone;
	}

	@Override
	protected void setListeners() {
		// Uses the pop-back toolbar, so the navigation arrow closes this screen.
		setupPopToolbar(toolbar, true, "手机绑定",
				titleView);
		setmShowPWD();
		setTextView();
		setmRegisterButton();
	}

	/**
	 * Runs 60000 ms with a tick every 1000 ms; it starts when a code is requested and is cancelled
	 * by a network error or a failure code.
	 */
	CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the fraction, so 59400 ms remaining shows as 59秒.
			codeButton.setText(millisUntilFinished / 1000 + "秒");
		}

		@Override
		public void onFinish() {
			// After the full minute the button can be tapped again for a new request.
			codeButton.setEnabled(true);
			codeButton.setText("获取验证码");
		}
	};

	@Override
	protected void findViews() {
		toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
		titleView = (TextView) rootView.findViewById(R.id.tvToolbarTitle);
		// The toolbar and title come from rootView, while the form views are looked up through the
		// host activity.
		showPwdView = (ImageView) activity.findViewById(R.id.showhide_pwd);
		phoneEdit = (LoginEditText) activity.findViewById(R.id.phone_num);
		pwdEdit = (TextInputEditText) activity.findViewById(R.id.register_pwd);
		codeEdit = (TextInputEditText) activity.findViewById(R.id.verifyCode);
		codeButton = (TextView) activity.findViewById(R.id.verifyCode_tv);
		registerButton=(Button) activity.findViewById(R.id.registerBTN);
	}

	// 设置显示密码按钮事件
	public void setmShowPWD() {
		showPwdView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// pwdHidden flips on each click, and the transformation and icon change with it.
				if (pwdHidden) {
					// HideReturnsTransformationMethod shows the characters, so this branch reveals
					// the password and the PasswordTransformationMethod branch masks it.
					pwdEdit.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
					pwdHidden = false;

					showPwdView.setImageResource(R.drawable.btn_show720);

				} else {
					pwdEdit.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
					pwdHidden = true;

					showPwdView.setImageResource(R.drawable.btn_hide720);

				}

			}
		});
	}

	// 设置验证码点击事件
	public void setTextView() {

		codeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phoneNum = phoneEdit.getText().toString().trim();
				if (StringUtils.isEmpty(phoneNum)) {
					ToastUtils.showToast("手机号不能为空");

				} else if (phoneNum.length() != 11) {
					// Only length is checked: the trimmed number must be exactly 11 characters, so
					// 10 or 12 are rejected.
					ToastUtils.showToast("手机号码格式错误");

				} else {
					// The button is disabled before the request so it cannot be tapped again while
					// the countdown runs.
					v.setEnabled(false);
					countDownTimer.start();
					String phone = phoneEdit.getText().toString().trim();
					// Type 1 is sent with the phone number; the reply arrives in onResponse or
					// onError.
					OkHttpUtils.post()
							.url("https://server.example/youcai/login/askSMS.htm")
							.addParams("phone", phone).addParams("type", "1")
							.build().execute(new StringCallback() {
								@Override
								public void onError(Call call, Exception e,
										int id) {
									// A network failure stops the countdown and re-enables the button.
									e.printStackTrace();
									codeButton.setEnabled(true);
									codeButton.setText("获取验证码");
									countDownTimer.cancel();
									ToastUtils.showToast("网络异常，请稍后重试");
								}

								@Override
								public void onResponse(String response, int id) {
									Log.e("=====", "==短信验证返回信息===" + response);
									Gson gson = new Gson();
									com.lormevik.miaocai.model.BeanSendVerifycode bean = gson
											.fromJson(
													response,
													com.lormevik.miaocai.model.BeanSendVerifycode.class);
									// Code 200 keeps the countdown going; codes 0, 1, 2 and 4
									// reset the button, stop the timer and show the server's msg;
									// any other code changes nothing, so the button stays locked
									// until onFinish.
									if (bean.getCode().equals("200")) {
										ToastUtils.showToast("验证码发送成功");

									} else if (bean.getCode().equals("0")) {
										codeButton.setEnabled(true);
										codeButton.setText("获取验证码");
										countDownTimer.cancel();
										ToastUtils.showToast(bean.getMsg());
									} else if (bean.getCode().equals("1")) {
										codeButton.setEnabled(true);
										codeButton.setText("获取验证码");
										countDownTimer.cancel();
										ToastUtils.showToast(bean.getMsg());
									} else if (bean.getCode().equals("2")) {
										codeButton.setEnabled(true);
										codeButton.setText("获取验证码");
										countDownTimer.cancel();
										ToastUtils.showToast(bean.getMsg());
									} else if (bean.getCode().equals("4")) {
										codeButton.setEnabled(true);
										codeButton.setText("获取验证码");
										countDownTimer.cancel();
										ToastUtils.showToast(bean.getMsg());
									}

								}
							});

				}

			}
		});
	}

	// 注册按钮事件
	public void setmRegisterButton() {
		registerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phoneNum = phoneEdit.getText().toString().trim();
				String pwdNum = pwdEdit.getText().toString().trim();
				String codeNum = codeEdit.getText().toString().trim();

				// The non-short-circuit | evaluates all three checks, and any empty field gives
				// the same message.
				if (StringUtils.isEmpty(phoneNum)
						| StringUtils.isEmpty(pwdNum)
						| StringUtils.isEmpty(codeNum)) {
					ToastUtils.showToast("手机号、密码或者验证码不能为空");
				} else if (phoneNum.length() != 11) {
					// As when requesting a code, the trimmed phone must be exactly 11 characters.
					ToastUtils.showToast("手机号格式错误");

				} else {
					// The stored token, or an empty string if none is saved, goes out as oldAcc
					// along with the new phone, password and code.
					OkHttpUtils
							.post()
							.url("https://server.example/youcai/login/doBindPhone.htm")
							.addParams(
									"oldAcc",
									PrefUtils.getString(activity, "token", ""))
							.addParams("phone", phoneNum)
							.addParams("pwd", pwdNum).addParams("code", codeNum)
							.build().execute(new StringCallback() {
								@Override
								public void onError(Call call, Exception e,
										int id) {
									e.printStackTrace();
									ToastUtils.showToast("网络异常，请稍后重试");
								}

								@Override
								public void onResponse(String response, int id) {
									Log.e("=====", "==onResponse===" + response);
									Gson gson = new Gson();
									com.lormevik.miaocai.model.BeanRegister bean = gson
											.fromJson(response,com.lormevik.miaocai.model.BeanRegister.class);

									// On 200 the bound flag is saved, subscribers to
									// NocitceSettingEvent learn the phone is bound, and the screen
									// pops.
									if (bean.getCode().equals("200")) {
										PrefUtils.putBoolean(activity, "IsBind_Phone", true);
										NocitceSettingEvent nse=new NocitceSettingEvent();
										nse.setIsphone_bind(true);
										EventBus.getDefault().post(nse);
										pop();
									} else if (bean.getCode().equals("0")) {
										// Codes 0, 3, 8, 5 and 4 each show the server's msg; any
										// other code gives no feedback.
										ToastUtils.showToast(bean.getMsg());
									} else if (bean.getCode().equals("3")) {
										ToastUtils.showToast(bean.getMsg());
									} else if (bean.getCode().equals("8")) {
										ToastUtils.showToast(bean.getMsg());
									} else if (bean.getCode().equals("5")) {
										ToastUtils.showToast(bean.getMsg());
									} else if (bean.getCode().equals("4")) {
										ToastUtils.showToast(bean.getMsg());
									}
								}
							});
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start here pairs with page end in onPause, so analytics time the screen only while
		// it is resumed.
		MobclickAgent.onPageStart("BindPhoneFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("BindPhoneFragment");
	}

	@Override
	public void onSupportInvisible() {
		super.onSupportInvisible();
		// Closes the soft keyboard when this fragment stops being the visible one.
		KeyboardUtils.hideIputKeyboard(activity);
	}

}
