/*
 * Provides a compound quantity picker made of a minus control, a number field and a plus control
 * inflated from a layout, with the count kept in number between minNum and maxNum. Callers set the
 * upper bound through setRange before the plus control can raise the count, may make the field
 * editable, and read the result with getNumber. Typed values pass through setNumber, which clamps
 * them and greys out or re-highlights the controls. The plus and minus clicks adjust the count in
 * place and update the same colours. An optional listener is told about editor Done actions and
 * about each click.
 */
package com.wellebex.ticket.anhui.view.numberchooser;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.pc.utilsplus.WindowSoftInputUtils;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.message.AppMessageUtils;

public class NumberChooser extends LinearLayout {
    private TextView number_reduce_tv;
    private TextView number_add_tv;
    private EditText number_tv;
    private NumberChooserListener mListener;
    private Context mContext;
    private int number;
    /**
     * Starts at 0, so until setRange sets a value of 2 or more the plus control does nothing.
     */
    private int maxNum = 0;//最大值
    private int minNum = 1;//最小值
    private String overflowMsg = "数量不能超过";//超出提示
    private String unit = "";//单位

    public NumberChooser(Context context) {
        super(context);
        initView(context);
    }

    public NumberChooser(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NumberChooser(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public int getNumber() {
        return number;
    }

    public void setMsg(String overflowMsg, String unit) {
        this.overflowMsg = overflowMsg;
        this.unit = unit;
    }

    /**
     * Applies the field's current text through setNumber's clamping, the same path the Done key
     * takes.
     */
    public void installNumber() {
        // A cleared field keeps the current number; valueOf throws on non-numeric text.
        int installNum = number_tv.length() == 0 ? number : Integer.valueOf(number_tv.getText().toString());
        setNumber(installNum);
    }

    /**
     * Values below 2 become 1; values above maxNum become maxNum, with an alert when the context
     * is an Activity; anything else is kept. For example with maxNum 5, an input of 8 shows
     * overflowMsg followed by 5 and the unit, then sets 5. The field text is always rewritten to
     * the resulting number.
     */
    private void setNumber(int num) {
        if (num < 2) {//数量小于2，则置为1且无法再减少
            number = 1;
            number_reduce_tv.setTextColor(ContextCompat.getColor(mContext, R.color.gray_text));
            if (maxNum < 2)//数量只有一张，则不能增加
                number_add_tv.setTextColor(ContextCompat.getColor(mContext, R.color.gray_text));
            else
                number_add_tv.setTextColor(ContextCompat.getColor(mContext, R.color.light_blue_text));
        } else if (num > maxNum) {//防止数量超过最大值
            if (mContext instanceof Activity) {
                AppMessageUtils.showAlert((Activity) mContext, overflowMsg + maxNum + unit);
            }
            number = maxNum;
            number_add_tv.setTextColor(ContextCompat.getColor(mContext, R.color.gray_text));
            if (num <= minNum)
                number_reduce_tv.setTextColor(ContextCompat.getColor(mContext, R.color.gray_text));
            else
                number_reduce_tv.setTextColor(ContextCompat.getColor(mContext, R.color.light_blue_text));
        } else {//正常数量
            number = num;
            if (number == maxNum)
                number_add_tv.setTextColor(ContextCompat.getColor(mContext, R.color.gray_text));
            else if (number <= minNum)
                number_reduce_tv.setTextColor(ContextCompat.getColor(mContext, R.color.gray_text));
            else
                number_reduce_tv.setTextColor(ContextCompat.getColor(mContext, R.color.light_blue_text));
        }
        number_tv.setText("" + number);
    }

    public void setListener(NumberChooserListener listener) {
        this.mListener = listener;
    }

    public void setRange(int maxNum) {
        this.setRange(maxNum, 1);
    }

    /**
     * The parameter, not the stored field, is what gets compared and passed on below: setRange(5,
     * 0) stores minNum 1 but calls setNumber(0), which still lands on 1.
     */
    public void setRange(int maxNum, int minNum) {
        this.maxNum = maxNum;
        if (minNum < 2)
            this.minNum = 1;
        else
            this.minNum = minNum;
        // With a maximum under 2, both controls are greyed and the current number is left as it
        // is.
        if (maxNum < 2) {
            number_reduce_tv.setTextColor(ContextCompat.getColor(mContext, R.color.gray_text));
            number_add_tv.setTextColor(ContextCompat.getColor(mContext, R.color.gray_text));
        } else if (minNum <= maxNum) {
            setNumber(minNum);
        }
    }

    public void setEditable(boolean isEditable) {
        number_tv.setEnabled(isEditable);
    }

    private void initView(Context context) {
        mContext = context;
        View v = inflate(context, R.layout.activity_tour_number_chooser, this);
        number_reduce_tv = (TextView) v.findViewById(R.id.tour_ticket_order_ticket_number_reduce_tv);
        number_tv = (EditText) v.findViewById(R.id.tour_ticket_order_ticket_number_tv);
        number_add_tv = (TextView) v.findViewById(R.id.tour_ticket_order_ticket_number_add_tv);
        // The field starts disabled; setEditable turns typing on.
        number_tv.setEnabled(false);
        // The starting count comes from the layout's initial field text, which must parse as an
        // integer.
        number = Integer.parseInt(number_tv.getText().toString());

        number_tv.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action is handled and consumed; other actions return false so
                // their default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // A cleared field keeps the current number.
                    int getNum = number_tv.length() == 0 ? number : Integer.parseInt(number_tv.getText().toString());
                    setNumber(getNum);
                    //关闭键盘
                    WindowSoftInputUtils.hideWindowSoftInput(mContext);
                    if (mListener != null) {
                        mListener.onEditorAction(v, actionId, event);
                    }
                    return true;
                }
                return false;
            }
        });
        number_reduce_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The decrement stops at minNum, but the listener below is called on every click,
                // even when the count did not change.
                if (number > minNum) {
                    number--;

                    number_tv.setText("" + number);
                    if (number == minNum) {
                        number_reduce_tv.setTextColor(ContextCompat.getColor(mContext, R.color.gray_text));
                    }
                    if (number < maxNum) {
                        number_add_tv.setTextColor(ContextCompat.getColor(mContext, R.color.light_blue_text));
                    }
                }
                if (mListener != null) {
                    mListener.onAddClick();
                }
            }
        });

        number_add_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // An increase needs both room below maxNum and a maxNum of at least 2; as with the
                // minus control, the listener below fires on every click.
                if (number < maxNum && maxNum > 1) {
                    number++;

                    number_tv.setText("" + number);
                    if (number > minNum) {
                        number_reduce_tv.setTextColor(ContextCompat.getColor(mContext, R.color.light_blue_text));
                    }
                    if (maxNum > minNum) {
                        if (number < maxNum)
                            number_add_tv.setTextColor(ContextCompat.getColor(mContext, R.color.light_blue_text));
                        else
                            number_add_tv.setTextColor(ContextCompat.getColor(mContext, R.color.gray_text));
                    } else {
                        number_add_tv.setTextColor(ContextCompat.getColor(mContext, R.color.light_blue_text));
                    }
                }
                if (mListener != null) {
                    mListener.onReduceClick();
                }
            }
        });

    }

    public interface NumberChooserListener {
        void onEditorAction(TextView v, int actionId, KeyEvent event);

        void onReduceClick();

        void onAddClick();
    }
}
