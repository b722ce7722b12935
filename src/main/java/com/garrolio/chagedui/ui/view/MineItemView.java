/*
 * Builds a settings row from the mine_item layout, filling its text and icon from the item_text
 * and item_icon XML attributes, and lets callers show or hide an unread dot.
 */
package com.garrolio.chagedui.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrolio.chagedui.R;

public class MineItemView extends LinearLayout {

    private ImageView dot;

    public MineItemView(Context context) {
        // The shorter constructors chain into the three-argument one, so all setup happens there.
        this(context,null,0);
    }

    public MineItemView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public MineItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        //提取自定义属性
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MineItemView);
        String text = ta.getString(R.styleable.MineItemView_item_text);
        Drawable drawable = ta.getDrawable(R.styleable.MineItemView_item_icon);
        // The TypedArray is recycled only after both values have been read from it.
        ta.recycle();

        // Inflating with a null root drops the layout parameters declared on the mine_item root;
        // the row is then added as a child of this LinearLayout.
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.mine_item, null);
        TextView textView = (TextView) layout.findViewById(R.id.text);
        ImageView icon = (ImageView) layout.findViewById(R.id.icon);
        dot = (ImageView) layout.findViewById(R.id.unread_dot);


        textView.setText(text);
        icon.setImageDrawable(drawable);
        this.addView(layout);
    }

    public void setUnreadDot(boolean visible){
        // GONE removes the dot from layout entirely rather than just hiding it.
        dot.setVisibility(visible ? VISIBLE : GONE);
    }
}
