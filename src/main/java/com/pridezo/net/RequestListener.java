package com.pridezo.net;

/**
 * A {@link ResultCallback} under the name used where a class of its own already declares a
 * ResultCallback type (request.NetHelper).
 */
public interface RequestListener extends ResultCallback {
}
