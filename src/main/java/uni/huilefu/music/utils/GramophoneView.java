/*
 * Draws a black disc with dark grey rings and the cover bitmap as a centred circle, with the whole
 * canvas turned by angle. The cover is painted through a BitmapShader whose matrix centres the
 * scaled bitmap on the origin, so a circle drawn there shows the bitmap's middle. While playing,
 * each onDraw advances the angle and schedules another frame.
 */
package uni.huilefu.music.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * A record player disc: a black disc with grooves and the round cover picture in its middle, turning
 * while playing.
 */
public class GramophoneView extends View {
    private final Paint discPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint groovePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint picturePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix shaderMatrix = new Matrix();
    private Bitmap picture;
    private int pictureRadius = 0;
    private float angle = 0f;
    private boolean playing = false;

    public GramophoneView(Context context) {
        this(context, null);
    }

    public GramophoneView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GramophoneView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        discPaint.setColor(Color.BLACK);
        groovePaint.setColor(Color.DKGRAY);
        groovePaint.setStyle(Paint.Style.STROKE);
        groovePaint.setStrokeWidth(1f);
    }

    public void setPictureRadius(int radius) {
        pictureRadius = radius;
        updateShader();
        // The measured size is three times the radius, so layout must run again.
        requestLayout();
        invalidate();
    }

    public void setPictureRes(Bitmap bitmap) {
        picture = bitmap;
        updateShader();
        invalidate();
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
        invalidate();
    }

    private int discRadius() {
        int r = Math.min(getWidth(), getHeight()) / 2;
        // Before layout the width and height are 0, so the disc falls back to 1.5 times the
        // picture radius, matching the measured size of three radii.
        return r > 0 ? r : pictureRadius * 3 / 2;
    }

    private void updateShader() {
        // With no bitmap or no positive radius the shader is cleared, and onDraw then leaves the
        // centre black.
        if (picture == null || pictureRadius <= 0) {
            picturePaint.setShader(null);
            return;
        }
        BitmapShader shader = new BitmapShader(picture, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // e.g. radius 100 and a 400×300 bitmap: scale = 200 / 300 ≈ 0.667, so the short side spans
        // the 200 px circle and the long side is cropped.
        float scale = 2f * pictureRadius / Math.min(picture.getWidth(), picture.getHeight());
        shaderMatrix.setScale(scale, scale);
        shaderMatrix.postTranslate(-picture.getWidth() * scale / 2f, -picture.getHeight() * scale / 2f);
        shader.setLocalMatrix(shaderMatrix);
        picturePaint.setShader(shader);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = pictureRadius * 3;
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        int disc = discRadius();
        canvas.save();
        canvas.translate(cx, cy);
        canvas.rotate(angle);
        canvas.drawCircle(0, 0, disc, discPaint);
        // Rings start 8 px outside the picture and repeat every 8 px up to the disc edge.
        for (int r = pictureRadius + 8; r < disc; r += 8) {
            canvas.drawCircle(0, 0, r, groovePaint);
        }
        if (picturePaint.getShader() != null) {
            canvas.drawCircle(0, 0, pictureRadius, picturePaint);
        }
        canvas.restore();
        if (playing) {
            // Half a degree per frame, kept within 0 to 360 by the modulo.
            angle = (angle + 0.5f) % 360f;
            postInvalidateOnAnimation();
        }
    }
}
