package com.sina.weibo.sdk.api;

/* Stand-in for the Weibo SDK's music content. */
public class MusicObject extends BaseMediaObject {
}
