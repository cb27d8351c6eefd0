/*
 * Builds and immediately shows alert dialogs that cannot be cancelled, passing button presses to a
 * callback. The callback type picks the overload: two buttons for DialogChoiceCallback, one for
 * DialogSureCallback.
 */
package com.example.mylibrary.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class AlertDialogFactory {
    /** 取消/确定 两个按钮 */
    public static AlertDialog creatAlertDialog(Context context, String title, String msg, final DialogChoiceCallback callback) {
        // With setCancelable(false), back presses and taps outside do nothing, so a button press
        // is the only way out. The dialog returned is already showing.
        return new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setCancelable(false)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onCancelBtn();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onSureBtn();
                    }
                }).show();
    }

    /** 只有确定按钮（强制） */
    public static AlertDialog creatAlertDialog(Context context, String title, String msg, final DialogSureCallback callback) {
        return new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.sure();
                    }
                }).show();
    }
}
