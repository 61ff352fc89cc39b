/*
 * A progress dialog that back presses and outside touches cannot close, so the caller must dismiss
 * it. Its single text line is set through setMessage, which returns the dialog for chaining.
 */
package cn.calnorel.jzbd;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

/**
 * 加载中的提示框，不能取消，由调用者dismiss。
 */
public class LoadingDialog extends Dialog {
    public static LoadingDialog loadingdialog;
    private final TextView loadingText;

    public LoadingDialog(Context context) {
        super(context, android.R.style.Theme_Material_Light_Dialog_NoActionBar);
        setContentView(R.layout.loading_dialog);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        loadingText = findViewById(R.id.loading_text);
    }

    // 设置提示文字
    public LoadingDialog setMessage(String message) {
        loadingText.setText(message);
        return this;
    }
}
