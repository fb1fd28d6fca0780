/*
 * Each method builds a protobuf request that carries the device info and wraps it with its command
 * number through buildRawRequest. The bytes go to the APP page id through the RequestSender
 * singleton. The reply goes to the given callback, and the boolean returned is the sender's own
 * result.
 */
package com.pridezo.game;

import com.pridezo.config.PageIds;
import com.pridezo.feedback.BaseRequest;
import com.pridezo.net.DeviceInfo;
import com.pridezo.net.RequestSender;
import com.pridezo.net.ResultCallback;
import com.pridezo.proto.AppInfoProto;
import com.pridezo.proto.CommonProtos;

/**
 * The game services of the backend: an AppInfoProto.Request under its command, posted to
 * {@link PageIds#APP}. Each returns false when the request could not be queued.
 */
public class RequestHelper extends BaseRequest {
    /** The home banners and popup; reply AppInfoProto.HomeBannerResponse. */
    public static final int CMD_BANNERS = 2301;
    /** One game by id (param.value); reply AppInfoProto.PreviewResult. */
    public static final int CMD_APP_INFO = 2302;

    /**
     * type and arg are copied into the request unchanged; what they select is up to the backend.
     */
    public static boolean requestBanners(int type, int arg, ResultCallback callback) {
        AppInfoProto.Request request = AppInfoProto.Request.newBuilder()
                .setDeviceInfo(DeviceInfo.get())
                .setType(type)
                .setArg(arg)
                .build();
        return send(CMD_BANNERS, request, callback);
    }

    public static boolean queryAppInfo(String appId, ResultCallback callback) {
        AppInfoProto.Request request = AppInfoProto.Request.newBuilder()
                .setParam(CommonProtos.ParamData.newBuilder().setValue(appId == null ? "" : appId))
                .setDeviceInfo(DeviceInfo.get())
                .build();
        return send(CMD_APP_INFO, request, callback);
    }

    private static boolean send(int command, AppInfoProto.Request request, ResultCallback callback) {
        // The request is serialized, wrapped with the command, and serialized again: the outer
        // message carries the command number and the inner request bytes.
        return RequestSender.getInstance().send(PageIds.APP,
                buildRawRequest(command, request.toByteArray()).toByteArray(), callback);
    }
}
