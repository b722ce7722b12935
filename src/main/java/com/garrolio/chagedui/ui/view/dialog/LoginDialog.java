/*
 * Runs a three-step phone login in one dialog. Panel one takes a mobile number, panel two takes a
 * captcha and counts down 60 seconds before the code can be resent, and panel three takes a
 * nickname and sex. The mobile number stored when a code is sent is reused by the login and
 * user-info events. Each step is forwarded to an optional LoginEventListener, and the caller moves
 * the dialog to panel three through showSetUserInfo.
 */
package com.garrolio.chagedui.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garrolio.chagedui.R;
import com.garrolio.chagedui.ui.view.CaptchaCodeEditText;
import com.garrolio.chagedui.utils.StringUtils;

import ubossmerchant.com.baselib.util.ResUtil;
import ubossmerchant.com.baselib.util.StringUtil;

public class LoginDialog extends Dialog {


    /**
     * Panels one, two and three are shown one at a time by setViewState.
     */
    @BindView(R.id.one)
    RelativeLayout one;
    @BindView(R.id.ed_phone_number)
    EditText edPhoneNumber;
    @BindView(R.id.confirm)
    TextView confirm;
    @BindView(R.id.tips)
    TextView tips;
    @BindView(R.id.ed_captcha)
    CaptchaCodeEditText edCaptcha;
    @BindView(R.id.resend)
    Button resend;
    @BindView(R.id.two)
    RelativeLayout two;
    @BindView(R.id.ed_username)
    EditText edUsername;
    @BindView(R.id.radio_sex)
    RadioGroup radioSex;
    @BindView(R.id.user_info_confirm)
    TextView userInfoConfirm;
    @BindView(R.id.three)
    RelativeLayout three;
    @BindView(R.id.colse)
    ImageView colse;
    /**
     * Kept for string, color and Toast lookups.
     */
    private Context context;

    /**
     * Set each time a code is sent, then passed to both onLogin and onSetUserInfo; it stays empty
     * until confirm or resend is pressed.
     */
    private String mobile = "";

    private String sex = "";
    private String username = "";

    @OnClick({R.id.confirm, R.id.resend, R.id.colse, R.id.user_info_confirm, R.id.one})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.confirm:
            case R.id.resend:
                // Confirm and resend share this path, so resend re-reads the phone field from
                // panel one, which stays filled while hidden.
                setViewState(ViewState.TWO);
                mobile = edPhoneNumber.getText().toString();
                onSendCaptchaCodeClick(mobile);
                tips.setText(String.format(context.getResources().getString(R.string.send_captcha), mobile));
                // The button is disabled before the timer starts, and onFinish re-enables it after
                // 60 seconds.
                setResendButtonEnable(false);
                timer.start();
                break;
            case R.id.colse:
                dismiss();
                break;
            case R.id.user_info_confirm:

                // Checks run in order (empty, fewer than 4, more than 20). Each failure shows a
                // Toast and returns before the listener is called; counts of exactly 4 or 20 pass.
                username = edUsername.getText().toString();
                if (StringUtil.isEmpty(username)) {
                    Toast.makeText(context, ResUtil.getString(R.string.nickname_cannot_be_empty), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (StringUtils.getWordCount(username) < 4) {
                    Toast.makeText(context, ResUtil.getString(R.string.nickname_length_short), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (StringUtils.getWordCount(username) > 20) {
                    Toast.makeText(context, ResUtil.getString(R.string.nickname_length_long), Toast.LENGTH_SHORT).show();
                    return;
                }

                int id = radioSex.getCheckedRadioButtonId();
                // RadioGroup returns View.NO_ID when no button is checked.
                if (id == View.NO_ID) {
                    Toast.makeText(context, ResUtil.getString(R.string.please_choose_sex), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Any checked button other than R.id.male maps to "2"; only R.id.male gives "1".
                sex = "2";
                if (id == R.id.male) {
                    sex = "1";
                }

                onSetUserInfo(mobile, sex, username);
                break;
        }
    }

    /**
     * Runs 60000 ms in total and ticks every 1000 ms. Integer division shows whole seconds left,
     * so 59999 ms shows 59.
     */
    CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            resend.setText(millisUntilFinished / 1000 + "秒后重发");
        }

        @Override
        public void onFinish() {
            resend.setText("发送验证码");
            setResendButtonEnable(true);
        }
    };

    /**
     * A closed dialog stops its countdown.
     */
    @Override
    protected void onStop() {
        // Cancelling here keeps onTick from updating the resend button after the dialog is gone.
        super.onStop();
        timer.cancel();
    }

    /**
     * Hides all three panels first so exactly one is visible. TWO and THREE also move input focus
     * to that panel's field.
     */
    private void setViewState(ViewState state) {
        one.setVisibility(View.GONE);
        two.setVisibility(View.GONE);
        three.setVisibility(View.GONE);

        switch (state) {
            case ONE:
                one.setVisibility(View.VISIBLE);
                break;
            case TWO:
                two.setVisibility(View.VISIBLE);
                edCaptcha.setFocusable(true);
                edCaptcha.setFocusableInTouchMode(true);
                edCaptcha.requestFocus();
                break;
            case THREE:
                edUsername.setFocusable(true);
                edUsername.setFocusableInTouchMode(true);
                edUsername.requestFocus();
                three.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * ONE is phone entry, TWO is captcha entry, THREE is nickname and sex.
     */
    public enum ViewState {
        ONE, TWO, THREE
    }

    public LoginDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        this.context = context;
        // Runs in the constructor, so the bound views exist as soon as the dialog is built.
        initView();
    }

    public LoginDialog(@NonNull Context context) {
        this(context, R.style.custom_alert_Dialog);
    }

    private void initView() {
        // The content view must be set before ButterKnife.bind, or the @BindView lookups find
        // nothing.
        setContentView(R.layout.dialog_login);
        ButterKnife.bind(this);
        // Starts unclickable; the watcher below rechecks the whole text with isMobileNO on every
        // change and swaps both the background and clickability.
        confirm.setClickable(false);
        // Enable the confirm button only for a valid mobile number
        edPhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String phone = s.toString();
                if (StringUtils.isMobileNO(phone)) {
                    confirm.setBackgroundResource(R.drawable.dialog_login_btn_ok);
                    confirm.setClickable(true);
                } else {
                    confirm.setBackgroundResource(R.drawable.dialog_login_btn);
                    confirm.setClickable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // A finished captcha triggers login with the mobile stored when the code was sent.
        edCaptcha.setOnInputFinishListener(new CaptchaCodeEditText.OnInputFinishListener() {
            @Override
            public void onInputFinish(String code) {
                onLoginClick(mobile, code);
            }
        });
    }

    /**
     * Called from outside the dialog to move to the nickname and sex panel.
     */
    public void showSetUserInfo() {
        setViewState(ViewState.THREE);
    }

    /**
     * Keeps the enabled state, background and text color of the resend button in step.
     */
    private void setResendButtonEnable(boolean enable) {
        resend.setEnabled(enable);
        if (enable) {
            resend.setBackgroundResource(R.drawable.dialog_login_resend_btn_enable);
            resend.setTextColor(context.getResources().getColor(R.color.btnTextColor));
        } else {
            resend.setBackgroundResource(R.drawable.dialog_login_resend_btn);
            resend.setTextColor(context.getResources().getColor(R.color.btn_gray));
        }
    }

    /**
     * Optional; each on* helper checks it for null, so with no listener the events are dropped.
     */
    LoginEventListener listener;

    public void setLoginEventListener(LoginEventListener listener) {
        this.listener = listener;
    }

    private void onSendCaptchaCodeClick(String mobile) {
        if (listener != null) {
            listener.onSendCaptchaCode(mobile);
        }
    }

    private void onLoginClick(String phone, String captchaCode) {
        if (listener != null) {
            listener.onLogin(phone, captchaCode);
        }
    }

    private void onSetUserInfo(String mobile, String sex, String username) {
        if (listener != null) {
            listener.onSetUserInfo(mobile, sex, username);
        }
    }

    public interface LoginEventListener {
        void onSendCaptchaCode(String mobile);

        void onLogin(String phone, String captchaCode);

        /**
         * sex arrives as "1" or "2", as mapped in onViewClicked.
         */
        void onSetUserInfo(String mobile, String sex, String nickname);
    }
}
