/*
 * Builds an AppInfoProto.Request from the request parameters, device info, an integer argument and
 * a type. It then sends the request bytes through the net layer's RequestSender singleton on
 * StoragePaths.pathL with the caller's callback.
 */
package com.pridezo.rpc;

import com.pridezo.codec.StringDecoder;
import com.pridezo.app.StoragePaths;
import com.pridezo.feedback.BaseRequest;
import com.pridezo.net.DeviceInfo;
import com.pridezo.net.ResultCallback;
import com.pridezo.proto.AppInfoProto;
import com.pridezo.proto.CommonProtos;

public class RequestSender extends BaseRequest {
  public static boolean send(final int type, ResultCallback callback) {
    // send is sendWithArg with the argument fixed at 0.
    return sendWithArg(type, 0, callback);
  }

  public static boolean sendWithArg(final int type, int arg, ResultCallback callback) {
    final CommonProtos.ParamData param = buildRequestParam(StringDecoder.decode(""));
    AppInfoProto.Request request = AppInfoProto.Request.newBuilder()
        .setParam(param)
        .setDeviceInfo(DeviceInfo.get())
        .setArg(arg)
        .setType(type)
        .build();
    // The name is fully qualified because this class has the same simple name. The param's value
    // goes alongside the bytes, so one param feeds both the request and the call.
    return com.pridezo.net.RequestSender.getInstance()
        .send(StoragePaths.pathL, request.toByteArray(), callback, param.getValue());
  }
}
