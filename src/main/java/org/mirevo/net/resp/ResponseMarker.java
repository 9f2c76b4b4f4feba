package org.mirevo.net.resp;

/**
 * Marker interface for response POJO
 */
public interface ResponseMarker {
}
