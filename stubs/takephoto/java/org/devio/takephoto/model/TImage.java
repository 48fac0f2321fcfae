// Stand-in for TakePhoto (org.devio.takephoto), for this app. A picked or captured picture, kept as a file path.
package org.devio.takephoto.model;

import java.io.Serializable;

public class TImage implements Serializable {
    public enum FromType { CAMERA, OTHER }
    private String originalPath;

    public TImage() { }
    private TImage(String path) { originalPath = path; }
    public static TImage of(String path, FromType type) { return new TImage(path); }
    public String getOriginalPath() { return originalPath; }
}
