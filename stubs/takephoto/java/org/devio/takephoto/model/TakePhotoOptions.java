// Stand-in for TakePhoto (org.devio.takephoto), for this app. The system's gallery is always used and pictures are not rotated, whatever is set.
package org.devio.takephoto.model;

public class TakePhotoOptions {
    private boolean withOwnGallery, correctImage;
    public boolean isWithOwnGallery() { return withOwnGallery; }
    public boolean isCorrectImage() { return correctImage; }

    public static class Builder {
        private final TakePhotoOptions o = new TakePhotoOptions();
        public Builder setWithOwnGallery(boolean b) { o.withOwnGallery = b; return this; }
        public Builder setCorrectImage(boolean b) { o.correctImage = b; return this; }
        public TakePhotoOptions create() { return o; }
    }
}
