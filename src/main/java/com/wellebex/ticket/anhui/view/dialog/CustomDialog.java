/*
 * Builds a titled message dialog from a CustomDialogStyle. init picks the full or the normal
 * layout from the style's type, fills in the title, and puts either a custom content view or plain
 * or HTML text into the content slot. It then wires the confirm button and, when wanted, the
 * cancel button. Every constructor ends in init with the sweet_dialog theme, and each button runs
 * its listener, if any, before dismissing the dialog.
 */
package com.wellebex.ticket.anhui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellebex.InternetSaleTicket.wanmei.R;

/**
 * 通用提示对话框：标题、内容、确认/取消按钮。
 * 按钮先回调监听，再关闭对话框。
 */
public class CustomDialog extends Dialog {

    /**
     * 确认、取消两个按钮，取消只关闭对话框
     */
    public CustomDialog(Context context, CustomDialogStyle style, View.OnClickListener confirmListener) {
        super(context, R.style.sweet_dialog);
        // Cancel is shown with no listener, so tapping it only dismisses.
        init(style, confirmListener, null, true);
    }

    /**
     * cancelListener 为 null 时只有确认按钮
     */
    public CustomDialog(Context context, CustomDialogStyle style, View.OnClickListener confirmListener,
            View.OnClickListener cancelListener) {
        super(context, R.style.sweet_dialog);
        // Whether cancel is shown follows whether a cancel listener was passed.
        init(style, confirmListener, cancelListener, cancelListener != null);
    }

    /**
     * 默认样式，确认、取消两个按钮
     */
    public CustomDialog(Context context, String title, String content, View.OnClickListener confirmListener) {
        this(context, new CustomDialogStyle(title, content), confirmListener);
    }

    private void init(CustomDialogStyle style, final View.OnClickListener confirmListener,
            final View.OnClickListener cancelListener, boolean showCancel) {
        // setContentView has to come first, because the findViewById calls below look inside this
        // layout.
        setContentView(style.getType() == CustomDialogStyle.FULL ? R.layout.dialog_custom_full : R.layout.dialog_custom);

        TextView titleTv = (TextView) findViewById(R.id.title_text);
        TextView contentTv = (TextView) findViewById(R.id.content_text);
        TextView confirmBt = (TextView) findViewById(R.id.btn_confirm);
        TextView cancelBt = (TextView) findViewById(R.id.btn_cancel);

        titleTv.setText(style.getTitle());
        if (style.getContentView() != null) {
            // 自定义内容View放在内容文字的位置
            ViewGroup parent = (ViewGroup) contentTv.getParent();
            // Inserting at the content text's index puts the custom view exactly where the text
            // was; the text view is then set to GONE so it takes no space.
            parent.addView(style.getContentView(), parent.indexOfChild(contentTv));
            contentTv.setVisibility(View.GONE);
        } else {
            // Null content shows as an empty text. With HTMLTEXT the string goes through
            // Html.fromHtml; otherwise it is shown as written.
            String content = style.getContent() == null ? "" : style.getContent();
            contentTv.setText(style.getContentType() == CustomDialogStyle.HTMLTEXT ? Html.fromHtml(content) : content);
            contentTv.setGravity(style.getGravity());
        }

        confirmBt.setText(style.getConfirmText());
        confirmBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }
                // dismiss runs after the listener, so the listener still sees the dialog open.
                dismiss();
            }
        });
        if (showCancel) {
            cancelBt.setText(style.getCancelText());
            cancelBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cancelListener != null) {
                        cancelListener.onClick(v);
                    }
                    dismiss();
                }
            });
        } else {
            // GONE takes the cancel button out of the layout instead of leaving a blank gap.
            cancelBt.setVisibility(View.GONE);
        }
    }
}
