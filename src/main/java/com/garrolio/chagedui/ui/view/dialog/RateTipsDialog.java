/*
 * Shows a withdrawal fee explanation in a dialog. Three text lines are filled from the fixed fee
 * and rate in AccountManager, and a worked example for 1000 is computed through
 * GlobaConfig.feeComputation. The close icon dismisses it, and every constructor builds the same
 * content.
 */
package com.garrolio.chagedui.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrolio.account.AccountManager;
import com.garrolio.chagedui.R;
import com.garrolio.glodal.GlobaConfig;

import java.text.DecimalFormat;

public class RateTipsDialog extends Dialog {

    public RateTipsDialog(@NonNull Context context) {
        this(context, R.style.custom_alert_Dialog);
    }

    public RateTipsDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        initView();
    }

    /**
     * Uses the platform's default dialog theme rather than custom_alert_Dialog.
     */
    public RateTipsDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView();
    }

    private void initView() {
        setContentView(R.layout.dialog_rate_tips_view);

        TextView tv1 = findViewById(R.id.tv1);
        TextView tv2 = findViewById(R.id.tv2);
        TextView tv3 = findViewById(R.id.tv3);

        tv1.setText(String.format("提 现 金 额 < 500 元 时，每 笔 收 取 %s 元 ；",
                AccountManager.getRegular_value()));
        // %% prints a literal percent sign after the rate value.
        tv2.setText(String.format("提 现 金 额 > 500元 时，每 笔 收 取 ￥%s + 提现金额*%s%%",
                AccountManager.getRegular_value(),AccountManager.getRate()));

        // Example fee for 1000 from GlobaConfig.feeComputation. Double.valueOf throws on
        // non-numeric text; a whole fee shows with no decimals (7), else up to two (11.8).
        double fee = Double.valueOf(GlobaConfig.feeComputation("1000"));
        String feeText = new DecimalFormat("0.##").format(fee);

        // Shows the rate next to the formatted example fee from feeComputation.
        tv3.setText(String.format("例 如 要 提 现 1000 元，手 续 费 为：1+1000*%s%%=%s 元",
                AccountManager.getRate(), feeText));


        // The close icon is the only control, and it just dismisses.
        ImageView colse = findViewById(R.id.colse);
        colse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }
}
