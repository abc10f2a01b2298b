package com.misarel.AndroidAnimal.PushMaster;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * What a vendor push client hands over: a message (id, title, content and the extra fields,
 * PushClient.translate's map) or the device's token; platform names the client.
 */
public class PushMessage implements Serializable {
    private static final long serialVersionUID = 1L;

    private String platform;
    private String messageId;
    private String title;
    private String content;
    private String token;
    private HashMap<String, String> extra = new HashMap<String, String>();

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    public void setExtra(Map<String, String> extra) {
        this.extra = extra == null ? new HashMap<String, String>() : new HashMap<String, String>(extra);
    }
}
