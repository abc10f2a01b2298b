package com.sina.weibo.sdk.api;

/* Stand-in for the Weibo SDK's video content. */
public class VideoObject extends BaseMediaObject {
    public String dataUrl;
    public String dataHdUrl;
    public int duration;
    public String defaultText;
}
