/*
 * Turns a comma-separated list of numeric permission ids from the game into Android runtime
 * permission names and requests those not yet granted from the held activity. The callback is
 * stored so the activity's result handler can fetch it with getCallBackFunction and match the code
 * from getRequestCode. When nothing needs asking, the callback fires at once with true.
 */
package com.misarel.hellolua.share;

import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.misarel.android.MainActivityHolder;

public class DynamicRequestPermission {
    /**
     * Single shared instance; it keeps only the latest callback, so a new request replaces the
     * callback of an earlier one.
     */
    private static final DynamicRequestPermission instance = new DynamicRequestPermission();
    private static final int REQUEST_CODE_ASK_CALL_PHONE = 123;

    private ITrafficAlertDialogCallback _callbackFunc;

    public static DynamicRequestPermission getInstance() {
        return instance;
    }

    private  final static int  GPS_ALLOW =1;
    private  final static int CAMERA_ALLOW =2;
    private  final static int SMS_ALLOW =3;
    private static final int PHOTO_ALLOW = 4;
    private static final int PHONE_STATE = 5 ;
    private static final int WRITE_EXTERNAL_STORAGE = 6 ;
    public void requestFragmetPermission( String permissionIds,ITrafficAlertDialogCallback callback){

        _callbackFunc = callback;
        String [] permArr = new  String [0];
        String[] mStringArray = permissionIds.split(",");

        for(int i = 0; i < mStringArray.length ; i++)
        {
            // Ids are handled in order, and a non-numeric entry throws NumberFormatException. Ids
            // 2 and 4 both map to the camera permission, so "2,4" can list it twice in the
            // request.
            int   permissionId = Integer.parseInt(mStringArray[i]);
            String perm ="";
            if( permissionId ==   GPS_ALLOW ){
                perm = "android.permission.ACCESS_FINE_LOCATION";
            }else if(permissionId == CAMERA_ALLOW){
                perm = "android.permission.CAMERA";
            }else if(permissionId == SMS_ALLOW){
                perm = "android.permission.READ_SMS";
            }else if(permissionId == PHOTO_ALLOW){
                perm = "android.permission.CAMERA";
            }else if(permissionId ==  PHONE_STATE){
                perm="android.permission.READ_PHONE_STATE";
            }else if(permissionId ==  WRITE_EXTERNAL_STORAGE){
                perm="android.permission.WRITE_EXTERNAL_STORAGE";
            }else{
                 // An unknown id ends the whole call: the callback gets true and the remaining ids
                 // are never checked or requested.
                 if(_callbackFunc!= null) _callbackFunc.onButton1Click(true);
                return;
            }

            int permissionCheckCall = ContextCompat.checkSelfPermission(MainActivityHolder.ACTIVITY, perm);
            if (permissionCheckCall != PackageManager.PERMISSION_GRANTED) {
                // Example: "1,2" with camera already granted leaves only the fine-location
                // permission to request.
                permArr  = insertStr(permArr,perm);
            }
        }
        
        if(permArr.length>0)
        {
            ActivityCompat.requestPermissions(MainActivityHolder.ACTIVITY, permArr, REQUEST_CODE_ASK_CALL_PHONE);
        }else{
             if(_callbackFunc!= null) _callbackFunc.onButton1Click(true);
        }
    }

    /**
     * Returns a new array one element longer with str at the end; arr is left unchanged.
     */
    private  static String [] insertStr(String [] arr, String str) {
        int size = arr.length;
        String [] tmp = new String [size +1];
        System.arraycopy(arr, 0, tmp, 0, size);
        tmp[size] = str;
        return tmp;
    }

    public int getRequestCode() {
        return REQUEST_CODE_ASK_CALL_PHONE;
    }

    public ITrafficAlertDialogCallback getCallBackFunction() {
        return _callbackFunc;
    }
}
