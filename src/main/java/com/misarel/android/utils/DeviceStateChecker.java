/*
 * Checks device conditions (airplane mode, SIM presence and operator, keyguard lock) and, for the
 * first three, shows an AlertDialog when the check fails. Each check reads MetaInfo or a system
 * service at call time and caches no result; only the Context is kept. getInstance builds one
 * shared instance bound to MainActivityHolder.ACTIVITY on its first call, while the public
 * constructor lets a caller bind another Context.
 */
package com.misarel.android.utils;

import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.provider.Settings;

import com.misarel.android.MainActivityHolder;
import com.misarel.android.MetaInfo;
import com.misarel.android.R;

/**
 * 设备状态检查类
 * 包含检查开飞行模式、sim卡状态、是否锁屏
 *
 */
public class DeviceStateChecker {
	/**
	 * Created lazily by getInstance and never reset, so it keeps whatever
	 * MainActivityHolder.ACTIVITY was at the first call.
	 */
	private static DeviceStateChecker instance;
	private Context context;
	
	public DeviceStateChecker(Context context) {
		this.context = context;
	}
	
	public static DeviceStateChecker getInstance() {
		if(instance==null) {
			instance = new DeviceStateChecker(MainActivityHolder.ACTIVITY);
		}
		return instance;
	}
	
	/**
	 * 判断是否开启飞行模式，如果已开启，会弹框提示用户并跳转到设置界面，并返回true，否则返回false
	 * @return
	 */
	public boolean isAirPlaneModeOn(){
		boolean isAirPlaneModeOn = MetaInfo.isAirPlaneModeOn();
		if(isAirPlaneModeOn) {
			DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(Settings.ACTION_SETTINGS);
					// Checking resolveActivity first keeps startActivity from throwing
					// ActivityNotFoundException when no settings screen exists.
					ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, 0);
					if (resolveInfo != null) {
						context.startActivity(intent);
					}
				}
			};
			AlertDialog dialog = new AlertDialog.Builder(MainActivityHolder.ACTIVITY).setTitle(R.string.animal_title_pay_disable).
					setMessage(R.string.animal_tip_pay_change_airplane_mode).setPositiveButton(R.string.animal_button_goto_airplane_setting, positiveListener).
					setNegativeButton(R.string.animal_button_disable_confirm, null).create();
			dialog.show();
		}
		return isAirPlaneModeOn;
	}
	
	/**
	 * 根据运营商类型，判断是否插入对应的sim卡，如果没有，会弹框提示用户，并返回false
	 * @param netOpeatorType
	 * @return
	 */
	public boolean isSimCardAlready(SubscriptionsInfo.NetOperatorType netOpeatorType){
		// The && short-circuits, so getSubscriptionsInfo is not queried when no SIM is ready; the
		// dialog shows whenever either part is false.
		boolean result = MetaInfo.isSimCardAlready() && MetaInfo.getSubscriptionsInfo(context).isOperatorActive(netOpeatorType);
		if(!result) {
			AlertDialog dialog = new AlertDialog.Builder(context).setTitle(R.string.animal_title_pay_disable).
					setMessage(R.string.animal_tip_check_sim_state).setPositiveButton(R.string.animal_button_ok, null).create();
			dialog.show();
		}
		return result;
	}


    /**
     * Same as isSimCardAlready but without the per-operator test: any ready SIM passes.
     */
    public boolean isAnySimCardAlready(){
        boolean result = MetaInfo.isSimCardAlready();
        if (!result) {
            AlertDialog dialog = new AlertDialog.Builder(context).setTitle(R.string.animal_title_pay_disable).
                    setMessage(R.string.animal_tip_check_sim_state).setPositiveButton(R.string.animal_button_ok, null).create();
            dialog.show();
        }
        return result;
    }
	
	/**
	 * 判断屏幕是否锁屏中
	 * @return
	 */
    public boolean isScreenLocked() {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager.inKeyguardRestrictedInputMode();
    }
}
