// Stand-in for BGAQRCode (cn.bingoogolapple.qrcode), for this app. The camera is a device: this view opens none and sees no
// picture. What a camera would decode is handed in with onDecoded(String); while spotting, it goes to
// Delegate.onScanQRCodeSuccess.
package cn.bingoogolapple.qrcode.core;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import androidx.core.content.ContextCompat;

public abstract class QRCodeView extends FrameLayout {
    public interface Delegate {
        void onScanQRCodeSuccess(String result);
        void onCameraAmbientBrightnessChanged(boolean isDark);
        void onScanQRCodeOpenCameraError();
    }

    protected Delegate mDelegate;
    protected final ScanBoxView mScanBoxView;
    private boolean mCameraOpen, mSpotting;

    public QRCodeView(Context context, AttributeSet attrs) { this(context, attrs, 0); }
    public QRCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mScanBoxView = new ScanBoxView(context);
        mScanBoxView.setVisibility(GONE);
        addView(mScanBoxView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Delegate getDelegate() { return mDelegate; } // ScanViewModel's `delegate =` needs the getter
    public void setDelegate(Delegate delegate) { mDelegate = delegate; }
    public ScanBoxView getScanBoxView() { return mScanBoxView; }

    public void startCamera() {
        if (mCameraOpen) return;
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (mDelegate != null) mDelegate.onScanQRCodeOpenCameraError();
            return;
        }
        mCameraOpen = true;
    }
    public void stopCamera() { stopSpotAndHiddenRect(); mCameraOpen = false; }
    public void startSpot() { if (mCameraOpen) mSpotting = true; }
    public void stopSpot() { mSpotting = false; }
    public void showScanRect() { mScanBoxView.setVisibility(VISIBLE); }
    public void hiddenScanRect() { mScanBoxView.setVisibility(GONE); }
    public void startSpotAndShowRect() { startSpot(); showScanRect(); }
    public void stopSpotAndHiddenRect() { stopSpot(); hiddenScanRect(); }
    public void onDestroy() { stopCamera(); mDelegate = null; }

    /** A decoded text, delivered once per startSpot() like a camera scan. */
    public boolean onDecoded(String result) {
        if (!mSpotting || mDelegate == null) return false;
        mSpotting = false;
        mDelegate.onScanQRCodeSuccess(result);
        return true;
    }
}
