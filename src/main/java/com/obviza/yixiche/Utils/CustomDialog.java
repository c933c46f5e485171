/*
 * Builds the app's two-button message dialog. Builder stores the title, message and button texts
 * with their listeners, and create inflates the custom layout into a dialog with the transparent
 * frame style. A second create overload builds the same dialog and then fills an extra detail line
 * for a wash confirmation. Buttons do not close the dialog themselves: each one calls its listener
 * with the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE, so the listener must dismiss it.
 */
package com.obviza.yixiche.Utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obviza.yixiche.R;

public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Setters return the builder so calls can be chained; the values are only used when create
     * runs, so set them first.
     */
    public static class Builder {
        private Context context;
        private String title, message, positiveText, negativeText;
        private DialogInterface.OnClickListener positiveListener, negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public CustomDialog create() {
            CustomDialog dialog = new CustomDialog(context, R.style.transparentFrameWindowStyle);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_custom, null);
            ((TextView) view.findViewById(R.id.dialog_title)).setText(title);
            ((TextView) view.findViewById(R.id.dialog_message)).setText(message);
            // A button whose text was never set is hidden, so a dialog built without
            // setNegativeButton shows a single button.
            setButton(dialog, (Button) view.findViewById(R.id.dialog_positive), positiveText,
                    positiveListener, DialogInterface.BUTTON_POSITIVE);
            setButton(dialog, (Button) view.findViewById(R.id.dialog_negative), negativeText,
                    negativeListener, DialogInterface.BUTTON_NEGATIVE);
            dialog.setContentView(view);
            return dialog;
        }

        // 洗车确认：显示洗车点和支付方式（逸豆或洗车券）
        public CustomDialog create(boolean yidou, String pointName, String price) {
            CustomDialog dialog = create();
            // Found through the dialog, which searches the content view that create set above;
            // only this overload makes the detail line visible.
            TextView detail = (TextView) dialog.findViewById(R.id.dialog_detail);
            // Example: yidou true, point "A", price "5" gives A：5逸豆; yidou false gives A：洗车券1张 and
            // ignores the price.
            detail.setText(pointName + "：" + (yidou ? price + "逸豆" : "洗车券1张"));
            detail.setVisibility(View.VISIBLE);
            return dialog;
        }

        private void setButton(final CustomDialog dialog, Button button, String text,
                               final DialogInterface.OnClickListener listener, final int which) {
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Called without a null check, so a listener must be supplied whenever text
                    // is.
                    listener.onClick(dialog, which);
                }
            });
        }
    }
}
