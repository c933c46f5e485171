/*
 * Static dialog helpers: a loading dialog kept in mDialog so another class can dismiss it later,
 * and a plain alert with one confirm button.
 */
package com.obviza.yixiche.Utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obviza.yixiche.R;

public class DialogFactory {
    /**
     * Holds only the most recent loading dialog; each showRequestDialog call replaces it.
     */
    public static Dialog mDialog;

    public static void showRequestDialog(Context context) {
        showRequestDialog(context, "加载中...");
    }

    // 加载中的对话框
    public static void showRequestDialog(Context context, String text) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        ((TextView) view.findViewById(R.id.loading_text)).setText(text);
        mDialog = new Dialog(context, R.style.transparentFrameWindowStyle);
        mDialog.setContentView(view);
        mDialog.show();
    }

    public static void ShowAlertDialog(Context context, String title, String message) {
        // The button has no listener, but an AlertDialog button still closes the dialog when
        // clicked.
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton("确定", null).show();
    }
}
