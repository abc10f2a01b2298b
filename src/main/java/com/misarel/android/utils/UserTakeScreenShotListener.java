package com.misarel.android.utils;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;

public class UserTakeScreenShotListener {
    private static final String TAG = "ScreenShotListener";

    /**
     * Matched against the lowercased file path.
     */
    private static final String[] KEYWORDS = {
            "screenshot", "screen_shot", "screen-shot", "screen shot",
            "screencapture", "screen_capture", "screen-capture", "screen capture",
            "screencap", "screen_cap", "screen-cap", "screen cap"
    };

    private static final String[] MEDIA_PROJECTIONS = {
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_TAKEN,
    };

    private OnScreenShotListener mListener;
    /**
     * Main-looper handler, so observer callbacks run on the main thread, which handleContentChange
     * requires.
     */
    private Handler mHadler = new Handler(Looper.getMainLooper());

    private long latestTimestamp = 0;
    private boolean isWatching = false;
    private boolean isEnable = true;

    private Context mContext;
    private MediaContentObserver externalContentObserver;

    public UserTakeScreenShotListener(Context context) {
        mContext = context;
        OnMediaContentChangeListener mediaContentChangeListener = new OnMediaContentChangeListener() {
            @Override
            public void onChange(Uri uri) {
                handleContentChange(uri);
            }
        };
        externalContentObserver = new MediaContentObserver(mHadler,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                , mediaContentChangeListener);
    }

    public void setListener(OnScreenShotListener listener) {
        mListener = listener;
    }

    /**
     * Does nothing while watching or disabled. Resetting latestTimestamp here ignores images taken
     * before watching began.
     */
    public void startWatching() {
        if (isWatching || !isEnable) {// 必须停止之后才能开启
            return;
        } else {
            isWatching = true;
        }
        latestTimestamp = System.currentTimeMillis();
        mContext.getContentResolver().registerContentObserver(
                externalContentObserver.mUri,
                false,
                externalContentObserver
        );
    }

    public void stopWatching() {
        if (!isWatching) {// 必须开启之后，才能停止
            return;
        } else {
            isWatching = false;
        }
        mContext.getContentResolver().unregisterContentObserver(externalContentObserver);
    }

    /**
     * Disabling stops watching; enabling again does not restart it.
     */
    public void setEnable(boolean isEnable) {
        this.isEnable = isEnable;
        if (!isEnable) {
            stopWatching();
        }
    }

    private void handleContentChange(Uri uri) {
        if(!isWatching){
            return;
        }
        // The observer only reports the collection URI, so the query below takes the newest row.
        if (Looper.getMainLooper() != Looper.myLooper()) {// 必须在主线程
            Log.e(TAG, "must in the ui thread");
            return;
        }
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(
                    uri,
                    MEDIA_PROJECTIONS,
                    null,
                    null,
                    MediaStore.Images.ImageColumns.DATE_ADDED + " desc limit 1"
            );
            if (cursor != null && cursor.moveToFirst()) {
                int dataIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                int datetakenIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN);
                int widthIndex = -1;
                int heightIndex = -1;
                // WIDTH and HEIGHT columns exist only from API 16; otherwise the size is read from
                // the file header.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    widthIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.WIDTH);
                    heightIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.HEIGHT);
                }
                String data = cursor.getString(dataIndex);
                long dateTaken = cursor.getLong(datetakenIndex);
                int width;
                int height;
                if (widthIndex >= 0 && heightIndex >= 0) {
                    width = cursor.getInt(widthIndex);
                    height = cursor.getInt(heightIndex);
                } else {
                    Point size = getImageSize(data);
                    width = size.x;
                    height = size.y;
                }
                handleMediaRowData(data, dateTaken, width, height);
            }
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e.getMessage()), e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    private Point getImageSize(String imagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the dimensions without allocating pixels. A file that cannot be decoded
        // leaves the options' default size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        return new Point(options.outWidth, options.outHeight);
    }

    private void handleMediaRowData(String data, long dateTaken, int width, int height) {
        if (checkScreenShot(data, dateTaken, width, height)) {
            // 防止一个截屏多次，延迟0.5秒
            latestTimestamp = System.currentTimeMillis();
            Log.d(TAG, "ScreenShot: path= " + data);

            // Waits on a worker thread until the file decodes, up to 7 tries of 500 ms, about 3.5 s,
            // then tells the listener on the main thread. It gives up silently if the file never
            // decodes.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    int tryTimes = 0;
                    while (true) {
                        try {
                            Thread.sleep(500);
                        } catch (Exception e) {
                            try {
                                e.printStackTrace();
                            } catch (Exception ex) {
                                return;
                            }
                        }
                        try {
                            Bitmap b = BitmapFactory.decodeFile(data);
                            if (b != null) {
                                break;
                            }
                            tryTimes++;
                            if (tryTimes >= 7) {
                                return;
                            }
                        } catch (Exception e) {
                            tryTimes++;
                            if (tryTimes >= 7) {
                                return;
                            }
                            continue;
                        }
                    }
                    mHadler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mListener != null) {
                                mListener.onScreenShot(data);
                            }
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * Rejects images taken before watching started or the last detection, images dated in the
     * future, and images older than 10 s. For example, taken at 4000 ms and checked at 15000 ms is
     * 11 s old, so it is rejected.
     */
    private boolean checkScreenShot(String data, long dateTaken, int width, int height) {
        boolean screenShot = false;
        long sysTm = System.currentTimeMillis();
        //判断图片时间
        if (dateTaken < latestTimestamp || dateTaken > sysTm || (sysTm - dateTaken) > 10 * 1000L || data == null || data.length() <= 0) {
            screenShot = false;
        } else {
            String lowerData = data.toLowerCase();
            for (String keyword : KEYWORDS) {
                if (lowerData.contains(keyword.toLowerCase())) {
                    screenShot = true;
                    break;
                }
            }
        }
        return screenShot;
    }

    public class MediaContentObserver extends ContentObserver {
        private Uri mUri;
        private OnMediaContentChangeListener mListener;

        public MediaContentObserver(Handler handler, Uri uri, OnMediaContentChangeListener listener) {
            super(handler);
            mUri = uri;
            mListener = listener;
        }

        /**
         * selfChange is ignored; every change reports the fixed collection URI.
         */
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            if (mListener != null) {
                mListener.onChange(mUri);
            }
        }
    }

    public interface OnMediaContentChangeListener {
        void onChange(Uri uri);
    }

    public interface OnScreenShotListener {
        void onScreenShot(String uri);
    }
}
