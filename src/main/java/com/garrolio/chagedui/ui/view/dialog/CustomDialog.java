/*
 * A two-button dialog built from dialog_custom with its own style. Cancel dismisses it; confirm
 * only forwards the click to the listener set through setOnConfirmClickListener and leaves
 * dismissing to that listener.
 */
package com.garrolio.chagedui.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.garrolio.chagedui.R;

/**
 * Tells a user without a bank card to add one. Cancel closes it; confirm calls the listener.
 */
public class CustomDialog extends Dialog {

    private View.OnClickListener confirmListener;

    public CustomDialog(@NonNull Context context) {
        super(context, R.style.custom_alert_Dialog);
        setContentView(R.layout.dialog_custom);
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, a confirm tap does nothing and the dialog stays open.
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }
            }
        });
    }

    public void setOnConfirmClickListener(View.OnClickListener listener) {
        this.confirmListener = listener;
    }
}
