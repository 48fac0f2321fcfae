// Stand-in for TakePhoto (org.devio.takephoto), for this app. Crop to outputX x outputY (centre, keeping that aspect); 0 keeps the picture's size.
package org.devio.takephoto.model;

import java.io.Serializable;

public class CropOptions implements Serializable {
    private int outputX, outputY;
    public int getOutputX() { return outputX; }
    public int getOutputY() { return outputY; }

    public static class Builder {
        private final CropOptions o = new CropOptions();
        public Builder setOutputX(int x) { o.outputX = x; return this; }
        public Builder setOutputY(int y) { o.outputY = y; return this; }
        public Builder setWithOwnCrop(boolean b) { return this; }
        public CropOptions create() { return o; }
    }
}
