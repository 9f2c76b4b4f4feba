package org.mirevo.net.protocol;

import com.android.volley.Request;

import org.mirevo.net.NetClient;

/**
 * Factory class for creating {@link Request}s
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
    public Request createRequest(NetClient client,
                                                NetClient.ResponseListener handler);
}
