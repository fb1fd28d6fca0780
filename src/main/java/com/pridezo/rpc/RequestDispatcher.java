/*
 * Decodes a reply payload according to its message type. Type 1901 is parsed as a
 * ResultProto.Result, and any other type throws IllegalArgumentException. A malformed payload
 * raises InvalidProtocolBufferException to the caller.
 */
package com.pridezo.rpc;

import com.pridezo.codec.StringDecoder;
import com.pridezo.net.ReplyParser;
import com.pridezo.proto.DeviceType;
import com.pridezo.proto.ResultProto;
import com.google.protobuf.InvalidProtocolBufferException;

public class RequestDispatcher implements ReplyParser.Handler {
  @Override public Object handle(final int type, DeviceType.Message message)
      throws InvalidProtocolBufferException {

    switch (type) {
      case 1901: return ResultProto.Result.parseFrom(message.getPayload());
      default: throw new IllegalArgumentException(StringDecoder.decode(""));
    }
  }
}
