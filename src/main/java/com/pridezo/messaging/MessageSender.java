/*
 * Builds one SendRequest protobuf from a request parameter and a device description. It then hands
 * the bytes to the shared RequestSender instance, which reports back through the caller's
 * callback.
 */
package com.pridezo.messaging;

import com.pridezo.codec.StringDecoder;
import com.pridezo.app.StoragePaths;
import com.pridezo.device.AppContext;
import com.pridezo.device.RootChecker;
import com.pridezo.feedback.BaseRequest;
import com.pridezo.log.Logger;
import com.pridezo.proto.CommonProtos;
import com.pridezo.proto.SendProtos;
import com.pridezo.net.DeviceInfo;
import com.pridezo.net.RequestSender;
import com.pridezo.net.ResultCallback;

/**
 * 信息直接发送类
 */

public class MessageSender extends BaseRequest {
    private static final String logTag = StringDecoder.decode("");

    public static boolean send(ResultCallback callback) {
        // Root status is computed once and used twice: it is logged, then passed into
        // DeviceInfo.create.
        boolean isRootPrivilege = RootChecker.isRooted(AppContext.getContext());
        Logger.log(logTag, StringDecoder.decode("") + isRootPrivilege);
        CommonProtos.DeviceMessage deviceInfo = DeviceInfo.create(isRootPrivilege);
        CommonProtos.ParamData request = buildRequestParam(StringDecoder.decode(""));
        SendProtos.SendRequest protoReq = SendProtos.SendRequest.newBuilder().setRequestParam(request).setDevice(deviceInfo).build();
        RequestSender requestSender = RequestSender.getInstance();
        // Returns RequestSender.send's result directly; request.getValue() goes along with the
        // serialized bytes to sendPath.
        return requestSender.send(StoragePaths.sendPath, protoReq.toByteArray(), callback, request.getValue());
    }
}
