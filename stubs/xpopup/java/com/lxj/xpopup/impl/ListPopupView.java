// Stand-in for XPopup (com.lxj.xpopup), written for this app from its callers.
package com.lxj.xpopup.impl;

import android.content.Context;

import com.lxj.xpopup.R;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.lxj.xpopup.util.XPopupUtils;

/** The centre, bottom and attached list popups: one list of rows, a tap selects one. */
public class ListPopupView extends BasePopupView {
    public static final int CENTER_LIST = CENTER, BOTTOM_LIST = BOTTOM, ATTACH_LIST = AT_VIEW;
    private final int listKind;
    private final CharSequence title;
    private final String[] data;
    private final int[] iconIds;
    private final int checkedPosition;
    private final OnSelectListener listener;

    public ListPopupView(Context context, int kind, CharSequence title, String[] data, int[] iconIds, int checkedPosition, OnSelectListener listener) {
        super(context, kind);
        this.listKind = kind;
        this.title = title;
        this.data = data;
        this.iconIds = iconIds;
        this.checkedPosition = checkedPosition;
        this.listener = listener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.xpopup_list;
    }

    @Override
    protected int getMaxWidth() {
        int w = super.getMaxWidth();
        return w > 0 || listKind != CENTER ? w : (int) (XPopupUtils.getWindowWidth(getContext()) * .86f);
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        XPopupList.fill(this, title, data, iconIds, checkedPosition, listener);
    }
}
