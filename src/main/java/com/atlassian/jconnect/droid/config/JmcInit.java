/*
 * Starts the remote feedback service and the feedback polling service from a caller's context; the
 * class only holds this static entry point.
 */
package com.atlassian.jconnect.droid.config;

import android.content.Context;
import android.content.Intent;

import com.atlassian.jconnect.droid.service.FeedbackPollingService;
import com.atlassian.jconnect.droid.service.RemoteFeedbackService;

public final class JmcInit
{
	private JmcInit()
	{
		// Throwing also stops instantiation through reflection, which a private constructor alone
		// does not prevent.
		throw new AssertionError("Don't instantiate me");
	}

	public static void start(Context context)
	{
		context.startService(new Intent(context, RemoteFeedbackService.class));
		context.startService(new Intent(context, FeedbackPollingService.class));
	}
}
