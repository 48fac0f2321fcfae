// Stand-in for XPopup (com.lxj.xpopup), written for this app from its callers.
package com.lxj.xpopup;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.ImageViewerPopupView;
import com.lxj.xpopup.core.PopupInfo;
import com.lxj.xpopup.impl.ListPopupView;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.lxj.xpopup.impl.InputConfirmPopupView;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.OnInputConfirmListener;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.lxj.xpopup.interfaces.OnSrcViewUpdateListener;
import com.lxj.xpopup.interfaces.XPopupImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class XPopup {
    /** Collects options into a PopupInfo; each as...() builds a popup carrying it, shown by show(). */
    public static class Builder {
        private final PopupInfo popupInfo = new PopupInfo();
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder dismissOnBackPressed(Boolean b) { popupInfo.isDismissOnBackPressed = b; return this; }

        public Builder dismissOnTouchOutside(Boolean b) { popupInfo.isDismissOnTouchOutside = b; return this; }

        public Builder hasShadowBg(Boolean b) { popupInfo.hasShadowBg = b; return this; }
        /**
         * This is only stored and nothing here reads it, so no blur is drawn, unlike XPopup.
         */
        public Builder hasBlurBg(boolean b) { popupInfo.hasBlurBg = b; return this; }


        public Builder atView(View v) { popupInfo.atView = v; return this; }

        public Builder maxHeight(int h) { popupInfo.maxHeight = h; return this; }

        public Builder autoOpenSoftInput(Boolean b) { popupInfo.autoOpenSoftInput = b; return this; }

        /**
         * This is only stored and never read here, so the popup does not move above the keyboard
         * as it does in XPopup.
         */
        public Builder moveUpToKeyboard(Boolean b) { popupInfo.isMoveUpToKeyboard = b; return this; }

        /**
         * This is only stored and never read here, so a bottom popup cannot be dragged down to
         * close, unlike XPopup.
         */
        public Builder enableDrag(boolean b) { popupInfo.enableDrag = b; return this; }

        public Builder isRequestFocus(boolean b) { popupInfo.isRequestFocus = b; return this; }

        public BasePopupView asCustom(BasePopupView popupView) {
            popupView.popupInfo = popupInfo;
            return popupView;
        }

        public ConfirmPopupView asConfirm(CharSequence title, CharSequence content, CharSequence cancelBtnText,
                                          CharSequence confirmBtnText, OnConfirmListener confirmListener,
                                          OnCancelListener cancelListener, boolean isHideCancel) {
            return (ConfirmPopupView) asCustom(new ConfirmPopupView(context, title, content, cancelBtnText, confirmBtnText,
                    confirmListener, cancelListener, isHideCancel));
        }

        public InputConfirmPopupView asInputConfirm(CharSequence title, CharSequence content, CharSequence inputContent,
                                                    CharSequence hint, OnInputConfirmListener listener) {
            return (InputConfirmPopupView) asCustom(new InputConfirmPopupView(context, title, content, inputContent, hint, listener, null));
        }

        public ListPopupView asCenterList(CharSequence title, String[] data, int[] iconIds, int checkedPosition,
                                                OnSelectListener listener) {
            return (ListPopupView) asCustom(new ListPopupView(context, ListPopupView.CENTER_LIST, title, data, iconIds, checkedPosition, listener));
        }

        public ListPopupView asCenterList(CharSequence title, String[] data, int[] iconIds, OnSelectListener listener) {
            return asCenterList(title, data, iconIds, -1, listener);
        }

        public ListPopupView asBottomList(CharSequence title, String[] data, OnSelectListener listener) {
            return (ListPopupView) asCustom(new ListPopupView(context, ListPopupView.BOTTOM_LIST, title, data, null, -1, listener));
        }

        public ListPopupView asAttachList(String[] data, int[] iconIds, OnSelectListener listener) {
            return (ListPopupView) asCustom(new ListPopupView(context, ListPopupView.ATTACH_LIST, null, data, iconIds, -1, listener));
        }

        public LoadingPopupView asLoading(CharSequence title) {
            return (LoadingPopupView) asCustom(new LoadingPopupView(context, title));
        }

        /** Single image; the placeholder and save-button options are accepted and not drawn. */
        public ImageViewerPopupView asImageViewer(ImageView srcView, Object url, boolean isInfinite, int placeholderColor,
                                                  int placeholderStroke, int placeholderRadius, boolean isShowSaveBtn,
                                                  XPopupImageLoader imageLoader) {
            return (ImageViewerPopupView) asCustom(new ImageViewerPopupView(context, Collections.singletonList(url), 0,
                    isInfinite, null, imageLoader));
        }

        /**
         * srcView, isShowPlaceHolder, the placeholder values and isShowSaveBtn are ignored, so
         * there is no opening animation from srcView as XPopup has.
         */
        public ImageViewerPopupView asImageViewer(ImageView srcView, int currentPosition, List<Object> urls,
                                                  boolean isInfinite, boolean isShowPlaceHolder, int placeholderColor,
                                                  int placeholderStroke, int placeholderRadius, boolean isShowSaveBtn,
                                                  OnSrcViewUpdateListener srcViewUpdateListener,
                                                  XPopupImageLoader imageLoader) {
            return (ImageViewerPopupView) asCustom(new ImageViewerPopupView(context, new ArrayList<>(urls), currentPosition,
                    isInfinite, srcViewUpdateListener, imageLoader));
        }
    }
}
