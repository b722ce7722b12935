/*
 * Draws an EditText as five outlined boxes with one typed character in each, instead of its normal
 * text. onTextChanged splits the current text into one-character strings in list, records the
 * length and invalidates; onDraw reads those two fields to place the characters. When the text
 * length reaches exactly five, the registered OnInputFinishListener receives the whole code.
 */
package com.garrolio.chagedui.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.garrolio.chagedui.R;

import java.util.ArrayList;
import java.util.List;

public class CaptchaCodeEditText extends EditText {
    private final int Phone_SPACING = 0;
    private final int Phone_SIZE = 50;
    private final int CAPTCHA_CODE_LENGTH = 5;
    private Rect mRect;
    private Paint mPhonePaint,mRectPaint;
    private int mInputLength;
    private int mWidth,mHeight;
    private Context mContext;
    private String s;
    private OnInputFinishListener mOnInputFinishListener;
    private int rectWidth;
    private List<String> list = new ArrayList<>();
    public CaptchaCodeEditText(Context context) {
        super(context);
        initView(context);
    }

    public CaptchaCodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CaptchaCodeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    private void initView(Context context){
        mPhonePaint = new Paint();
        mPhonePaint.setColor(Color.BLACK);
        mPhonePaint.setStyle(Paint.Style.FILL);
        mPhonePaint.setAntiAlias(true);
        // The resource color set below is the one in effect, because it is applied after the black
        // one.
        mPhonePaint.setTextSize(Phone_SIZE);
        mPhonePaint.setTypeface(Typeface.DEFAULT);
        mPhonePaint.setColor(context.getResources().getColor(R.color.textColor));

        mRectPaint = new Paint();
        mRectPaint.setStyle(Paint.Style.STROKE);
        mRectPaint.setColor(Color.LTGRAY);
        mRectPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mWidth = this.getWidth();
        mHeight = this.getHeight();

        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        // Filling the view white after super.onDraw paints over the text and cursor EditText drew,
        // leaving only what is drawn next.
        canvas.drawRect(0,0,mWidth,mHeight,paint);

        int gap = mWidth/20;

        // one square box per code character, separated by a gap
        rectWidth = (mWidth - gap * (CAPTCHA_CODE_LENGTH - 1))/CAPTCHA_CODE_LENGTH;
        // For a 400 px wide view: gap = 20 and rectWidth = (400 - 20*4)/5 = 64, so boxes start at
        // x = 0, 84, 168, 252, 336.
        for (int i = 0;i < CAPTCHA_CODE_LENGTH;i++) {
            // Each box runs from y = 2 to y = rectWidth, independent of the view height.
            mRect = new Rect(Phone_SPACING + rectWidth * i + gap * i,2,Phone_SPACING + rectWidth * i + rectWidth + gap * i,rectWidth);
            canvas.drawRect(mRect,mRectPaint);
        }

        // draw each typed character centered in its box
        for (int i = 0;i < mInputLength;i++){
            // x is the box center; with the numbers above the third character sits at 32 + 84*2 =
            // 200, while y is the view's vertical middle.
            int x = rectWidth/2 + (rectWidth + gap) * i;
            int y = mHeight/2;
            Rect rect = new Rect();
            mPhonePaint.getTextBounds(list.get(i),0,list.get(i).length(),rect);
            canvas.drawText(list.get(i),x-rect.width()/2,y+rect.height()/2,mPhonePaint);
        }
    }

    @Override
    protected void onTextChanged(CharSequence s,int start,int lengthBefore,int lengthAfter){
        super.onTextChanged(s,start,lengthBefore,lengthAfter);
        // The list is rebuilt on every change, so deletions and pastes are handled like single key
        // presses.
        mInputLength = s.toString().length();
        if (list != null && list.size() > 0){
            list.clear();
        }
        for (int i = 0;i < mInputLength;i++){
            list.add(s.toString().substring(i,i+1));
        }
        this.invalidate();

        // The listener fires whenever the length becomes exactly five, so deleting a character and
        // retyping it fires it again; a null listener is skipped.
        if(mInputLength == CAPTCHA_CODE_LENGTH && mOnInputFinishListener != null){
            mOnInputFinishListener.onInputFinish(s.toString());
        }
    }

    public void setOnInputFinishListener(OnInputFinishListener onInputFinishListener){
        mOnInputFinishListener = onInputFinishListener;
    }

    public interface OnInputFinishListener{
        public void onInputFinish(String s);
    }
}
