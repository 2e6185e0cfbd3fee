/*
 * Receives incoming SMS broadcasts and pulls a six-character code out of messages from a matching
 * sender. The message parts are joined in order. When the last part's sender contains the fixed
 * marker tested below and the joined text has at least six characters, its last six characters
 * become the code. The broadcast is then aborted and the code is re-broadcast to this app with the
 * SMS_CODE extra.
 */
package com.drateno.chat.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

public class SmsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            Bundle bundle = intent.getExtras();

            if (bundle != null) {

                String strMessage = "";

                Object[] pdus = (Object[]) bundle.get("pdus");
                SmsMessage[] messages = new SmsMessage[pdus.length];
                for (int i = 0; i < messages.length; i++) {

                    messages[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                    // strMessage grows across parts, so for a multipart message the code is taken
                    // from the end of the whole text; for example text ending in 123456 gives
                    // 123456, and the characters are not checked to be digits.
                    strMessage += messages[i].getMessageBody().toString();
                    Boolean blIsDratenoSms = false;
                    String strMobileNo = messages[i].getOriginatingAddress().trim();
                    String code = "";

                    if (AppConfig.DEBUG) {
                        Logger.logDebug("SMS LISTENER : ", "FROM : " + strMobileNo + " , MESSAGE LENGTH : " + strMessage.length());
                    }

                    if (i == messages.length - 1 && strMobileNo.contains("WACHAT")) {
                        if (strMessage != null && strMessage.length() >= 6) {
                            code = strMessage.substring(strMessage.length() - 6, strMessage.length());
                            blIsDratenoSms = true;
                        }
                    } else {
                        blIsDratenoSms = false;
                    }

                    if (code != null && code.length() == 6 && blIsDratenoSms) {
                        // Stop SMS broadcast
                        abortBroadcast();

                        // Broadcast Intent
                        Intent smsReceivedIntent = new Intent("com.drateno.chat.ui.activity.PhoneNumberLoginActivity.receivedSMS");
                        // setPackage restricts delivery of the code to receivers in this app.
                        smsReceivedIntent.setPackage(context.getPackageName());
                        smsReceivedIntent.putExtra("SMS_CODE", code);
                        context.sendBroadcast(smsReceivedIntent);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, such as a missing pdus extra, is logged and the broadcast is not
            // aborted.
            Logger.logError("SmsReceiver", "Error : ", e);
        }


    }
}
