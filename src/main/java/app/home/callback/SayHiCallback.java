/*
 * Handles the result of a say-hi request from PersonalInfoActivity. On error it may open the pay
 * popup or show a toast, and it always reports the error. On success it shows a toast, posts a
 * SayHiEvent for callerId, swaps the say-hi button for the chat button, and then sends a hi text
 * message through the IM SDK. The outcome of that send is only reported when it fails.
 */
package app.home.callback;

import android.text.TextUtils;
import android.view.View;

import com.allatix.app.android.R;
import com.allatix.app.android.home.activity.PersonalInfoActivity;
import com.netease.nimlib.sdk.RequestCallback;

import org.greenrobot.eventbus.EventBus;

import app.common.util.ApiHelper;
import app.common.util.ToastUtils;
import app.data.remote.bean.SayHiResult;
import app.event.SayHiEvent;
import app.report.pay.PaySource;
import core.helper.AppHelper;

/**
 * 个人信息撩一下回调
 */
public class SayHiCallback implements ApiHelper.OnSayHiListener {

    public final PersonalInfoActivity activity;
    /**
     * Used only as the payload of the SayHiEvent posted on success.
     */
    public final String callerId;

    public SayHiCallback(PersonalInfoActivity activity, String callerId) {
        this.activity = activity;
        this.callerId = callerId;
    }

    @Override
    public void onError(int code, String msg) {
        activity.hideLoading();
        // Code 14 records the scene "user_hi" and then opens the pay popup. Code 27 gets no toast,
        // and every other code shows the failure toast. All codes are reported.
        if (code == 14) {
            //记录来源并打开付费弹窗
            PaySource.Holder.INSTANCE.scene = "user_hi";
            activity.payPopup.show(1);
        } else if (code != 27) {
            ToastUtils.show(R.string.hi_failed);
        }

        AppHelper.Companion.reportError(
                "PersonalInfoActivity",
                "onSayHiError",
                1006,
                "code:" + code + ",msg:" + msg
        );
    }

    @Override
    public void onSuccess(SayHiResult response) {
        activity.hideLoading();
        // Loading is hidden and the success toast shown before the event and the message send, so
        // neither waits on the IM call.
        ToastUtils.show(R.string.hi_suc);

        //通知已撩成功
        EventBus.getDefault().post(new SayHiEvent(callerId));

        //修改按钮视图状态
        activity.binding.btnChat.setVisibility(View.VISIBLE);
        // The buttons switch before the IM message is sent, so they stay switched even if sending
        // fails.
        activity.binding.btnSayHi.setVisibility(View.GONE);

        /*
            组织发送 Hi 消息
          */
        AppHelper.Companion.sendTextMessage(
                activity.userInfo.accountId,
                activity.getString(R.string.hi),
                activity.userInfo.nickname,
                false,
                new RequestCallback() {
                    // A successful send needs no further action.
                    @Override
                    public void onSuccess(Object o) {

                    }

                    @Override
                    public void onFailed(int i) {
                        // Uses the same report tag and code as the exception case; only the detail
                        // text differs.
                        AppHelper.Companion.reportError(
                                "PersonalInfoActivity",
                                "sendHiIM",
                                1020,
                                "im response code:" + i
                        );
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        // Falls back to "no message" when the throwable is null or its message is
                        // empty, so the report always carries text.
                        String message = "no message";
                        if (throwable != null) {
                            if (!TextUtils.isEmpty(throwable.getMessage())) {
                                message = throwable.getMessage();
                            }
                        }
                        AppHelper.Companion.reportError(
                                "PersonalInfoActivity",
                                "sendHiIM",
                                1020,
                                message
                        );
                    }
                }
        );
    }
}
