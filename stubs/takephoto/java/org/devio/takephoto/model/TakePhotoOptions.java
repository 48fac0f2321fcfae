// Stand-in for TakePhoto (org.devio.takephoto), for this app. The system's gallery is always used and pictures are not rotated, whatever is set.
package org.devio.takephoto.model;

public class TakePhotoOptions {
    public static class Builder {
        private final TakePhotoOptions o = new TakePhotoOptions();
        public Builder setWithOwnGallery(boolean b) { return this; }
        public Builder setCorrectImage(boolean b) { return this; }
        public TakePhotoOptions create() { return o; }
    }
}
