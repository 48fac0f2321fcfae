// Stand-in for BGAQRCode (cn.bingoogolapple.qrcode), for this app. The scan frame drawn over the (absent) camera picture, with its tip text.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class ScanBoxView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mTipText = "";

    public ScanBoxView(Context context) { super(context); }
    public String getTipText() { return mTipText; }
    public void setTipText(String tipText) { mTipText = tipText == null ? "" : tipText; invalidate(); }

    /**
     * This stub draws a plain square frame and tip text; BGAQRCode's scan box also draws corner
     * marks and a moving scan line.
     */
    @Override protected void onDraw(Canvas canvas) {
        int side = Math.min(getWidth(), getHeight()) * 2 / 3, l = (getWidth() - side) / 2, t = (getHeight() - side) / 2;
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(BGAQRCodeUtil.dp2px(getContext(), 2));
        canvas.drawRect(l, t, l + side, t + side, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(BGAQRCodeUtil.dp2px(getContext(), 14));
        mPaint.setTextAlign(Paint.Align.CENTER);
        float y = t + side + mPaint.getTextSize() * 2;
        for (String line : mTipText.split("\n")) { canvas.drawText(line, getWidth() / 2f, y, mPaint); y += mPaint.getTextSize() * 1.4f; }
    }
}
