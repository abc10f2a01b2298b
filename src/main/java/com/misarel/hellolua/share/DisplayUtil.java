/*
 * Static helpers that report device state and drive native UI for the game side, mostly reaching
 * the running activity through MainActivityHolder.ACTIVITY. Memory queries read
 * ActivityManager.MemoryInfo or /proc files, CPU queries parse /proc and sysfs text, and their
 * failures are mostly swallowed, returning 0 or "N/A" instead of throwing. The dialog builders
 * create their dialogs on the UI thread and post each button or cancel event back through
 * runOnGLThread, so callback code runs on the renderer's thread. initSafeArea combines the
 * bar-size helpers with the device-specific notch probes to compute screen insets, then pushes
 * them into SafeAreaUtil and from there into Cocos2dxRenderer.
 */
package com.misarel.hellolua.share;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Debug;
import android.text.InputType;
import android.util.Log;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.misarel.android.BaseActivity;
import com.misarel.android.InvokeCallback;
import com.misarel.android.MainActivityHolder;
import com.misarel.android.utils.SafeAreaUtil;
import com.misarel.android.video.VideoPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxRenderer;

public class DisplayUtil {
	public static final String TAG = DisplayUtil.class.getSimpleName();
	/**
	 * 读取指定包的签名
	 * 
	 * @param packageName
	 *            包名
	 */
	public static void verifySignature(String packageName) {
		BaseActivity activeActivity = MainActivityHolder.ACTIVITY;
		Context cxt = activeActivity.getContext();
		PackageInfo packageInfo = null;
		// Looks up the package together with its signing certificates; a missing package is only
		// logged, which leaves packageInfo null so the loop below is skipped.
		try {
			packageInfo = cxt.getPackageManager().getPackageInfo(packageName,
					PackageManager.GET_SIGNATURES);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		if(packageInfo != null){
			for(Signature sig : packageInfo.signatures){
				sig.toCharsString();
			}
		}
	}
	/**
	 * @return 获取系统总内存 单位B
	 */
	public static long getSysMemory() {

		long memSize = 0;
		// Errors as well as exceptions are caught, so any failure, including having no activity
		// held, returns 0.
		try {

			// On API 16 and later ActivityManager reports total RAM directly in bytes; older
			// releases lack totalMem, so the first line of /proc/meminfo is parsed instead.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				BaseActivity activeActivity = MainActivityHolder.ACTIVITY;
				ActivityManager actManager = (ActivityManager) activeActivity
						.getContext().getSystemService(
								Context.ACTIVITY_SERVICE);
				ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
				actManager.getMemoryInfo(memInfo);
				memSize = memInfo.totalMem;
			} else {
				String str1 = "/proc/meminfo";
				String str2;
				String[] arrayOfString;
				FileReader localFileReader = new FileReader(str1);
				BufferedReader localBufferedReader = new BufferedReader(
						localFileReader, 8192);
				str2 = localBufferedReader.readLine();
				arrayOfString = str2.split("\\s+");
				// The first line looks like "MemTotal:   1894880 kB"; splitting on runs of
				// whitespace puts the number at index 1, in kB, so 1894880 becomes 1940357120
				// bytes.
				memSize = Long.valueOf(arrayOfString[1]) * 1024;
				localBufferedReader.close();

			}
		} catch (Error e) {
			e.printStackTrace();
			memSize = 0;
		} catch (Exception e) {
			memSize = 0;
		}
		return memSize;
	}

	/**
	 * @return 获取当前可用内存，返回数据以字节为单位。
	 */
	public static long getSysFreeMemory() {
		// availMem is in bytes, the same unit as getSysMemory; any exception gives 0.
		long availMemSize = 0;
		try {
			BaseActivity activeActivity = MainActivityHolder.ACTIVITY;
			ActivityManager actManager = (ActivityManager) activeActivity
					.getContext().getSystemService(Context.ACTIVITY_SERVICE);
			ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();

			actManager.getMemoryInfo(memInfo);
			availMemSize = memInfo.availMem; // 当前可用内存
		} catch (Exception e) {
			availMemSize = 0;
		}
		return availMemSize;
	}

	/**
	 * 系统内存低判断
	 * 
	 * @param rate
	 *            相对系统低内存阙值的比例
	 * @param necessaryMemInMB
	 *            指定最小可用内存大小(单位MB)
	 * 
	 * @return 低内存状态 true：低内存状态 false：非低内存状态
	 */
	public static boolean getSysLowMemory(float rate, float necessaryMemInMB) {
		// Defaults to true, but the catch below sets false, so a failed query reports "not low".
		boolean mem_state = true;
		try {
			BaseActivity activeActivity = MainActivityHolder.ACTIVITY;
			ActivityManager actManager = (ActivityManager) activeActivity
					.getContext().getSystemService(Context.ACTIVITY_SERVICE);
			ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
			actManager.getMemoryInfo(memInfo);
			// Low when any of three tests holds: free memory at or below rate times the system
			// threshold, free memory at or below necessaryMemInMB in bytes, or the system
			// lowMemory flag. Example: threshold 200 MB, rate 1.5, necessaryMemInMB 100 and
			// availMem 250 MB gives 250 <= 300, so true.
			mem_state = (memInfo.availMem <= memInfo.threshold * rate
					|| memInfo.availMem <= necessaryMemInMB * 1024.0f * 1024.0f || memInfo.lowMemory);
		} catch (Exception e) {
			mem_state = false;
		}
		return mem_state;
	}

	/**
	 * @return 低内存阙值
	 */
	public static long getSysMemoryThreshold() {
		// Bytes of free memory below which the system counts memory as low; stays 0 when the query
		// throws.
		long lMemThreshold = 0;
		try {
			BaseActivity activeActivity = MainActivityHolder.ACTIVITY;
			ActivityManager actManager = (ActivityManager) activeActivity
					.getContext().getSystemService(Context.ACTIVITY_SERVICE);
			ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
			actManager.getMemoryInfo(memInfo);
			lMemThreshold = memInfo.threshold;
		} catch (Exception e) {
		}
		return lMemThreshold;
	}

	/**
	 * @return 已用内存
	 */
	public static long getSysUsedMemory() {
		// Both terms are bytes; a failure in either call substitutes 0 for that term.
		long usedMem = getSysMemory() - getSysFreeMemory();
		return usedMem;
	}

	/**
	 * @return 应用使用内存
	 */
	public static long getAppUsedMemory(){
		 long memory=0; 
		 try{
			 BaseActivity activeActivity = MainActivityHolder.ACTIVITY;
			 ActivityManager mActivityManager = (ActivityManager) activeActivity
						.getContext().getSystemService(Context.ACTIVITY_SERVICE);
			 String strPackageName = MainActivityHolder.ACTIVITY.getPackageName();
			 // Finds the process whose name equals the package name and returns its total PSS,
			 // which Debug.MemoryInfo gives in kB rather than the bytes the system-wide helpers
			 // return. Stays 0 when the list is null, nothing matches or any call throws.
			 List<ActivityManager.RunningAppProcessInfo> runningAppProcessesList = mActivityManager.getRunningAppProcesses();  
		        if(runningAppProcessesList != null){  
		            for(ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningAppProcessesList){  
		                if(runningAppProcessInfo.processName.equals(strPackageName)){  
		                    int[]pids = new int[]{runningAppProcessInfo.pid}; 
		                    Debug.MemoryInfo[] memoryInfo = mActivityManager.getProcessMemoryInfo(pids);  
		                    memory = memoryInfo[0].getTotalPss();  
		                    break;
		                }  
		            }  
		        }  
		 }catch (Exception e){
	     }
		 return memory;
	}
	
	/**
	 * @return 应用可用内存上限(KB)
	 */
	public static long getAppUsedMemoryApproximate(){
		 long memory=0; 
		 try{
			 BaseActivity activeActivity = MainActivityHolder.ACTIVITY;
			 ActivityManager mActivityManager = (ActivityManager) activeActivity
						.getContext().getSystemService(Context.ACTIVITY_SERVICE);
			 // getMemoryClass is the per-app heap limit in MB, so multiplying by 1024 gives kB: a
			 // 256 MB class returns 262144. This is a limit, not a measured usage.
			 memory = mActivityManager.getMemoryClass()*1024;
		 }catch (Exception e){
	     }
		 return memory;
	}
	
	/**
	 * @return 总CPU时间
	 */
	public static float getTotalCpu() {
		String str;
		float sumCputime = 0.0f;
		try {
			InputStream is = new FileInputStream("/proc/stat");
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(is), 1000);
			// Only the first, aggregate "cpu" line is read; the reader is closed before parsing.
			str = reader.readLine();
			reader.close();
			// The line starts with "cpu" followed by two spaces, so splitting on a single space
			// leaves an empty token at index 1 and the counters start at index 2. The sum is a
			// cumulative count in clock ticks, so a rate needs the difference between two samples;
			// a short line or unreadable file leaves 0.
			String[] tok = str.split(" ");
			try {
				long usertime = Long.parseLong(tok[2]);
				long nicetime = Long.parseLong(tok[3]);
				long systemtime = Long.parseLong(tok[4]);
				long idletime = Long.parseLong(tok[6]);
				long iowaittime = Long.parseLong(tok[5]);
				long irqtime = Long.parseLong(tok[7]);
				long softirqtime = Long.parseLong(tok[8]);

				sumCputime = usertime + nicetime + systemtime + idletime
						+ iowaittime + irqtime + softirqtime;
			} catch (ArrayIndexOutOfBoundsException e) {
			}
		} catch (IOException e) {
		}
		return sumCputime;
	}

	/**
	 * @return 进程cpu时间
	 */
	public static float getPidCpu() {
		String str;
		float sumCputime = 0.0f;
		try {
			int pid = android.os.Process.myPid();
			InputStream is = new FileInputStream("/proc/" + pid + "/stat");
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(is), 1000);
			str = reader.readLine();
			reader.close();
			// Tokens 13 to 16 are fields 14 to 17 of /proc/<pid>/stat: user, system, and
			// waited-for children's user and system time, in clock ticks. Their sum is this
			// process's cumulative CPU time, in the same unit as getTotalCpu.
			String[] tok = str.split(" ");
			try {
				long utime = Long.parseLong(tok[13]);
				long stime = Long.parseLong(tok[14]);
				long cutime = Long.parseLong(tok[15]);
				long cstime = Long.parseLong(tok[16]);

				sumCputime = utime + stime + cutime + cstime;
			} catch (ArrayIndexOutOfBoundsException e) {
			}
		} catch (IOException e) {
		}
		return sumCputime;
	}

	/**
	 * @return 最大cpu主频
	 */
	public static String getMaxCpuFreq() {
		String result = "";
		ProcessBuilder cmd;
		try {
			// Runs cat as a child process to read cpu0's maximum frequency, in kHz, from sysfs;
			// the output is gathered 24 bytes at a time and trimmed, and any failure gives "N/A".
			String[] args = {"/system/bin/cat","/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"};
			cmd = new ProcessBuilder(args);
			Process process = cmd.start();
			InputStream in = process.getInputStream();
			byte[] re = new byte[24];
			while (in.read(re) != -1) {
				result = result + new String(re);
			}
			in.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			result = "N/A";
		} catch (Error e){
			result = "N/A";
		}
		return result.trim();
	}

	/**
	 * @return 最小cpu主频
	 */
	public static String getMinCpuFreq() {
		String result = "";
		ProcessBuilder cmd;
		try {
			// Same as getMaxCpuFreq but reads cpu0's minimum frequency.
			String[] args = {"/system/bin/cat","/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq"};
			cmd = new ProcessBuilder(args);
			Process process = cmd.start();
			InputStream in = process.getInputStream();
			byte[] re = new byte[24];
			while (in.read(re) != -1) {
				result = result + new String(re);
			}
			in.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			result = "N/A";
		} catch (Error e){
			result = "N/A";
		}
		return result.trim();
	}

	/**
	 * @return 当前cpu主频
	 */
	public static String getCurCpuFreq() {
		String result = "N/A";
		try {
			FileReader fr;
			// Reads cpu0's current scaling frequency directly; when readLine returns null, trim
			// throws and the result falls back to "N/A".
			fr = new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq");
			BufferedReader br = new BufferedReader(fr);
			String text = br.readLine();
			result = text.trim();
		} catch (Exception ex) {
			ex.printStackTrace();
			result = "N/A";
		} catch (Error e){
			
		}
		return result;
	}
	
	/**
	 * 获取状态栏高度
	 */
	public static float getStatusBarHeight(){
		
		float result = 0;
		// Looks up the framework dimension by name; an id of 0 means the platform has none, so the
		// height stays 0. getDimension returns pixels for the current display density.
		int resourceId = MainActivityHolder.ACTIVITY.getResources().getIdentifier(
				"status_bar_height", "dimen", "android");
		if (resourceId > 0)
			result = MainActivityHolder.ACTIVITY.getResources().getDimension(resourceId);
		return result;
	}
	
	/**
	 * 获取导航高度
	 */
	public static float getNavigationBarHeight(){
		float result = 0;
		// Same lookup as getStatusBarHeight, for the framework navigation bar dimension.
		int resourceId = MainActivityHolder.ACTIVITY.getResources().getIdentifier(
				"navigation_bar_height", "dimen", "android");
		if (resourceId > 0)
			result = MainActivityHolder.ACTIVITY.getResources().getDimension(resourceId);
		return result;
	}
	
	/**
	 * 判断导航栏是否显示
	 */
	public static boolean isNavigationBarShow(){

		   // On API 17 and later the full display size is compared with the size apps may use; a
		   // bar taking space makes the two aspect ratios differ. Example: real 1080x2340 gives
		   // 0.4615 and usable 1080x2214 gives 0.4878, so true. Zero heights are skipped to avoid
		   // dividing by zero.
		   boolean result = false;
		// 比较屏幕真实尺寸与可用尺寸的宽高比
	    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
	        Display display = MainActivityHolder.ACTIVITY.getWindowManager().getDefaultDisplay();
	        Point size = new Point();
	        Point realSize = new Point();
	        display.getSize(size);
	        display.getRealSize(realSize);
	        if((realSize.y != 0)&&(size.y != 0)){
	        	if(Math.abs(realSize.x * 1.0 / realSize.y - size.x * 1.0 / size.y) > 0.0001)
	        		result =  true;
	        	else
	        		result =  false;
	        }
	    }
	    // 没有实体菜单键和返回键时视为有虚拟按键
	    else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
	    	// On API 14 to 16 no real size is available, so a device with neither a permanent menu
	    	// key nor a hardware back key is taken to have on-screen keys; below API 14 the result
	    	// stays false.
	    	boolean menu = ViewConfiguration.get(MainActivityHolder.ACTIVITY).hasPermanentMenuKey();
	    	boolean back = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
	        if(!menu && !back) {
	        	result = true;
	        }
	    }
	    return result;
	} 
	
	/**
	 * 透明导航栏
	 */
    public static void setNavigationBarTransparent(){
    	try {
    		// Translucent navigation exists from API 19; earlier versions leave the window
    		// unchanged, and any failure is ignored.
    		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
	    		MainActivityHolder.ACTIVITY.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			}
		} catch (Exception e) {
		} catch (Error e){
  		}
    }
	
	/**
	 * 通知系统相册刷新
	 * @param filePath
	 */
	public static void notifySystemToScanPicFolder(String filePath)
	{
		try 
		{
			// Asks the media scanner to index the single file at filePath; nothing is sent when no
			// activity is held.
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			File file = new File(filePath);
			Uri uri = Uri.fromFile(file);
			intent.setData(uri);
			Context ctx = MainActivityHolder.ACTIVITY;
			if(ctx != null)
				ctx.sendBroadcast(intent);
			android.util.Log.d("", "notifySystemToScanPicFolder");
		}
		catch(Exception e)
		{
		}
		catch(Error e)
		{
		}
	}
	/**
	 * 显示toast
	 * @param message
	 */
    public static void toast(final String message)
	{
		// Toasts must be shown from the UI thread, so the call is posted there and may run after
		// this method returns.
		MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable(){
			@Override
            public void run() {
				Toast.makeText(MainActivityHolder.ACTIVITY, message	, Toast.LENGTH_LONG).show();;
			}});
	}

    /**
     * Builds a one-button dialog on the UI thread; the button and a cancel each post the matching
     * callback method to the GL thread, and a null callback just lets the dialog close.
     */
    public static void build1ButtonDialog(final String title, final String message, final String button1label,
    		final IDialogCallback callback){
    	MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            AlertDialog.Builder ad = new AlertDialog.Builder(MainActivityHolder.ACTIVITY);
                ad.setTitle(title);
                ad.setMessage(message);
                ad.setPositiveButton(button1label, new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    	MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable(){
                            @Override
                            public void run() {
                            	if(callback != null) callback.onButton1Click();
                            }});
                    }
                });
                ad.setOnCancelListener(new OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                    	MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable(){
                            @Override
                            public void run() {
                            	if(callback != null) callback.onCancel();
                            }});
                    }
                });
                ad.show();
          }
      });
    }
    
    public static void playVideo(String resName) {
    	// SetActivity runs before each play so the shared player uses the activity currently held.
    	VideoPlayer.shareInstance().SetActivity(MainActivityHolder.ACTIVITY);
    	VideoPlayer.shareInstance().playVideo(resName);
    }
    
    public static void playVideo(String resName, String layoutName,InvokeCallback cb) {
    	VideoPlayer.shareInstance().SetActivity(MainActivityHolder.ACTIVITY);
    	// Same as the one-argument form, but the player uses the named layout and reports through
    	// cb.
    	VideoPlayer.shareInstance().playVideoWithLayout(resName, layoutName,cb);
    }
    
    public static void skipVideo() {
    	VideoPlayer.shareInstance().skipVideo();
    }
    
    /**
     * Shows a single-line text field prefilled with input, plus two buttons and cancel handling.
     */
    public static void buildInputDialog(final String title, final String message, final String input, final String button1label,
    		final String button2label, final IDialogCallback callback){
    	MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            AlertDialog.Builder ad = new AlertDialog.Builder(MainActivityHolder.ACTIVITY);
            ad.setTitle(title);
            ad.setMessage(message);
            final EditText inputEdit = new EditText(MainActivityHolder.ACTIVITY);
            inputEdit.setInputType(InputType.TYPE_CLASS_TEXT);
            inputEdit.setText(input);
            ad.setView(inputEdit);
            ad.setPositiveButton(button1label, new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                	// The text is read on the UI thread while the view still exists, then sent to
                	// the GL thread, where onTextInput runs before onButton1Click.
                	final String resultInput = inputEdit.getText().toString();
                	MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable(){
                        @Override
                        public void run() {
                            if(callback != null) callback.onTextInput(resultInput);
                            if(callback != null) callback.onButton1Click();
                        }});
                }
            });
            ad.setNegativeButton(button2label, new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                	MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable(){
                        @Override
                        public void run() {
                        	if(callback != null) callback.onButton2Click();
                        }});
                }
            });
            ad.setOnCancelListener(new OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                	MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable(){
                        @Override
                        public void run() {
                        	if(callback != null) callback.onCancel();
                        }});
                }
            });
            ad.show();
          }
      });
    }

    /**
     * Same threading as build1ButtonDialog, with a second button mapped to onButton2Click.
     */
    public static void build2ButtonDialog(final String title, final String message, final String button1label,
    		final String button2label, final IDialogCallback callback){
    	MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            AlertDialog.Builder ad = new AlertDialog.Builder(MainActivityHolder.ACTIVITY);
            ad.setTitle(title);
            ad.setMessage(message);
            ad.setPositiveButton(button1label, new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                	MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable(){
                        @Override
                        public void run() {
                        	if(callback != null) callback.onButton1Click();
                        }});
                }
            });
            ad.setNegativeButton(button2label, new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                	MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable(){
                        @Override
                        public void run() {
                        	if(callback != null) callback.onButton2Click();
                        }});
                }
            });
            ad.setOnCancelListener(new OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                	MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable(){
                        @Override
                        public void run() {
                        	if(callback != null) callback.onCancel();
                        }});
                }
            });
            ad.show();
          }
      });
    }
    /**
     * Calls a platform class by reflection, passing the int 40 to its static feature check; a
     * missing class or method, a thrown call or a null result all count as no notch.
     */
    private static boolean hasVivoNotchInScreen() {
    	Object[] values = new Object[] { 40 };
		Class<?>[] classTypes = { int.class };

		Object ret = null;
		try {
			Class<?> clazz = Class.forName("android.util.FtFeature");
			Method method = clazz.getMethod("isFeatureSupport", classTypes);
			ret = method.invoke(null, values);
		} catch (Exception e) {
			ret = null;
		}
		return (ret != null && (Boolean) ret);
    }
    
    /**
     * Asks the package manager for a device-specific system feature name; context must be
     * non-null.
     */
    public static boolean hasOppoNotchInScreen(Context context) {
		return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
	}
	
    /**
     * Loads a device-specific utility class through the app's class loader and calls its static
     * hasNotchInScreen; any Throwable, including a missing class, leaves false.
     */
    public static boolean hasHuaweiNotchInScreen(Context context) {
		boolean ret = false;
		try {
			ClassLoader cl = context.getClassLoader();
			Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
			Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
			ret = (Boolean) get.invoke(HwNotchSizeUtil);
		} catch (NoSuchMethodException e) {
        } catch (Exception e) {
        } catch (Throwable e) {
        }
		return ret;
	}
	
	/**
	 * Calls the device-specific getNotchSize, which returns an int array, and returns element 1;
	 * when the class or method is absent the {0, 0} default makes the result 0.
	 */
	public static int getHuaweiNotchHeight(Context context) {
    	int[] ret = new int[] { 0, 0 };
    	try {
			ClassLoader cl = context.getClassLoader();
			Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
			Method get = HwNotchSizeUtil.getMethod("getNotchSize");
			ret = (int[]) get.invoke(HwNotchSizeUtil);
		} catch (NoSuchMethodException e) {
			return ret.length > 1 ? ret[1] : 0;
        } catch (Exception e) {
			return ret.length > 1 ? ret[1] : 0;
        } catch (Throwable e) {
			return ret.length > 1 ? ret[1] : 0;
        }
		return ret.length > 1 ? ret[1] : 0;
	}
    
	/**
	 * The notch probes are tried in a fixed order and only the first match decides the insets.
	 */
	public static void initSafeArea() {
		boolean isNavigationShow = isNavigationBarShow();
		int screenPaddingTop = 0;
		int screenPaddingBottom = 0;
		int statusBarHeight = (int)getStatusBarHeight();
		int navigationHeight = (int)getNavigationBarHeight();
		if(hasVivoNotchInScreen()) {
			// Example: a 96 px status bar gives top 96 and bottom 72, since 96 * 3 / 4 uses
			// integer arithmetic.
			screenPaddingTop = statusBarHeight;
			screenPaddingBottom = statusBarHeight * 3 / 4;
		} else if (hasOppoNotchInScreen(MainActivityHolder.ACTIVITY)) {
			// A fixed 80 px top inset with no bottom inset, whether or not a navigation bar shows.
			screenPaddingTop = 8 * 10;
		} else if (hasHuaweiNotchInScreen(MainActivityHolder.ACTIVITY)) {
			screenPaddingTop = getHuaweiNotchHeight(MainActivityHolder.ACTIVITY);
			// The reported height is reduced by 20 only when positive, so a zero size stays zero.
			if (screenPaddingTop > 0)
				screenPaddingTop -= 20;
			if (isNavigationShow)
				screenPaddingBottom = navigationHeight;
		}else {
			// With no notch detected, only a visible navigation bar produces an inset.
			if(isNavigationShow) {
				screenPaddingBottom = navigationHeight;
			}
		}
		// When both insets are zero nothing is pushed, so any values SafeAreaUtil and the renderer
		// already hold stay as they are.
		if(screenPaddingTop != 0 || screenPaddingBottom != 0) {
			SafeAreaUtil.setSafeEdgeInsets(new SafeAreaUtil.EdgeInsets(screenPaddingTop, 0,screenPaddingBottom,0));
			// Native views receive only the top inset; their bottom inset is 0.
			SafeAreaUtil.setNativeViewEdgeInsets(new SafeAreaUtil.EdgeInsets(screenPaddingTop, 0, 0,0));
			// The stored insets are read back and passed to the renderer in top, right, bottom,
			// left order.
			SafeAreaUtil.EdgeInsets edgeInsets =
					SafeAreaUtil.getSafeEdgeInsets();
			Cocos2dxRenderer.setSafeEdgeInsets(
					edgeInsets.getTop(), edgeInsets.getRight(),
					edgeInsets.getBottom(), edgeInsets.getLeft()
			);
		}
	}
}
