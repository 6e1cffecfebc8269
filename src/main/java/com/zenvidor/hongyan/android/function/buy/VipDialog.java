/*
 * A title-less dialog from the dialog_vip layout whose message may be set before or after it is
 * shown. The type and index given at construction go unchanged to PurchaseActivity.start on
 * confirm.
 */
package com.zenvidor.hongyan.android.function.buy;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;

/**
 * Asks the user to become a VIP. Confirm opens the purchase page (with the two ints given here)
 * and tells the listener; cancel tells the listener. Either closes the dialog.
 */
public class VipDialog extends Dialog {

    public interface VipDialogListener {
        void onConfirm();

        void onCancel();
    }

    private final int type;
    private final int index;
    /**
     * Optional: with no listener, a tap only closes the dialog, and confirm still opens the
     * purchase page.
     */
    private VipDialogListener dialogListener;
    private TextView messageView;
    /**
     * Keeps a message set before onCreate, while messageView does not exist yet, so that onCreate
     * can show it.
     */
    private String message;

    public VipDialog(Context context, int type, int index) {
        super(context);
        this.type = type;
        this.index = index;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_vip);
        messageView = (TextView) findViewById(R.id.vip_message);
        messageView.setText(message);
        findViewById(R.id.vip_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes first, then opens the purchase page from the dialog's context, then tells
                // the listener, so the listener runs with the dialog already gone.
                dismiss();
                PurchaseActivity.start(getContext(), type, index);
                if (dialogListener != null) {
                    dialogListener.onConfirm();
                }
            }
        });
        findViewById(R.id.vip_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (dialogListener != null) {
                    dialogListener.onCancel();
                }
            }
        });
    }

    public void setMessage(String message) {
        this.message = message;
        // Before onCreate messageView is null, and the stored message is applied there instead.
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    public void setDialogListener(VipDialogListener listener) {
        dialogListener = listener;
    }
}
