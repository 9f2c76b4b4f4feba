/*
 * Stand-in for the old WeChat SDK's WXWebpageObject (com.tencent.mm.sdk.modelmsg), which no
 * registry serves: a shared web page.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements IMediaObject {
    public String webpageUrl;
}
