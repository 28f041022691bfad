// A plain stand-in of the Sina Weibo SDK for this build: the text and image of one Weibo share.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
}
