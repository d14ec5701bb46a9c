/*
 * Creates a dialog in the sweet_dialog theme that shows the given layout; setContentView runs in
 * the constructor, so callers can look up its views right after creating it.
 */
package com.wellebex.ticket.anhui.view.dialog;

import android.app.Dialog;
import android.content.Context;

import com.wellebex.InternetSaleTicket.wanmei.R;

/**
 * 显示任意布局的简单对话框（退票明细、二维码、车型说明等），
 * 调用者用 findViewById 取布局中的控件
 */
public class SweetDialog extends Dialog {

    public SweetDialog(Context context, int layoutResId) {
        super(context, R.style.sweet_dialog);
        setContentView(layoutResId);
    }
}
