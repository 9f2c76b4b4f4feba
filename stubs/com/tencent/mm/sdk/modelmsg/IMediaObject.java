/*
 * Stand-in for the old WeChat SDK's IMediaObject (com.tencent.mm.sdk.modelmsg), which no registry
 * serves: the content of a shared message.
 */
package com.tencent.mm.sdk.modelmsg;

public interface IMediaObject {
}
