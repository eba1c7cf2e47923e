/*
 * Builds a bottom-anchored list dialog. The Builder keeps the context, adapter, width and
 * listener, and create wires them into a new dialog. A touch outside the dialog cancels it.
 */
package com.pritatra.paiker.ui.broke;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.pritatra.paiker.R;

/**
 * 从屏幕底部弹出的列表对话框，用 Builder 传入列表适配器和宽度（像素）。点击一行时把对话框本身和
 * 行号交给 OnItemClickListener，是否关闭由调用方决定。
 */
public class BottomListDialog extends Dialog {

    /**
     * Private, so dialogs come only from Builder.create, which applies the CustomDialog style.
     */
    private BottomListDialog(Context context) {
        super(context, R.style.CustomDialog);
    }

    public interface OnItemClickListener {
        void onClick(Dialog dialog, int which);
    }

    public static class Builder {
        private Context context;
        private ListAdapter adapter;
        private int width;
        private OnItemClickListener onItemClickListener;

        public Builder(Context context, ListAdapter adapter, int width) {
            this.context = context;
            this.adapter = adapter;
            this.width = width;
        }

        public Builder setOnItemClickListener(OnItemClickListener listener) {
            this.onItemClickListener = listener;
            return this;
        }

        /**
         * Each call inflates a new view and a new dialog. The listener field is read when a row is
         * tapped, so changing it on the builder later still affects dialogs already created.
         */
        public BottomListDialog create() {
            final BottomListDialog dialog = new BottomListDialog(context);
            View view = View.inflate(context, R.layout.dialog_bottom_list, null);
            ListView listView = (ListView) view.findViewById(R.id.lv_bottom_list);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    // With no listener set, a tap does nothing and the dialog stays open.
                    if (onItemClickListener != null) {
                        onItemClickListener.onClick(dialog, position);
                    }
                }
            });
            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
                WindowManager.LayoutParams lp = window.getAttributes();
                // A width of zero or less falls back to full screen width; a width of 600 keeps
                // the dialog 600 px wide.
                lp.width = width > 0 ? width : ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                window.setAttributes(lp);
            }
            return dialog;
        }
    }
}
