package com.sina.weibo.sdk.api;

/* Stand-in for the Weibo SDK's voice content. */
public class VoiceObject extends BaseMediaObject {
}
