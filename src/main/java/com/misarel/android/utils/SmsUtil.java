package com.misarel.android.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;
import android.widget.Toast;

import com.misarel.android.InvokeCallback;
import com.misarel.android.MainActivityHolder;

import java.lang.reflect.Method;

/**
 * Sends SMS only after the user confirms in a dialog. The dialog and result toasts are shown on
 * the UI thread; cancels are reported on the GL thread.
 */
public class SmsUtil {
    /**
     * Texts for the confirmation dialog and the result toasts. Any left unset is passed as null
     * straight to the dialog or toast.
     */
    public static class SendMessageLocals {
        private String title;
        private String text;
        private String confirmLabel;
        private String cancelLabel;

        private String sendSuccessMsg;
        private String sendFailMsg;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getConfirmLabel() {
            return confirmLabel;
        }

        public void setConfirmLabel(String confirmLabel) {
            this.confirmLabel = confirmLabel;
        }

        public String getCancelLabel() {
            return cancelLabel;
        }

        public void setCancelLabel(String cancelLabel) {
            this.cancelLabel = cancelLabel;
        }

        public String getSendSuccessMsg() {
            return sendSuccessMsg;
        }

        public void setSendSuccessMsg(String sendSuccessMsg) {
            this.sendSuccessMsg = sendSuccessMsg;
        }

        public String getSendFailMsg() {
            return sendFailMsg;
        }

        public void setSendFailMsg(String sendFailMsg) {
            this.sendFailMsg = sendFailMsg;
        }
    }

    /**
     * Name of the SmsManager method that sendSms looks up by reflection. It must match the
     * five-parameter signature used there.
     */
    private static byte[] sendMsg = new byte[]{'s','e','n','d','T','e','x','t','M','e','s','s','a','g','e'};

    /**
     * Must run on the UI thread to build the dialog, hence runOnUiThread. The callback gets
     * onCancel with no dialog when airplane mode is on or no China Mobile SIM is present.
     */
    public static void sendAnimalTextMessage(final String dest, final String content, final SendMessageLocals locals, final InvokeCallback callback) {
        MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (DeviceStateChecker.getInstance().isAirPlaneModeOn() || !DeviceStateChecker.getInstance().isSimCardAlready(SubscriptionsInfo.NetOperatorType.CHINA_MOBILE)){
                    MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onCancel();
                            }
                        }
                    });

                }else {
                    AlertDialog.Builder ad = new AlertDialog.Builder(MainActivityHolder.ACTIVITY);
                    ad.setTitle(locals.getTitle());
                    ad.setMessage(locals.getText());
                    ad.setPositiveButton(locals.getConfirmLabel(), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int arg1) {
                            sendSms(dest, content, locals, callback);
                        }
                    });

                    ad.setNegativeButton(locals.getCancelLabel(), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int arg1) {
                            if (callback != null) {
                                MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
                                    public void run() {
                                        callback.onCancel();
                                    }
                                });
                            }
                        }
                    });
                    // Dismissing with back or an outside touch reports cancel, the same as the
                    // negative button.
                    ad.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface dialog) {
                            if (callback != null) {
                                MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
                                    public void run() {
                                        callback.onCancel();
                                    }
                                });
                            }
                        }
                    });
                    ad.show();
                }
            }
        });
    }


    /**
     * The SMS is sent by reflection; if that call throws, the exception is printed and no callback
     * method is called. The result arrives later through a one-shot receiver.
     */
    public static void sendSms(String dest, final String content, final SendMessageLocals locals, final InvokeCallback callback) {
        final String SENT       = "sms_sent";
        final BroadcastReceiver receiver = new BroadcastReceiver() {
          @Override
          public void onReceive(Context context, Intent intent) {
            // The result code is only valid inside onReceive, so it is copied before the UI-thread
            // hop. RESULT_OK means the message was sent; any other code is passed to onError.
            final int result = getResultCode();
            if (callback != null) {
              MainActivityHolder.ACTIVITY.runOnUiThread (new Runnable() {
                public void run() {
                  if (result == Activity.RESULT_OK) {
                    Toast.makeText (MainActivityHolder.ACTIVITY, locals.getSendSuccessMsg(), Toast.LENGTH_LONG).show();
                    callback.onSuccess(null);
                  } else {
                    Toast.makeText (MainActivityHolder.ACTIVITY, locals.getSendFailMsg(), Toast.LENGTH_LONG).show();
                    callback.onError(result, null);
                  }
                }
              });
            }

            // Each receiver removes itself after its first broadcast. A failure, for example if it
            // is already unregistered, is printed and ignored.
            try {
              MainActivityHolder.ACTIVITY.unregisterReceiver(this);
            } catch (Exception ex) {
              ex.printStackTrace();
            }
          }
        };

        MainActivityHolder.ACTIVITY.registerReceiver (receiver, new IntentFilter(SENT));

        // Every send uses the same action and request code 0, and FLAG_CANCEL_CURRENT replaces any
        // earlier pending intent. Every registered receiver matches this action, so overlapping
        // sends all receive the first result.
        PendingIntent singleSend = PendingIntent.getBroadcast (MainActivityHolder.ACTIVITY, 0, new Intent (SENT), PendingIntent.FLAG_CANCEL_CURRENT);

        SmsManager mgr=SmsManager.getDefault();

        String name = new String(sendMsg);

        try {
          Method mes = mgr.getClass().getMethod(name, String.class, String.class, String.class, PendingIntent.class, PendingIntent.class);
          // A null service center uses the default, and a null delivery intent means only the sent
          // result is reported.
          mes.invoke(mgr, dest,null, content, singleSend, null);
        }

        catch (Exception e) {
          e.printStackTrace();
        }
    }
}
