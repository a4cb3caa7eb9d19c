/*
 * Drives a login screen that signs a user in with an SMS code or with a QQ, WEIXIN or SINA account
 * read through UMShareAPI. Network work goes to LoginPresenter, and results come back through the
 * LoginContractView callbacks. Phone login has two steps: onGetCodeClick asks for a code, then
 * onSendCodeSuccess switches to the code view and starts a 60-second countdown. Once the code is
 * complete, loginBySms is called with the number saved earlier. Each path sets loginType, and
 * onLoginSuccess stores it on the User and reports it. On success the user is saved, the CC caller
 * named by callId is answered, analytics and an event_login bus event are sent, push ids are
 * registered and the activity finishes.
 */
package com.cybetix.witty.login.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Paint;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.blankj.rxbus.RxBus;
import com.blankj.utilcode.util.CacheMemoryUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.cybetix.witty.base.aliyun.LogServiceManager;
import com.cybetix.witty.base.constant.AppConfig;
import com.cybetix.witty.base.constant.HttpState;
import com.cybetix.witty.base.constant.LoginEnum;
import com.cybetix.witty.base.constant.LoginType;
import com.cybetix.witty.base.core.BaseAppActivity;
import com.cybetix.witty.base.entity.Base;
import com.cybetix.witty.base.entity.QQLogin;
import com.cybetix.witty.base.entity.SinaLogin;
import com.cybetix.witty.base.entity.ThirdPlatform;
import com.cybetix.witty.base.entity.User;
import com.cybetix.witty.base.entity.WechatLogin;
import com.cybetix.witty.base.utils.DeviceUtils;
import com.cybetix.witty.base.utils.LogUtils2;
import com.cybetix.witty.base.utils.Rom;
import com.cybetix.witty.base.widget.CustomToast;
import com.cybetix.witty.base.widget.VerificationCodeEditText;
import com.cybetix.witty.login.R;
import com.cybetix.witty.login.web.LoginWebNavigator;
import com.cybetix.witty.login.binding.ComponentLoginActivityBinding;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

/**
 * The presenter drives this view through onSendCodeSuccess, onLoginSuccess and showNetworkError.
 */
public class LoginActivity extends BaseAppActivity implements LoginContract.LoginContractView{
    private ComponentLoginActivityBinding binding;
    private LoginPresenter presenter;

    private QMUITipDialog loadingDialog;

    /**
     * Countdown length in seconds. When countdownRemaining equals this value, no countdown is
     * running, and onGetCodeClick and startCountdown both test for that.
     */
    private int countdownSeconds = 60;
    private int countdownRemaining = countdownSeconds;

    /**
     * Holds the number with spaces removed, captured when a code is requested. The code-complete
     * listener logs in with this saved value, not with whatever the field holds later.
     */
    private String phoneNumber;
    /**
     * Id of the CC call that opened this screen, answered with a success result after login; it is
     * null when the extra is absent.
     */
    private String callId;


    /**
     * -1 means no login path has been taken yet, and reportLoginTypeEvent sends no event for it.
     */
    private int loginType = -1;
    /**
     * 触发登录的入口，用于上报统计事件
     */
    private String actionItemLoginEnum = "";

    @SuppressLint("HandlerLeak")
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the view that initPresenter attached.
        presenter.detachView();
    }

    @Override
    public void initIntentExtras() {
        callId = getIntent().getStringExtra("callId");
        // The field keeps its empty default when the extra is missing, so the equals calls in
        // reportActionItemEvent never run on null.
        if (getIntent().getStringExtra("action_item_login_enum")!=null){
            actionItemLoginEnum = getIntent().getStringExtra("action_item_login_enum");
        }
    }

    @Override
    public void initBinding() {
        // Set before the layout is inflated so the window pans, rather than resizes, when the
        // keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        binding = DataBindingUtil.setContentView(this, R.layout.component_login_activity_login);
    }

    @Override
    protected void initPresenter() {
        presenter = new LoginPresenter();
        presenter.attachView(this);
    }

    @Override
    protected void initViews() {
        createLoadingDialog();
        initToolbar(binding.toolbar, true, "");

        // Delayed by 100 ms so the layout is attached before the keyboard is requested for the
        // phone field.
        new android.os.Handler().postDelayed(
                () -> focusPhoneInput(), 100);

        binding.tvTips.setText(getResources().getString(R.string.component_login_register_login));

        binding.userAgreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        binding.userAgreement.getPaint().setAntiAlias(true);

        binding.privacyPolicy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        binding.privacyPolicy.getPaint().setAntiAlias(true);

        binding.phoneNumberEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String phoneNumber = s.toString().trim();
                if (!TextUtils.isEmpty(phoneNumber)) {
                    showViews(binding.inputDelete);
                } else {
                    hideViews(binding.inputDelete);

                }
                // Only a trimmed length of exactly 13 characters, inner spaces counted, gives the
                // active button background. This changes the look only, since onGetCodeClick runs
                // its own regex check.
                if (phoneNumber.length() == 13) {
                    setLoginButtonEnabledStyle();
                } else {
                    setLoginButtonDisabledStyle();
                }
            }
        });
        binding.inputDelete.setOnClickListener(view -> onClearPhoneClick(view));

        binding.btnSmsCode.setOnClickListener(view -> onGetCodeClick(view));

        binding.loginQq.setOnClickListener(view -> onQqLoginClick(view));

        binding.loginWechat.setOnClickListener(view -> onWechatLoginClick(view));

        binding.loginWeibo.setOnClickListener(view -> onWeiboLoginClick(view));
        // Completes the phone flow. The regex check uses the number saved by onGetCodeClick, so a
        // code entered without a valid prior request does nothing.
        binding.smsCodeEdit.setOnContentChangeListener(new VerificationCodeEditText.OnContentChangeListener() {
            @Override
            public void onInputCleared() {}

            @Override
            public void onInputComplete(String str) {
                if (RegexUtils.isMobileExact(phoneNumber) && !TextUtils.isEmpty(str)) {
                    presenter.loginBySms(phoneNumber, str);
                    loginType = (LoginType.TYPE_PHONE.getState());
                }
            }

            @Override
            public void onInputChanged(String str) {}
        });

        // The back icon in the code step returns to number entry through onResendClick.
        binding.backIcon.setOnClickListener(view -> onResendClick(view));

        binding.userAgreement.setOnClickListener(view -> onUserAgreementClick(view));

        binding.privacyPolicy.setOnClickListener(view -> onPrivacyPolicyClick(view));
    }

    private void focusPhoneInput() {
        KeyboardUtils.showSoftInput(binding.phoneNumberEdit);
    }

    private void onClearPhoneClick(View view) {
        // Clearing the text fires afterTextChanged, which hides the delete icon and sets the
        // inactive background. The label returns to the first-request text, so the next tap counts
        // as a first request.
        binding.phoneNumberEdit.setText("");
        binding.btnSmsCode.setText(getResources().getString(R.string.component_login_input_smd_code));
    }

    private void onGetCodeClick(View view) {
        if (!NetworkUtils.isConnected()) {
            new CustomToast(this).setTitle(getString(R.string.net_error)).show();
            return;
        }

        // Spaces are stripped before the regex check, so a number typed with separators still
        // passes.
        this.phoneNumber = binding.phoneNumberEdit.getText().toString().replace(" ", "").trim();
        if (!RegexUtils.isMobileExact(this.phoneNumber)) {
            new CustomToast(this).setTitle(getString(R.string.component_login_phone_num_error)).show();
            return;
        }

        // The clickable flag guards against repeat requests. It is cleared below and set again by
        // onSendCodeSuccess on failure, by onResendClick, or when the countdown ends.
        if (!binding.btnSmsCode.isClickable()){
            return;
        }
        // Sent only after the number has passed the regex check.
        MobclickAgent.onEvent(this, "truephone");

        binding.smsCodeEdit.clearContent();

        // The event chosen depends on the current label. While the label shows the countdown,
        // neither branch matches and clickability is left as it is.
        if (binding.btnSmsCode.getText().equals(getResources().getString(R.string.component_login_input_smd_code))){
            binding.btnSmsCode.setClickable(false);
            MobclickAgent.onEvent(this, "clickcode");
        }else if(binding.btnSmsCode.getText().equals(getResources().getString(R.string.component_login_resend))){
            binding.btnSmsCode.setClickable(false);
            MobclickAgent.onEvent(this, "resend");
        }

        // Remaining equal to the full length means no countdown is running, so a new code is
        // requested. Otherwise startCountdown only shows the code step again. Example:
        // onResendClick resets remaining to 60, so the next tap requests a fresh code.
        if (countdownRemaining == countdownSeconds) {
            this.presenter.sendSmsCode(this.phoneNumber);
        } else {
            this.startCountdown();
        }

    }

    private void onQqLoginClick(View view) {
        KeyboardUtils.hideSoftInput(binding.phoneNumberEdit);
        // onStart disables the button and shows loading; onComplete hands the profile to the
        // presenter, while onError and onCancel hide loading and re-enable the button.
        UMShareAPI.get(this).getPlatformInfo(LoginActivity.this, SHARE_MEDIA.QQ, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
                binding.loginQq.setClickable(false);
                showLoading();
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                // Joins each returned key and value, one pair per line, for the debug log only.
                StringBuilder sb = new StringBuilder();
                for (String key : data.keySet()) {
                    sb.append(key).append(" : ").append(data.get(key)).append("\n");
                }

                LogUtils2.Companion.logObject(sb);
                loginType = (LoginType.TYPE_QQ.getState());
                // The map is serialized to JSON and parsed back so fastjson fills the QQLogin
                // fields from matching keys.
                QQLogin qqLogin = JSON.parseObject(JSONObject.toJSONString(data),QQLogin.class);
                // Without an openid no login request is made, and the button is made clickable
                // again.
                if (qqLogin != null && !TextUtils.isEmpty(qqLogin.getOpenid())){
                    presenter.loginByThirdParty(ThirdPlatform.QQ.getState(),qqLogin.getOpenid(),
                            qqLogin.getProfile_image_url(),qqLogin.getScreen_name(), parseGender(qqLogin.getGender()));
                }else {
                    binding.loginQq.setClickable(true);
                }
                // Removes the platform authorization after the profile has been read; the
                // callbacks do nothing.
                UMShareAPI.get(LoginActivity.this).deleteOauth(LoginActivity.this, SHARE_MEDIA.QQ, new UMAuthListener() {
                    @Override
                    public void onStart(SHARE_MEDIA platform) {

                    }
                    @Override
                    public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {

                    }
                    @Override
                    public void onError(SHARE_MEDIA platform, int action, Throwable t) {

                    }
                    @Override
                    public void onCancel(SHARE_MEDIA platform, int action) {

                    }
                });

            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                // Ends the attempt: loading is hidden, the button is re-enabled and the library's
                // error message is shown.
                hideLoading();
                binding.loginQq.setClickable(true);
                showToast(t.getMessage());
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                hideLoading();
                binding.loginQq.setClickable(true);
            }
        });
    }



    private void onWechatLoginClick(View view) {

        KeyboardUtils.hideSoftInput(binding.phoneNumberEdit);
        UMShareAPI.get(this).getPlatformInfo(LoginActivity.this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
                binding.loginWechat.setClickable(false);
                showLoading();
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                StringBuilder sb = new StringBuilder();
                for (String key : data.keySet()) {
                    sb.append(key).append(" : ").append(data.get(key)).append("\n");
                }
                loginType = (LoginType.TYPE_WECHAT.getState());
                LogUtils2.Companion.logObject(sb);
                WechatLogin wechatLogin = JSON.parseObject(JSONObject.toJSONString(data),WechatLogin.class);
                // The unionid is sent as the account id, with the gender converted by parseGender.
                presenter.loginByThirdParty(ThirdPlatform.WECHAT.getState(),
                        wechatLogin.getUnionid(),
                        wechatLogin.getProfile_image_url(),
                        wechatLogin.getScreen_name(),
                        parseGender(wechatLogin.getGender()));
                UMShareAPI.get(LoginActivity.this).deleteOauth(LoginActivity.this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
                    @Override
                    public void onStart(SHARE_MEDIA platform) {

                    }
                    @Override
                    public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {

                    }
                    @Override
                    public void onError(SHARE_MEDIA platform, int action, Throwable t) {

                    }
                    @Override
                    public void onCancel(SHARE_MEDIA platform, int action) {

                    }
                });
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                hideLoading();
                binding.loginWechat.setClickable(true);
                showToast(t.getMessage());
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                hideLoading();
                binding.loginWechat.setClickable(true);
            }
        });
    }

    private void onWeiboLoginClick(View view) {
        KeyboardUtils.hideSoftInput(binding.phoneNumberEdit);
        UMShareAPI.get(this).getPlatformInfo(LoginActivity.this, SHARE_MEDIA.SINA, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
                binding.loginWeibo.setClickable(false);
                showLoading();
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                StringBuilder sb = new StringBuilder();
                for (String key : data.keySet()) {
                    sb.append(key).append(" : ").append(data.get(key)).append("\n");
                }
                LogUtils2.Companion.logObject(sb);
                loginType = (LoginType.TYPE_WEIBO.getState());
                SinaLogin sinaLogin = JSON.parseObject(JSONObject.toJSONString(data),SinaLogin.class);
                // requireNonNull throws a NullPointerException when the response has no id, so no
                // login request is sent in that case.
                presenter.loginByThirdParty(ThirdPlatform.SINA.getState(), Objects.requireNonNull(sinaLogin.getId()),
                        sinaLogin.getProfile_image_url(),
                        sinaLogin.getScreen_name(),
                        parseGender(sinaLogin.getGender()));
                UMShareAPI.get(LoginActivity.this).deleteOauth(LoginActivity.this, SHARE_MEDIA.SINA, new UMAuthListener() {
                    @Override
                    public void onStart(SHARE_MEDIA platform) {

                    }
                    @Override
                    public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {

                    }
                    @Override
                    public void onError(SHARE_MEDIA platform, int action, Throwable t) {

                    }
                    @Override
                    public void onCancel(SHARE_MEDIA platform, int action) {

                    }
                });
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                hideLoading();
                binding.loginWeibo.setClickable(true);
                showToast(t.getMessage());
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                hideLoading();
                binding.loginWeibo.setClickable(true);
            }
        });
    }

    /**
     * Returns from the code step to number entry and cancels any running countdown. It restores
     * remaining to the full length and clears the disposables holding the interval, so the next
     * onGetCodeClick requests a new code.
     */
    private void onResendClick(View view) {
        showViews(binding.layoutPhone);
        hideViews(binding.smsCodeEdit, binding.layoutPhoneWrite);

        binding.tvTips.setText(getResources().getString(R.string.component_login_register_login));
        binding.tvPhoneWrite.setText("");

        countdownRemaining = countdownSeconds;
        clearDisposables();
        setLoginButtonEnabledStyle();
        binding.btnSmsCode.setText(getResources().getString(R.string.component_login_resend));
        binding.btnSmsCode.setClickable(true);
    }

    private void onUserAgreementClick(View view) {
        // Both legal links open in the login module's web view, with URLs from AppConfig and a
        // localized title.
        LoginWebNavigator.Companion.getInstance().openWebView(this, AppConfig.Companion.getUserAgreementUrl(), this.getString(R.string.user_agreement));
    }

    private void onPrivacyPolicyClick(View view) {
        LoginWebNavigator.Companion.getInstance().openWebView(this, AppConfig.Companion.getPrivacyPolicyUrl(), this.getString(R.string.privacy_policy));
    }

    /**
     * Runs each time the code step is entered. The timer starts only when remaining equals the
     * full length, so re-entering during a countdown keeps the running timer.
     */
    private void startCountdown() {
        KeyboardUtils.hideSoftInput(binding.phoneNumberEdit);

        hideViews(binding.layoutPhone);
        showViews(binding.smsCodeEdit,binding.layoutPhoneWrite);

        binding.tvTips.setText(getResources().getString(R.string.component_login_input_sms_code));
        // Shows the number as typed, spaces kept, above the code input.
        binding.tvPhoneWrite.setText(binding.phoneNumberEdit.getText().toString().trim());

        new Handler().postDelayed(
                () -> this.focusCodeInput(), 100);

        if (countdownRemaining != countdownSeconds) {
            return;
        }

        // ticks once per second; the subscription is kept by the base activity
        this.addDisposable(
                Observable.interval(0L, 1L, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onCountdownTick)
        );
    }

    private void focusCodeInput() {
        KeyboardUtils.showSoftInput(binding.smsCodeEdit);
    }

    /**
     * The interval emits 0 at once, then 1, 2 and so on each second. A tick n below 60 sets
     * remaining to 60 - n: tick 0 shows 60 and tick 59 shows 1. Tick 60 restores the full value,
     * clears the disposables holding the interval, and turns the button into an active resend
     * button.
     */
    private void onCountdownTick(Long tickSecond) throws Exception {
        if (tickSecond >= countdownSeconds) {
            countdownRemaining = countdownSeconds;
            clearDisposables();
            setLoginButtonEnabledStyle();
            binding.btnSmsCode.setText(getResources().getString(R.string.component_login_resend));
            binding.btnSmsCode.setClickable(true);
        } else {
            countdownRemaining = (int) (countdownSeconds - tickSecond);
            setLoginButtonDisabledStyle();
            binding.btnSmsCode.setText(String.format(getString(R.string.component_login_resend_sms_code), countdownRemaining));
        }
    }

    /**
     * Swaps only the background drawable; clickability is managed separately by the callers.
     */
    private void setLoginButtonEnabledStyle() {
        binding.btnSmsCode.setBackground(ContextCompat.getDrawable(LoginActivity.this, R.drawable.component_login_bg_login_btn_1));
    }

    private void setLoginButtonDisabledStyle() {
        binding.btnSmsCode.setBackground(ContextCompat.getDrawable(LoginActivity.this, R.drawable.component_login_bg_login_btn_0));
    }

    @Override
    public boolean onOptionsItemSelected(@NotNull MenuItem item) {
        // The toolbar's home arrow closes the screen after hiding the keyboard, and the item is
        // still passed to super.
        if (item.getItemId() == android.R.id.home) {
            KeyboardUtils.hideSoftInput(binding.phoneNumberEdit);

            LoginActivity.this.finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSendCodeSuccess(@NotNull Base base) {
        // Only status 200 starts the countdown. Any other status makes the button clickable again.
        if (HttpState.STATUS_200.getState() == base.getStatus()) {
            new CustomToast(this).setTitle("获取验证码").show();
            this.startCountdown();
        } else {
            binding.btnSmsCode.setClickable(true);
        }
    }


    /**
     * Any exception thrown while building or showing the toast is ignored.
     */
    public void showToast(String msg){
        try{
            new CustomToast(this).setTitle(msg).show();
        }catch (Exception ignore){
        }
    }
    /**
     * 上报登录类型事件
     */
    private void reportLoginTypeEvent() {
        // Maps the loginType set by the chosen flow to an analytics event; -1 or any unmatched
        // value sends nothing.
        if (loginType == (LoginType.TYPE_PHONE.getState())) {
            MobclickAgent.onEvent(this, "truecode");
        } else if (loginType == (LoginType.TYPE_QQ.getState())) {
            MobclickAgent.onEvent(this, "QQ");
        } else if (loginType == (LoginType.TYPE_WECHAT.getState())) {
            MobclickAgent.onEvent(this, "wechat");
        } else if (loginType == (LoginType.TYPE_WEIBO.getState())) {
            MobclickAgent.onEvent(this, "weibo");
        }
    }

    private void reportActionItemEvent() {
        // Compares the entry-point extra with each LoginEnum state and sends at most one matching
        // event, or none when no state matches.
        LogUtils2.Companion.logMessage("mActionItemLoginEnum"+actionItemLoginEnum);
        if (actionItemLoginEnum.equals(LoginEnum.TYPE_FABU_DLCG.getState())) {
            MobclickAgent.onEvent(this, "fabu_dlcg");
        } else if (actionItemLoginEnum.equals(LoginEnum.TYPE_LIEBIAO_DAINZAN_DLCG.getState())) {
            MobclickAgent.onEvent(this, "liebiao_dainzan_dlcg");
        } else if (actionItemLoginEnum.equals(LoginEnum.TYPE_LIEBIAO_DAVGZ_DLCG.getState())) {
            MobclickAgent.onEvent(this, "Liebiao_davgz_dlcg");
        } else if (actionItemLoginEnum.equals(LoginEnum.TYPE_LIEBIAO_GUANZHUAN_DLCG.getState())) {
            MobclickAgent.onEvent(this, "liebiao_guanzhuan_dlcg");
        } else if (actionItemLoginEnum.equals(LoginEnum.TYPE_XIANGQINGY_FABU_DLCG.getState())) {
            MobclickAgent.onEvent(this, "Xiangqingy_fabu_dlcg");
        } else if (actionItemLoginEnum.equals(LoginEnum.TYPE_XIANGQINGY_GUANZHU_DLCG.getState())) {
            MobclickAgent.onEvent(this, "Xiangqingy_guanzhu_dlcg");
        } else if (actionItemLoginEnum.equals(LoginEnum.TYPE_XIANGQINGY_DAINZAN_DLCG.getState())) {
            MobclickAgent.onEvent(this, "Xiangqingy_dainzan_dlcg");
        } else if (actionItemLoginEnum.equals(LoginEnum.TYPE_GERENZHUYE_GUANZHU_DLCG.getState())) {
            MobclickAgent.onEvent(this, "gerenzhuye_guanzhu_dlcg");
        } else if (actionItemLoginEnum.equals(LoginEnum.TYPE_GERENZHUYE_DAINZAN_DLCG.getState())) {
            MobclickAgent.onEvent(this, "gerenzhuye_dainzan_dlcg");
        } else if (actionItemLoginEnum.equals(LoginEnum.TYPE_WOYE_DLCG.getState())) {
            MobclickAgent.onEvent(this, "woye_dlcg");
        } else if (actionItemLoginEnum.equals(LoginEnum.TYPE_XIAOXI_DLCG.getState())) {
            MobclickAgent.onEvent(this, "xiaoxi_dlcg");
        } else if (actionItemLoginEnum.equals(LoginEnum.TYPE_GUANZHULIU_DLCG.getState())) {
            MobclickAgent.onEvent(this, "guanzhuliu_dlcg");
        }
    }

    @Override
    public void showNetworkError() {
        // Re-enables all three third-party buttons whichever flow failed, and shows the network
        // toast only when the device is offline.
        super.showNetworkError();

        hideLoading();
        if (!NetworkUtils.isConnected()) {
            new CustomToast(this).setTitle(getString(R.string.net_error)).show();
        }
        binding.loginQq.setClickable(true);
        binding.loginWechat.setClickable(true);
        binding.loginWeibo.setClickable(true);
    }

    @Override
    public void onLoginSuccess(@NotNull User user) {
        // Buttons and loading are reset before the status check, so a failed response also leaves
        // the screen usable.
        binding.loginQq.setClickable(true);
        binding.loginWechat.setClickable(true);
        binding.loginWeibo.setClickable(true);
        hideLoading();
        if (HttpState.STATUS_200.getState() == user.getStatus()) {
            // An operateType of "1" sends the register event, tagged with the user id.
            if ("1".equals(user.getOperateType())) {
                Map<String, String> args = new HashMap<>(1);
                args.put("userid", user.getUserId());
                MobclickAgent.onEvent(this, "__register", args);
            }

            // The flow's loginType is stored on the user before it is saved.
            user.setLoginType(loginType);
            user.setPageType(false);

            User.Companion.saveUser(user);
            new CustomToast(this).setTitleRes(R.string.component_login_login_success).show();
            LogServiceManager.AnalyticsHelper.getInstance().reportAction(LogServiceManager.AnalyticsHelper.getLoginSuccessAction());

            KeyboardUtils.hideSoftInput(binding.phoneNumberEdit);
            // Answers the CC caller that launched this screen; without a callId there is no caller
            // to answer.
            if (!TextUtils.isEmpty(callId)) {
                CC.sendCCResult(callId, CCResult.success());
            }

            reportLoginTypeEvent();
            reportActionItemEvent();
            MobclickAgent.onProfileSignIn(user.getUserId());
            // Posts an empty payload under the event_login tag for bus subscribers.
            RxBus.getDefault().post("", "event_login");
            registerPushClientId(user);
            finish();
        } else {
            new CustomToast(this).setTitle(user.getMessage()).show();
        }
    }

    /**
     * Rom.OTHER needs only the cached client id and sends an empty reg id. The four named Rom
     * values need both ids cached and different; when the two are equal, both cache entries are
     * cleared instead. Any other ROM name, or a missing id, sends nothing.
     */
    private void registerPushClientId(User user) {
        String romName = DeviceUtils.Companion.getLazyInstance().getRomName();
        if (Rom.OTHER.getValue().equals(romName)) {
            String clientId = CacheMemoryUtils.getInstance().get("key_push_client_id", "");
            if (!clientId.isEmpty()) {
                presenter.pushLogin(user.getUserId(),clientId, "",1);
            }
        } else if (Rom.HUAWEI.getValue().equals(romName) || Rom.XIAOMI.getValue().equals(romName) ||
                Rom.MEIZU.getValue().equals(romName) || Rom.OPPO.getValue().equals(romName)) {
            String clientId = CacheMemoryUtils.getInstance().get("key_push_client_id", "");
            String regId = CacheMemoryUtils.getInstance().get("key_push_reg_id", "");
            if (!regId.isEmpty() && !clientId.isEmpty()) {
                if (!regId.equals(clientId)) {
                    presenter.pushLogin(user.getUserId(),clientId, regId,1);
                } else {
                    CacheMemoryUtils.getInstance().put("key_push_reg_id", "");
                    CacheMemoryUtils.getInstance().put("key_push_client_id", "");
                }
            }

        }
    }

    /**
     * A null or empty value gives UNKNOWN, the exact string "男" gives MALE, and every other
     * non-empty value gives FEMALE.
     */
    private String parseGender(String s){
        if (TextUtils.isEmpty(s)){
            return "UNKNOWN";
        }else {
            if ("男".equals(s)){
                return  "MALE";
            }else {
                return  "FEMALE";
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to UMShareAPI, which delivers them to the third-party auth
        // listeners above.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Built once in initViews; showLoading and hideLoading rely on it already existing.
     */
    private void createLoadingDialog() {
        loadingDialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("正在加载")
                .create();
    }

    private void showLoading() {
        loadingDialog.show();
    }

    public void hideLoading() {
        loadingDialog.dismiss();
    }

}
