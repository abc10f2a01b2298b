/*
 * Tracks whether the device is charging and which power source it uses, from battery-change
 * broadcasts delivered to an inner receiver. One shared instance holds the latest charge-state
 * code and a charging flag, which the receiver overwrites on every broadcast. After each update it
 * tells the location controller whether power is connected. Call register() first to start
 * updates; unregister() stops them.
 */
package com.baidu.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

class BatteryMonitor {
	
	/**
	 * True only when the last broadcast reported AC or USB power.
	 */
	private boolean charging = false;
	
	private static BatteryMonitor instance = null;
	
	private String chargeState = null;
	
	private BatteryReceiver receiver = null;
    
    private BatteryMonitor() {
        receiver = new BatteryReceiver();
    }
    
    /**
     * Creates the single instance on the first call and returns that same object afterwards.
     */
    public static BatteryMonitor getInstance() {
        if (instance == null) {
            instance = new BatteryMonitor();
        }
        return instance;
    }
    
    /**
     * Returns the last reported charge state:
     * "3" discharging or not charging,
     * "4" charging,
     * "5" powered over USB,
     * "6" powered from AC,
     * null if unknown.
     */
    public String getChargeState() {
        return chargeState;
    }
    
    public void register() {
    	Context t = ServiceContextHolder.getServiceContext();
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver also gets the current
        // battery state right after it is registered.
        IntentFilter i = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        t.registerReceiver(receiver, i);
    }
    
    public void unregister() {
        if(receiver != null) {
            try {
            	Context t = ServiceContextHolder.getServiceContext();
                t.unregisterReceiver(receiver);
            } catch (Exception e) {
            }
        }
        // Cleared even when unregistering throws, so later calls skip the unregister attempt.
        receiver = null;
    }
    
    public boolean isCharging() {
    	return charging;
    }
    
    public class BatteryReceiver extends BroadcastReceiver {
    	
        public BatteryReceiver() {
        }
        
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            try {
                if (action.equals( Intent.ACTION_BATTERY_CHANGED)) {
                	// Reset before each decision so that a broadcast with no AC or USB power
                	// leaves it false.
                	charging = false;
                	
                    int status = intent.getIntExtra("status", 0);
                    int plugged = intent.getIntExtra("plugged", 0);
                    switch (status) {
                        case BatteryManager.BATTERY_STATUS_CHARGING:
                            chargeState = "4";
                            
                            break;
                        case BatteryManager.BATTERY_STATUS_DISCHARGING:
                        case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                            chargeState = "3";
                            
                            break;
                        // Other statuses, such as full or unknown, give null unless the power
                        // source below sets a code.
                        default:
                            chargeState = null;
                            break;
                    }

                    // the power source, when known, overrides the status
                    switch(plugged) {
                        // Example: status CHARGING with plugged AC first sets "4", and this case
                        // then replaces it with "6".
                        case BatteryManager.BATTERY_PLUGGED_AC:
                        	chargeState = "6";
                            charging = true;
                            break;
                        case BatteryManager.BATTERY_PLUGGED_USB:
                        	chargeState = "5";
                            charging = true;
                            break;
                        default:
                            break;
                    }
                    
                    // Called on every battery broadcast, not only when the charging state changes.
                    if (charging) {
                    	LocationController.getInstance().onPowerConnected();
                    } else {
                    	LocationController.getInstance().onPowerDisconnected();
                    }
                }
            }catch(Exception e) {
            	// Any failure leaves the state unknown. The charging flag keeps whatever value it
            	// had reached.
            	chargeState = null;
                
            }
        }
    }
}
