package com.ky.savior.tools;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.ky.savior.R;

/**
 * Low-battery alarm dialog with a title, a text and a confirm button. It shows itself when
 * created; confirm calls onConfirm and closes it, and every dismissal calls onDismiss.
 */
public class AlarmDialog extends Dialog {

    public interface OnAlarmDialogListener {
        void onConfirm();

        void onDismiss();
    }

    public AlarmDialog(Context context, String title, String content, final OnAlarmDialogListener listener) {
        super(context, R.style.alarm_dialog);
        setContentView(R.layout.dialog_alarm);
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        ((TextView) findViewById(R.id.tv_content)).setText(content);
        findViewById(R.id.llConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onConfirm();
                dismiss();
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                listener.onDismiss();
            }
        });
        show();
    }
}
