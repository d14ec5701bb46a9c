/*
 * Holds the settings that CustomDialog reads while building itself: a title, either text content
 * or a custom content view, the button labels, the layout type, the content type and the text
 * gravity. CustomDialog reads them only in its init, so changes made after a dialog is built do
 * not reach that dialog.
 */
package com.wellebex.ticket.anhui.view.dialog;

import android.view.Gravity;
import android.view.View;

/**
 * CustomDialog 的显示参数：标题、内容（文字或自定义View）、按钮文字、样式
 */
public class CustomDialogStyle {

    /** 普通对话框 */
    public static final int NORMAL = 0;
    /** 长内容对话框（内容可滚动，如各类须知） */
    public static final int FULL = 1;

    /** 内容为纯文本 */
    public static final int TEXT = 0;
    /** 内容为HTML */
    public static final int HTMLTEXT = 1;

    private String title;
    private String content;
    /**
     * When set, this view replaces the text, and CustomDialog then ignores content, contentType
     * and gravity.
     */
    private View contentView;
    private String confirmText = "确定";
    private String cancelText = "取消";
    /**
     * Only FULL selects the long layout in CustomDialog; any other value gets the normal layout.
     */
    private int type = NORMAL;
    /**
     * Only HTMLTEXT turns on HTML parsing; any other value shows the text as written.
     */
    private int contentType = TEXT;
    private int gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;

    public CustomDialogStyle(String title, String content) {
        this.title = title;
        this.content = content;
    }

    /**
     * content stays null here, because the view takes the text's place.
     */
    public CustomDialogStyle(String title, View contentView) {
        this.title = title;
        this.contentView = contentView;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public View getContentView() {
        return contentView;
    }

    public String getConfirmText() {
        return confirmText;
    }

    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
    }

    public String getCancelText() {
        return cancelText;
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    /**
     * 内容文字的对齐方式，如 Gravity.CENTER
     */
    public int getGravity() {
        return gravity;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }
}
