// A plain stand-in of the Sina Weibo SDK for this build: the text part of a Weibo share.
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
}
