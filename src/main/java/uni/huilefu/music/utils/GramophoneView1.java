package uni.huilefu.music.utils;

import android.content.Context;
import android.util.AttributeSet;

/** The same record player disc, under the name the Jin good advice screen uses. */
public class GramophoneView1 extends GramophoneView {
    public GramophoneView1(Context context) {
        super(context);
    }

    public GramophoneView1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
