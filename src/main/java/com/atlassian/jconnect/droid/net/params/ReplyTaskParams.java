/*
 * Immutable holder for the issue key, reply text and optional attachments of a reply request,
 * along with the config passed to the parent class.
 */
package com.atlassian.jconnect.droid.net.params;

import com.atlassian.jconnect.droid.config.BaseConfigX;
import com.atlassian.jconnect.droid.service.FeedbackAttachment;

public final class ReplyTaskParams extends AbstractRemoteTaskParams {

    final String issueKey;

    final String reply;

    final Iterable<FeedbackAttachment> attachments;

    public ReplyTaskParams(BaseConfigX config, String issueKey, String reply) {
        super(config);
        this.issueKey = issueKey;
        this.reply = reply;
        // The three-argument form leaves attachments null, so callers of getAttachments must
        // handle null rather than an empty iterable.
        this.attachments = null;
    }

    public ReplyTaskParams(BaseConfigX config, String issueKey, String reply,
            Iterable<FeedbackAttachment> attachments) {
        super(config);
        this.issueKey = issueKey;
        this.reply = reply;
        this.attachments = attachments;
    }

    public String getIssueKey() {
        return issueKey;
    }

    public String getReply() {
        return reply;
    }

    public Iterable<FeedbackAttachment> getAttachments() {
        return attachments;
    }

}
