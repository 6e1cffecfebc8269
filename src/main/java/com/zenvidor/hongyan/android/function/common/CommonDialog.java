/*
 * Builds its content view in the constructor, so the message and buttons can be set right after
 * construction and before show. Both buttons go through setButton, which labels the button and
 * wraps its listener so that the dialog is dismissed before the listener runs.
 */
package com.zenvidor.hongyan.android.function.common;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;

/**
 * A message with up to two buttons, each shown once its word is set. A tap on a button closes
 * the dialog, then runs that button's listener.
 */
public class CommonDialog extends Dialog {

    private TextView messageView;
    private Button positiveButton;
    private Button negativeButton;

    public CommonDialog(Context context) {
        super(context);
        // The window feature has to be requested before setContentView, hence this order.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_common);
        messageView = (TextView) findViewById(R.id.tv_dialog_message);
        positiveButton = (Button) findViewById(R.id.btn_dialog_positive);
        negativeButton = (Button) findViewById(R.id.btn_dialog_negative);
    }

    public void setMessage(int resId) {
        messageView.setText(resId);
    }

    public void setPositiveButton(int textId, View.OnClickListener listener) {
        setButton(positiveButton, textId, listener);
    }

    public void setNegativeButton(int textId, View.OnClickListener listener) {
        setButton(negativeButton, textId, listener);
    }

    /**
     * The listener must not be null, since the wrapped click calls it without a check. Calling a
     * setter again replaces both the label and the listener.
     */
    private void setButton(Button button, int textId, final View.OnClickListener listener) {
        button.setText(textId);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onClick(v);
            }
        });
    }
}
