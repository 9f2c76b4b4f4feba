package org.mirevo.net.protocol;

import com.android.volley.m;

import org.mirevo.net.NetClient;

/**
 * Factory class for creating {@link m}s
 */
public interface RequestFactory {

    /**
     * Create request based on client
     *
     * @param client
     *            Client resource
     * @param handler
     *            Callback handler
     * @return Request to be executed
     */
    public m createRequest(NetClient client,
                                                NetClient.ResponseListener handler);
}
