/*
 * Builds the RequestPacket envelope that every request in this package uses. The header holds the
 * command, the user request type, the device base info, the device id and usually the user id, and
 * the packet wraps it with version 0 around an already serialized body. Subclasses serialize their
 * own packet and pass the bytes here; buildRequest and buildRawRequest produce the same
 * user-stamped header.
 */
package com.pridezo.feedback;

import com.google.protobuf.ByteString;
import com.pridezo.account.DeviceIdentity;
import com.pridezo.net.DeviceInfo;
import com.pridezo.proto.CommonProtos;

public abstract class BaseRequest {
    public static CommonProtos.RequestPacket buildRequest(int command, ByteString body) {
        CommonProtos.RequestHeader header = CommonProtos.RequestHeader.newBuilder().setCommand(command).setRequestType(CommonProtos.RequestType.RT_User).setBaseInfo(DeviceInfo.getBaseInfo()).setDeviceId(DeviceIdentity.getInstance().getDeviceId()).setUserId(DeviceIdentity.getInstance().getUserId()).build();
        // The ByteString's bytes are copied into a new one, so the packet does not keep the
        // caller's instance.
        return CommonProtos.RequestPacket.newBuilder().setVersion(0).setHeader(header).setBody(ByteString.copyFrom(body.toByteArray())).build();
    }

    public static CommonProtos.RequestPacket buildRawRequest(int command, byte[] body) {
        return buildAuthRequest(command, body, true);
    }

    /**
     * With withUser false, userId stays unset on the header; the device id is always stamped.
     */
    public static CommonProtos.RequestPacket buildAuthRequest(int command, byte[] body, boolean withUser) {
        CommonProtos.RequestHeader.Builder builder = CommonProtos.RequestHeader.newBuilder().setCommand(command).setRequestType(CommonProtos.RequestType.RT_User).setBaseInfo(DeviceInfo.getBaseInfo()).setDeviceId(DeviceIdentity.getInstance().getDeviceId());
        CommonProtos.RequestHeader.Builder headerBuilder = withUser ? builder.setUserId(DeviceIdentity.getInstance().getUserId()) : builder;
        return CommonProtos.RequestPacket.newBuilder().setVersion(0).setHeader(headerBuilder).setBody(ByteString.copyFrom(body)).build();
    }

    protected static CommonProtos.ParamData buildRequestParam(String value) {
        return CommonProtos.ParamData.newBuilder().setType(101).setIndex(1).setValue(value).build();
    }
}
