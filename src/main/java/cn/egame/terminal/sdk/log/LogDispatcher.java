/*
 * Formats log calls as one-line colored text, prefixed with a level letter and the tag, and posts
 * that text as a Message to a static Handler. Nothing is dispatched while that handler is null.
 * Only the error level also writes to Android's Log. Calls with a null tag or info are dropped.
 */
package cn.egame.terminal.sdk.log;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

public class LogDispatcher {
    private static Handler handler = null;
    /**
     * The what code set on every posted message, so the receiver can tell these messages apart.
     */
    private static int messageWhat = -1;
    private static void dispatch(int logType, String tag, String info)
    {
        if (handler != null)
        {
            String text = "";
            int color = Color.WHITE;
            // Levels not listed here, such as Log.ASSERT, keep white text and an empty letter.
            switch (logType)
            {
            case Log.VERBOSE:
            	color = Color.GRAY;
            	text = "V";
		    	break;
		    case Log.DEBUG:
		    	color = 0xffff00ff;
		    	text = "D";
		    	break;
		    case Log.INFO:
		    	color = 0xff007f00;
		    	text = "I";
		    	break;
		    case Log.WARN:
		    	color = 0xffff7f00;
		    	text = "W";
		    	break;
		    case Log.ERROR:
		    	color = 0xffff0000;
		    	text = "E";
		    	break;
		    default:
		        break;
            }
            
            StringBuilder infoBuilder = new StringBuilder();
            infoBuilder.append(text).append(":");
            // Example: logInfo("Net", "ok") yields "I:Net->ok\n" colored 0xff007f00.
            infoBuilder.append(tag).append("->").append(info).append("\n");
            SpannableString content = new SpannableString(infoBuilder.toString());
            content.setSpan(new ForegroundColorSpan(color), 0, infoBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            
            Message message = new Message(); 
            message.what = messageWhat; 
            message.obj = content; 
            // sendMessage queues the text onto the handler's thread, so dispatch may be called
            // from any thread.
            handler.sendMessage(message);
    	}
    }
    public static void logLazy(String info) {
        logInfo("LAZY", info);
    }
    
    public static void logDebug(String tag, String info)
    {
        if (tag != null && info != null) {
            dispatch(Log.DEBUG, tag, info);
        }
    }
    
    public static void logInfo(String tag, String info)
    {
        if (tag != null && info != null) {
            dispatch(Log.INFO, tag, info);
        }
    }
    
    public static void logError(String tag, String info)
    {
        if (tag != null && info != null) {
            Log.e(tag, info);
            dispatch(Log.ERROR, tag, info);
        }
    }
}
