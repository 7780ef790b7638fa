/*
 * Handles the result of the call-permission check started from PersonalInfoActivity, and every
 * outcome first hides the activity's loading view. An error shows a toast and reports it. A
 * refusal opens the VIP page or the diamonds page depending on its type, then reports it. Success
 * starts a video or voice call to the profile's user according to callType.
 */
package app.home.callback;

import com.allatix.app.android.R;
import com.allatix.app.android.home.activity.PersonalInfoActivity;
import com.allatix.app.android.mine.activity.DiamondsActivity;
import com.allatix.app.android.mine.activity.VipActivity;

import app.common.util.ApiHelper;
import app.common.util.ToastUtils;
import app.data.remote.bean.AllowCallResult;
import app.report.pay.PaySource;
import core.helper.AppHelper;

/**
 * 检查呼叫权限回调
 */
public class CallPermissionCallback implements ApiHelper.OnAllowCallListener {

    public final PersonalInfoActivity activity;
    /**
     * Matched exactly against "videoChat" and "voiceChat"; any other value makes success do
     * nothing but hide loading. It must be non-null because equals is called on it.
     */
    public final String callType;

    public CallPermissionCallback(PersonalInfoActivity activity, String callType) {
        this.activity = activity;
        this.callType = callType;
    }

    @Override
    public void onError(int code, String msg) {
        activity.hideLoading();
        ToastUtils.show(R.string.check_allow_call_error);
        AppHelper.Companion.reportError(
                "PersonalInfoActivity",
                "onAllowCallError",
                1008,
                "code:" + code + ", msg:" + msg
        );
    }

    @Override
    public void onFailed(int type) {
        activity.hideLoading();
        // Type 2 opens the VIP page and type 1 the diamonds page; other types are only reported.
        if (type == 2) {
            //记录来源并打开 VIP 页面
            PaySource.Holder.INSTANCE.scene = "user_video_call";

            // The pay scene has already been written to the shared PaySource holder when this page
            // opens.
            VipActivity.start(
                    activity,
                    "3"
            );
        } else if (type == 1) {
            DiamondsActivity.start(activity);
        }
        AppHelper.Companion.reportError(
                "PersonalInfoActivity",
                "onAllowCallFailed",
                1007,
                "type:" + type
        );
    }

    @Override
    public void onSuccess(AllowCallResult callPermissionData) {
        activity.hideLoading();
        /*
            验证通过，进入视频呼叫页面或音频呼叫页面
         */
        String callerUid = null;
        String callerId = null;
        long balance = 0;
        // Without a callId, callerId and callerUid stay null and balance stays 0, and the call
        // still starts with those values.
        if (callPermissionData.callId != null) {
            callerUid = callPermissionData.callId;
            // callerId comes from the activity's userInfo, while callerUid is the callId from the
            // response.
            callerId = activity.userInfo.userId;
            balance = callPermissionData.balance;
        }
        if (callType.equals("videoChat")) {
            AppHelper.Companion.startVideoCall(
                    activity.context,
                    activity.userInfo,
                    callerId,
                    callerUid,
                    balance
            );
        } else if (callType.equals("voiceChat")) {
            AppHelper.Companion.startVoiceCall(
                    activity.context,
                    activity.userInfo,
                    callerId,
                    callerUid,
                    balance
            );
        }
    }
}
