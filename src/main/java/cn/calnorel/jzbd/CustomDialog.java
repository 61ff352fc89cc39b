/*
 * Builds a themed dialog from a layout with a title, a message and up to two buttons. A caller
 * fills a Builder through its setters in any order, then calls create. create inflates the layout,
 * copies the texts into it, wires each button through setButton and then makes the layout the
 * dialog's content. A button whose text was never set is hidden, and a button without a listener
 * just dismisses the dialog.
 */
package cn.calnorel.jzbd;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * 自定义提示框：标题、内容和最多两个按钮，没有设置文字的按钮不显示。
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        // Uses the platform's light Material dialog theme without an action bar, so only the
        // inflated layout's own title view shows a title.
        super(context, android.R.style.Theme_Material_Light_Dialog_NoActionBar);
    }

    public static class Builder {
        private final Context context;
        /**
         * All four texts stay null until set. A null title or message is passed to setText as it
         * is, while a null button text hides that button.
         */
        private String title, message, positiveText, negativeText;
        private DialogInterface.OnClickListener positiveListener, negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public CustomDialog create() {
            CustomDialog dialog = new CustomDialog(context);
            // Inflates with a null parent because the view is handed to the dialog afterwards by
            // setContentView.
            View layout = LayoutInflater.from(context).inflate(R.layout.custom_dialog, null);
            ((TextView) layout.findViewById(R.id.title)).setText(title);
            ((TextView) layout.findViewById(R.id.message)).setText(message);
            setButton(dialog, (Button) layout.findViewById(R.id.positiveButton), positiveText,
                    positiveListener, DialogInterface.BUTTON_POSITIVE);
            setButton(dialog, (Button) layout.findViewById(R.id.negativeButton), negativeText,
                    negativeListener, DialogInterface.BUTTON_NEGATIVE);
            dialog.setContentView(layout);
            return dialog;
        }

        // 按钮点击时把(dialog, which)交给监听；没有监听就关闭对话框
        private static void setButton(final CustomDialog dialog, Button button, String text,
                                      final DialogInterface.OnClickListener listener, final int which) {
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}
