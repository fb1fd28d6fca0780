/*
 * Sends script feedback to the server. Each method builds one ScriptFeedbackPacket that differs
 * only in operation code and payload: 5 for an option, 1 for a status, 7 for a detailed report and
 * 3 for a rating. All packets go through buildRawRequest under command 2203 on the SCRIPT_FEEDBACK
 * page id, so the header carries the user id, and each method returns what RequestSender.send
 * returns.
 */
package com.pridezo.feedback;

import android.os.Build;
import android.text.TextUtils;

import com.pridezo.config.AppInfo;
import com.pridezo.config.PageIds;
import com.pridezo.net.DeviceInfo;
import com.pridezo.net.RequestSender;
import com.pridezo.net.ResultCallback;
import com.pridezo.proto.FeedbackProtos;
import com.pridezo.proto.ScriptFeedbackProtos;
import com.pridezo.proto.ScriptProtos;

import java.util.ArrayList;
import java.util.List;

public class ScriptFeedbackRequest extends BaseRequest {
    public static boolean submitScriptOption(int scriptId, int option, ResultCallback resultCallback) {
        ScriptFeedbackProtos.ScriptOption scriptOption = ScriptFeedbackProtos.ScriptOption.newBuilder().setScriptId(scriptId).setOption(option).build();
        return RequestSender.getInstance().send(PageIds.SCRIPT_FEEDBACK, buildRawRequest(2203, ScriptFeedbackProtos.ScriptFeedbackPacket.newBuilder().setVersion(0).setOperation(5).setOption(scriptOption).build().toByteArray()).toByteArray(), resultCallback);
    }

    public static boolean submitScriptStatus(int scriptId, ResultCallback resultCallback) {
        // The status is always sent as 1; only the script id varies, and it travels inside a
        // ScriptInfo.
        ScriptFeedbackProtos.ScriptStatus scriptStatus = ScriptFeedbackProtos.ScriptStatus.newBuilder().setStatus(1).setScriptInfo(ScriptProtos.ScriptInfo.newBuilder().setId(scriptId).build()).build();
        return RequestSender.getInstance().send(PageIds.SCRIPT_FEEDBACK, buildRawRequest(2203, ScriptFeedbackProtos.ScriptFeedbackPacket.newBuilder().setVersion(0).setOperation(1).setStatus(scriptStatus).build().toByteArray()).toByteArray(), resultCallback);
    }

    public static boolean submitFeedback(int scriptId, String reason, String remark, String content, String qq, String phone, String email, ResultCallback resultCallback) {
        // Empty or null text fields become empty strings, because protobuf setters reject null.
        // Build.MODEL gets the same guard. reason and remark below get no such guard, so callers
        // must pass non-null values. Unlike FeedbackRequest, productId comes from
        // AppInfo.PRODUCT_ID and the feedback type is fixed to the script type.
        FeedbackProtos.FeedbackInfo feedbackInfo = FeedbackProtos.FeedbackInfo.newBuilder().setContent(TextUtils.isEmpty(content) ? "" : content).setQq(TextUtils.isEmpty(qq) ? "" : qq).setMobilePhone(TextUtils.isEmpty(phone) ? "" : phone).setEmail(TextUtils.isEmpty(email) ? "" : email).setProductId(AppInfo.PRODUCT_ID).setDeviceModel(Build.MODEL == null ? "" : Build.MODEL).setFeedbackType(FeedbackProtos.FeedbackType.XXFeedBackTypeScript).setBaseInfo(DeviceInfo.getBaseInfo()).build();
        ScriptFeedbackProtos.FeedbackDetail feedbackDetail = ScriptFeedbackProtos.FeedbackDetail.newBuilder().setScriptId(scriptId).setReason(reason).setFeedbackInfo(feedbackInfo).setRemark(remark).build();
        return RequestSender.getInstance().send(PageIds.SCRIPT_FEEDBACK, buildRawRequest(2203, ScriptFeedbackProtos.ScriptFeedbackPacket.newBuilder().setVersion(0).setOperation(7).setDetail(feedbackDetail).build().toByteArray()).toByteArray(), resultCallback);
    }

    public static boolean submitScriptRating(int scriptId, int score, ResultCallback resultCallback) {
        ScriptFeedbackProtos.ScriptRating scriptRating = ScriptFeedbackProtos.ScriptRating.newBuilder().setScore(score).setScriptId(scriptId).build();
        return RequestSender.getInstance().send(PageIds.SCRIPT_FEEDBACK, buildRawRequest(2203, ScriptFeedbackProtos.ScriptFeedbackPacket.newBuilder().setVersion(0).setOperation(3).setRating(scriptRating).build().toByteArray()).toByteArray(), resultCallback);
    }

    /**
     * Returns a new mutable list on each call, holding six fixed reason labels in a set order,
     * with the catch-all "other" label last.
     */
    public static List getFeedbackOptions() {
        ArrayList arrayList = new ArrayList();
        arrayList.add("脚本说明支持的分辨率无法运行");
        arrayList.add("脚本闪退");
        arrayList.add("长时间不维护");
        arrayList.add("脚本内发布广告");
        arrayList.add("功能与说明不符");
        arrayList.add("其他");
        return arrayList;
    }
}
