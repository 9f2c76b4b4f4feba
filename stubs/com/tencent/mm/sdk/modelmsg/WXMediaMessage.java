/*
 * Stand-in for the old WeChat SDK's WXMediaMessage (com.tencent.mm.sdk.modelmsg), which no registry
 * serves: a shared message (title, description, thumbnail and its content).
 */
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
