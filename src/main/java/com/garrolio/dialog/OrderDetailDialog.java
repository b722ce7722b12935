/*
 * Builds a dialog showing one order's details: the constructor inflates the layout, binds views,
 * fills the text from the order, parses its state once, applies state visuals and loads an avatar.
 * The action button goes to the confirm callback and, for unaccepted orders, to cancel or receive
 * depending on whether the current user created the order; the avatar and chat icon go to the
 * avatar callback; the backdrop dismisses. Subclasses restyle after construction through the
 * package-level view fields and state.
 */
package com.garrolio.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garrolio.account.AccountManager;
import com.garrolio.bean.Order;
import com.garrolio.glodal.GlideConfig;

import ubossmerchant.com.baselib.R;
import ubossmerchant.com.baselib.util.StringUtil;

public class OrderDetailDialog extends Dialog implements View.OnClickListener {

    Order order;
    RelativeLayout bg;
    RelativeLayout rl_content;
    TextView username;
    TextView store_name;
    TextView people_number;
    TextView sum;
    TextView time;
    TextView ps;
    TextView confirm;
    ImageView img_state;
    ImageView avatra;
    RelativeLayout username_view;
    ImageView to_chat;
    View interval;

    /**
     * Parsed once from the order in the constructor; later changes to the order are not reflected.
     */
    int state;
    Context context;

    public OrderDetailDialog(@NonNull final Context context, final Order order) {
        this(context,R.style.custom_alert_Dialog,order);
    }

    public OrderDetailDialog(@NonNull final Context context, @StyleRes int themeResId, final Order order) {
        super(context, themeResId);
        this.order=order;
        this.context = context;
        // Runs inside the constructor, so subclass constructors find views bound and state parsed;
        // initAvatra is called from here, before subclass constructor bodies run.
        initView();
    }

    private void initView() {
        setContentView(R.layout.dialog_order_detail);
        bg = (RelativeLayout) findViewById(R.id.bg);
        username_view = (RelativeLayout) findViewById(R.id.username_view);
        avatra = (ImageView) findViewById(R.id.avatra);
        to_chat = (ImageView) findViewById(R.id.to_chat);
        avatra.setOnClickListener(this);
        to_chat.setOnClickListener(this);
        interval = findViewById(R.id.interval);
        username = (TextView) findViewById(R.id.username);
        store_name = (TextView) findViewById(R.id.store_name);
        people_number = (TextView) findViewById(R.id.people_number);
        sum = (TextView) findViewById(R.id.sum);
        time = (TextView) findViewById(R.id.time);
        ps = (TextView) findViewById(R.id.ps);
        confirm = (TextView) findViewById(R.id.confirm);
        confirm.setOnClickListener(this);
        img_state = (ImageView) findViewById(R.id.img_state);
        // Default badge image, which subclasses replace per state.
        img_state.setBackgroundResource(R.mipmap.unfinished);
        rl_content = (RelativeLayout) findViewById(R.id.rl_content);
        // Giving the content a listener makes it consume taps, so touches inside the card don't
        // reach the backdrop's dismiss listener; onClick ignores this id.
        rl_content.setOnClickListener(this);
        bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        username.setText(order.create_user_name);
        store_name.setText(order.storeName);
        people_number.setText(order.totalPeople);
        ps.setText(order.ps);
        // The sum is in hundredths: 12345 becomes 123.45 and is shown as "¥123.45"; 100 shows as
        // "¥1.0".
        float price = Float.valueOf(order.sum) / 100;
        sum.setText("¥" + price);
        // The time is multiplied by 1000 before formatting, so it is read as seconds.
        time.setText(StringUtil.getDate(Long.valueOf(order.time) * 1000));
        state = Integer.valueOf(order.state);
        updateState(state);
        initAvatra();
    }

    /**
     * Private, so subclass methods of the same name don't replace it; it runs first and only
     * handles CREATE, hiding the badge and labelling the button for grabbing the order.
     */
    private void updateState(int state) {
        switch (state) {
            case Order.STATE_CREATE://待接单
                img_state.setVisibility(View.GONE);
                confirm.setText("抢单");
                break;
            default:
                break;
        }
    }

    /**
     * Shows the creator's avatar, swapped for the signed-in account's own avatar when that account
     * created the order.
     */
    protected void initAvatra() {
        String strAvatar = order.getCreateAvatar();
        if (isMyOrder()) {
            strAvatar = AccountManager.getAvatar();
        }
       Glide.with(context).load(strAvatar).apply(GlideConfig.getOptions()).into(avatra);
    }

    public boolean isMyOrder() {
        return AccountManager.getUid().equals(order.create_uid);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Both callbacks can fire for one tap, the confirm callback first.
        if (id == R.id.confirm) {
            if (listener != null) {
                listener.onClick(order);
            }
            if (clickListener != null) {
                orderClick();
            }
        } else if (id == R.id.avatra || id == R.id.to_chat) {
            if (avatraClickListener != null) {
                avatraClickListener.onClick(order);
            }
        }
    }

    /**
     * Acts only while the order is unaccepted: its creator cancels, anyone else receives; other
     * states do nothing here.
     */
    private void orderClick() {
        if (state == Order.STATE_CREATE) {
            if (isMyOrder()) {
                clickListener.onCancel(order);
            } else {
                clickListener.onReceive(order);
            }
        }
    }

    /**
     * All callbacks are optional; a null one is skipped.
     */
    private ConfirmClickListener listener;
    private OrderClickListener clickListener;
    private AvatraClickListener avatraClickListener;


    public void setConfirmClickListener(ConfirmClickListener listener) {
        this.listener = listener;
    }

    public void setOrderClickListener(OrderClickListener listener){
        this.clickListener=listener;
    }

    public void setAvatraClickListener(AvatraClickListener listener){
        this.avatraClickListener=listener;
    }

    public interface ConfirmClickListener {
        void onClick(Order order);
    }

    public interface OrderClickListener {
        void onReceive(Order order);
        void onCancel(Order order);
    }

    public interface AvatraClickListener {
        void onClick(Order order);
    }

}
