/*
 * Logs elapsed wall-clock times between checkpoints under a tag. start records the origin, each
 * log call prints the time since the previous checkpoint and since start, and stop prints the
 * total. Instances come from create or from the lazily made shared global watch.
 */
package com.misarel.android.utils;

/**
 * Performance watch util
 * 
 * *****useage**** step one: watch = PerformanceWatchUtil.create(tagName); step
 * two:watch.start(); step three :watch.log(step); step four:watch.stop();
 * 
 */
public class PerformanceWatchUtil {
	private static PerformanceWatchUtil globalWatch;
	private String tagName = PerformanceWatchUtil.class.getSimpleName();
	private long startTime;
	/**
	 * This value moves forward on every log call, so each step measures only its own interval.
	 */
	private long preLogTime;
	private boolean started;

	private PerformanceWatchUtil() {

	}

	public static PerformanceWatchUtil getGlobalWatch() {
		if (globalWatch == null) {
			globalWatch = create("PerformanceWatchUtil");
		}
		return globalWatch;
	}

	public static PerformanceWatchUtil create(String tagName) {
		PerformanceWatchUtil instance = new PerformanceWatchUtil();
		instance.tagName = tagName;
		return instance;
	}


	public void start() {
		this.startTime = System.currentTimeMillis();
		this.preLogTime = startTime;
		this.started = true;
		String msg = "start watch at time: " + this.startTime;
		logInfo(tagName, msg);
	}

	public void log(String step) {

		// Before start, startTime is 0, so the printed times would be measured from the epoch.
		if (!this.started) {
			logInfo(tagName, "watch not start yet!!");
			return;
		}

		long curTime = System.currentTimeMillis();
		// Example: start at 1000, then log at 1200 and at 1500, prints 200ms/200ms and then
		// 300ms/500ms.
		long timeCost = curTime - this.preLogTime;
		String msg = String.format("[%s] cost time: %dms, \ttotal cost time: %dms.", 
				step, timeCost, curTime -this.startTime);
		preLogTime = curTime;
		logInfo(tagName, msg);
	}

	public void stop() {
		this.started = false;
		long curTime = System.currentTimeMillis();
		String msg =  String.format("stop watch at time: %d, \ttotal cost time: %dms.", 
        		curTime, curTime -this.startTime);
		logInfo(tagName, msg);
	}

	private void logInfo(String tag, String msg) {
		 LogUtils.i(tag, "[WATCH]-" + msg);
	}

}
