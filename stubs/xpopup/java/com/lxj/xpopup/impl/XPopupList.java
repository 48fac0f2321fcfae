// Stand-in for XPopup (com.lxj.xpopup), written for this app from its callers.
package com.lxj.xpopup.impl;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.R;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

/** Fills the xpopup_list layout of the list popups: one xpopup_tv_text row per item; a tap reports it and dismisses. */
final class XPopupList {
    static void fill(BasePopupView popup, CharSequence title, String[] data, int[] iconIds, int checked, OnSelectListener l) {
        TextView tvTitle = popup.findViewById(R.id.xpopup_tv_title);
        if (tvTitle != null) {
            if (TextUtils.isEmpty(title)) tvTitle.setVisibility(View.GONE);
            else tvTitle.setText(title);
        }
        LinearLayout list = popup.findViewById(R.id.xpopup_list);
        for (int i = 0; data != null && i < data.length; i++) {
            TextView item = (TextView) LayoutInflater.from(popup.getContext()).inflate(R.layout.xpopup_list_item, list, false);
            item.setText(data[i]);
            if (iconIds != null && i < iconIds.length) item.setCompoundDrawablesWithIntrinsicBounds(iconIds[i], 0, 0, 0);
            if (i == checked) {
                item.setSelected(true);
                item.setTextColor(popup.getResources().getColor(R.color.xpopup_accent));
            }
            final int position = i;
            item.setOnClickListener(v -> {
                if (l != null) l.onSelect(position, data[position]);
                // This stub dismisses after every tap, while XPopup's list popups skip it when
                // built with autoDismiss(false).
                popup.dismiss();
            });
            list.addView(item);
        }
    }
}
