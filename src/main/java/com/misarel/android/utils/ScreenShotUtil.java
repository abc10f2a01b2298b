/*
 * Captures screenshots in several ways and stores them. shoot draws the Cocos2d-x GL view into a
 * bitmap and writes it as a timestamped PNG under the animal_pic folder on external storage. When
 * external storage is not mounted, it inserts the image into the media store instead, and
 * screenSnap runs this for the held main activity. takeScreenShot1 reads pixels straight from the
 * GL buffer, and acquireScreenshot reads the raw framebuffer device through the superuser shell
 * opened by readAsRoot. getGamePictureExternalStorageDirectory resolves and creates the same
 * picture folder.
 */
package com.misarel.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.misarel.android.MainActivityHolder;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.IntBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class ScreenShotUtil {
    /**
     * Framebuffer device read by readAsRoot for acquireScreenshot.
     */
    private static final String DEVICE_NAME = "/dev/graphics/fb0";

    /** 截屏 */
    public static Bitmap takeScreenShot(Activity activity) {
        Cocos2dxGLSurfaceView view = Cocos2dxGLSurfaceView.getInstance();
        
        // 获取屏幕长和高
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        int height = activity.getWindowManager().getDefaultDisplay().getHeight();
        // ARGB_8888 takes 4 bytes per pixel, so a 1080x1920 screen needs 8,294,400 bytes.
        Bitmap screenBmp = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);// 设置保存参数格式
        Canvas screenCanvas = new Canvas(screenBmp);
        view.draw(screenCanvas);
        return screenBmp;
    }

    /** 保存图片，返回文件路径 */
    public static File savePic(Bitmap bitmap, String descDirPath,
            String strFileName) {
        File image = null;
        try {
            // File joins the directory and the name, so descDirPath works with or without a
            // trailing slash.
            image = new File(descDirPath, strFileName);

            File parent = image.getParentFile();
            // If directory creation fails, createNewFile below throws IOException, which is
            // logged, and the File is still returned.
            if (!parent.exists()) {
                Log.w("ScreenShot",
                        "DescDir parent is not exist["
                                + parent.getAbsolutePath()
                                + "], create directory.");
                parent.mkdirs();
            }

            // An existing file is left untouched and its File is still returned, so the caller
            // gets the path of the earlier image.
            if (image.exists()) {
                Log.e("ScreenShot", "Img already exist.["
                        + parent.getAbsolutePath() + "/" + strFileName + "]");
            } else {
                image.createNewFile();

                FileOutputStream fos = new FileOutputStream(image);
                if (null != fos) {
                    // PNG is lossless, so the quality argument of 100 is ignored.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                    fos.close();
                }
            }
        } catch (FileNotFoundException e) {
            Log.e("ScreenShot", "FileNotFoundException", e);
        } catch (IOException e) {
            Log.e("ScreenShot", "IOException", e);
        }
        return image;
    }

    /** 截屏并保存至sdcard,输出至指定路径 */
    public static String shoot(Activity act) {
        String filePath = "";
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            Log.i("ScreenShot", "Exteral storage state is avilable.");

            // 获取sdcard根目录
            File sdcardDir = Environment.getExternalStorageDirectory();
            String descDirPath = sdcardDir.getAbsolutePath() + "/animal_pic/";
            // The yyyyMMdd_HHmmss pattern gives one name per second, so two shots in the same
            // second hit the existing-file branch in savePic.
            String fileName = new SimpleDateFormat("yyyyMMdd_HHmmss")
                    .format(new Date()) + ".png";
            File imageFile = savePic(takeScreenShot(act), descDirPath, fileName);
            filePath = imageFile.getAbsolutePath();

        } else {
            Log.w("ScreenShot", "Exteral Storage not exist.");
            // In this branch the returned string is the media-store content URI rather than a file
            // path, or null if the insert failed.
            filePath = savePicIntoAlbum(act);
       }

        return filePath;
    }

    /** 保存图片到系统相册 */
    public static String savePicIntoAlbum(Activity act) {
        Bitmap bitmap = takeScreenShot(act);
        String imgUrl = MediaStore.Images.Media.insertImage(act
                .getContentResolver(), bitmap, "screenshot",
                "animal screenshot");
        if (null != imgUrl) {
            // Broadcasting a scan request for the storage root asks the media scanner to rescan, so
            // the album shows the image.
            act.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://"
                            + Environment.getExternalStorageDirectory())));
        }

        return imgUrl;
    }

    public static String screenSnap(){
        // Requires MainActivityHolder.ACTIVITY to be set; the capture and the file write run on
        // the calling thread.
        String filePath = shoot(MainActivityHolder.ACTIVITY);
        return filePath;
    }

    /** 从GL缓冲截屏 */
    public static Bitmap takeScreenShot1(int x, int y, int w, int h, GL10 gl) {
        // x, y 分别代码开始坐标,w h分别代表要获取屏幕的宽度与长度
        int screenSizeOfBitmap[] = new int[w * (y + h)];
        int pixelsBuffer[] = new int[w * h];
        // OpenGL ES default read screen buffer, read the format RGBA
        IntBuffer ib = IntBuffer.wrap(screenSizeOfBitmap);
        ib.position(0);
        // Reads y+h rows starting at row 0 and column x into the buffer; the loop below copies
        // only rows 0 to h-1 of it.
        gl.glReadPixels(x, 0, w, y + h, GL10.GL_RGBA,
                GL10.GL_UNSIGNED_BYTE, ib);

        // GL rows start at the bottom, so flip vertically while swapping red and blue
        for (int i = 0; i < h; i++) {
            for (int j = 0; j < w; j++) {
                int texturePixel = screenSizeOfBitmap[i * w + j];
                // On a little-endian device, GL_RGBA bytes read into ints come out as 0xAABBGGRR.
                // These shifts swap the red and blue bytes while keeping alpha and green, giving
                // Android's 0xAARRGGBB. Example: 0xFF0000FF, opaque red from GL, becomes
                // 0xFFFF0000.
                int blue = (texturePixel >> 16) & 0xff;
                int red = (texturePixel << 16) & 0xffff0000;
                int pixel = (texturePixel & 0xff00ff00) | red | blue;
                // GL rows count from the bottom, so row i lands in row h-i-1: with h=3, row 0 goes
                // to row 2.
                pixelsBuffer[(h - i - 1) * w + j] = pixel;
            }
        }
        Bitmap sb = Bitmap.createBitmap(pixelsBuffer, w, h,
                Bitmap.Config.ARGB_8888);
        return sb;
    }  
    
    public static Bitmap acquireScreenshot(Context context) {
        // 读取screen_shot
        Bitmap screenshotBit = null;
        WindowManager mWinManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = mWinManager.getDefaultDisplay();
        display.getMetrics(metrics);
        int heigth = metrics.heightPixels;
        int width = metrics.widthPixels;
        
        // 获取像素格式
        int pixelformat = display.getPixelFormat();
        PixelFormat pixelFormat = new PixelFormat();
        PixelFormat.getPixelFormatInfo(pixelformat, pixelFormat);
        // The bytes per pixel of the display format, used to size the buffer and to step through
        // it.
        int depth = pixelFormat.bytesPerPixel; // 获得像素大小
        
        // Sized for exactly one frame; readFully blocks until the array is full or throws
        // EOFException if the stream ends first.
        byte[] pixelBytes = new byte[heigth * width * depth];
        try {
            InputStream inputStream = readAsRoot();
            DataInputStream dataInputStream = new DataInputStream(inputStream);
            dataInputStream.readFully(pixelBytes);
            inputStream.close();
            int[] tmpColor = new int[width * heigth];
            // Each pixel's first three bytes are taken as blue, green and red, any further byte is
            // skipped, and alpha is forced to 0xff. Example: the bytes 10, 20, 30 give 0xFF1E140A.
            for (int j = 0; j < width * heigth * depth; j = j + depth) {
                int b = pixelBytes[j] & 255;
                int g = (255 & pixelBytes[j + 1]);
                int r = (255 & pixelBytes[j + 2]);
                tmpColor[j / depth] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
            screenshotBit = Bitmap.createBitmap(tmpColor, width, heigth, Bitmap.Config.ARGB_8888);  
        } catch (Exception e) {
            Log.d("Xsss", "#### 读取屏幕截图失败");
            e.printStackTrace();
        }
        return screenshotBit;
    }
    
    private static final String linkerRoot = "su";  
    public static InputStream readAsRoot() throws Exception {  
        File deviceFile = new File(DEVICE_NAME);  
        // Starts a superuser shell, writes a cat of the device to its stdin and returns the
        // shell's stdout as the pixel stream.
        Process process = Runtime.getRuntime().exec(linkerRoot);
        // The trailing newline makes the shell run the command.
        String command = "cat " + deviceFile.getAbsolutePath() + "\n";  
        process.getOutputStream().write(command.getBytes());  
        return process.getInputStream();  
    }  
    
    public static String getGamePictureExternalStorageDirectory() {
        // 获取截图保存目录
        String finderPath = null;
        if (Environment.getExternalStorageState().equals(
            Environment.MEDIA_MOUNTED)) {

            File sdcardDir = Environment.getExternalStorageDirectory();
            // This path has no trailing slash, unlike the descDirPath built in shoot.
            finderPath = sdcardDir.getAbsolutePath() + "/animal_pic";

            try {
                // If creating the folder throws, null is returned, the same as when external
                // storage is not mounted.
                FileUtils.ensureFolder(finderPath);
            }catch (Exception e) {
                Log.e("ScreenShotUtil", "create finder failed");

                finderPath = null;
            }
        }
        return finderPath;
    }
}
