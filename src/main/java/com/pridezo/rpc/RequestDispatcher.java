package com.pridezo.rpc;

import com.pridezo.codec.StringDecoder;
import com.pridezo.net.ApiHolder;
import com.pridezo.proto.DeviceType;
import com.pridezo.proto.ResultProto;
import com.pridezo.protocol.InvalidProtoException;

public class RequestDispatcher implements ApiHolder.Handler {
  @Override public Object handle(final int type, DeviceType.Message message)
      throws InvalidProtoException {

    switch (type) {
      case 1901: return ResultProto.Result.parseFrom(message.getPayload());
      default: throw new IllegalArgumentException(StringDecoder.decode(""));
    }
  }
}
