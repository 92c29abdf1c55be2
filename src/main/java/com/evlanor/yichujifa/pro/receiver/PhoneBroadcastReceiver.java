/*
 * Forwards each phone-state broadcast to CallStateHandler. It passes the telephony service's
 * current call state and the incoming-number extra, which is null when the broadcast carries no
 * number.
 */
package com.evlanor.yichujifa.pro.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import phone.CallStateHandler;

/**
 * 手机状态变化广播接收器
 */
public class PhoneBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        String incomingNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);

        CallStateHandler.onCallState(tm.getCallState(), incomingNumber);
    }
}
