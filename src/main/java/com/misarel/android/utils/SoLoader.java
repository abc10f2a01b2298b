package com.misarel.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.misarel.android.MainActivityHolder;

/**
 * A persisted flag picks the start-up point for loading the native library. A crash during one
 * load path makes the next launch use the other path.
 */
public class SoLoader
{
    private static final String LOG_TAG = "SoLoader";

    private String soName;
    private SharedPreferences settings;

    public SoLoader(Context context, String soName)
    {
        this.soName = soName;
        settings = context.getSharedPreferences("so_load", Context.MODE_PRIVATE);
    }

    /**
     * commit writes synchronously, so the flag is on disk before a native load that might kill the
     * process.
     */
    private void setPreload(boolean preload)
    {
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(getKey(), preload);
        editor.commit();
    }

    private boolean isPreload()
    {
        return settings.getBoolean(getKey(), false);
    }

    /**
     * The flag is cleared during the load; if this crashes, the next launch waits for load()
     * instead.
     */
    public void preload()
    {
        if (isPreload())
        {
            setPreload(false);
            innerLoad();
            setPreload(true);
        }
    }

    /**
     * The flag is set during the load; if this crashes, the next launch loads in preload(). A
     * successful preload leaves it true, so this is skipped.
     */
    public void load()
    {
        if (!isPreload())
        {
            setPreload(true);
            innerLoad();
            setPreload(false);
        }
    }

    /**
     * setCmgame(true) is reached only after a successful load. A LinkageError is logged and
     * swallowed.
     */
    private void innerLoad()
    {
        try
        {
            System.loadLibrary(soName);
            MainActivityHolder.setCmgame(true);
        }
        catch (LinkageError e)
        {
            Log.w(LOG_TAG, "==========megjb not found.===========");
        }
    }

    private String getKey()
    {
        return "preload_" + soName;
    }

    /**
     * When flag differs from the stored one, the next preload() is forced. Passing the same value
     * again changes nothing.
     */
    public void setForcePreload(int flag) {
        int preFlag = settings.getInt("force_preload", 0);
        if (preFlag != flag) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean(getKey(), true);
            editor.putInt("force_preload", flag);
            editor.commit();
        }
    }

}
