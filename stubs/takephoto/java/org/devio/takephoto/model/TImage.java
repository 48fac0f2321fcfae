// Stand-in for TakePhoto (org.devio.takephoto), for this app. A picked or captured picture, kept as a file path.
package org.devio.takephoto.model;

import java.io.Serializable;

public class TImage implements Serializable {
    public enum FromType { CAMERA, OTHER }
    private String originalPath;
    private FromType fromType;

    public TImage() { }
    private TImage(String path, FromType type) { originalPath = path; fromType = type; }
    public static TImage of(String path, FromType type) { return new TImage(path, type); }
    public String getOriginalPath() { return originalPath; }
    public void setOriginalPath(String path) { originalPath = path; }
    public FromType getFromType() { return fromType; }
}
