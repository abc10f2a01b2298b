package com.tencent.mm.sdk.modelmsg;

/* Stand-in for the WeChat SDK's animated emoji content. */
public class WXEmojiObject implements WXMediaMessage.IMediaObject {
    public byte[] emojiData;
}
