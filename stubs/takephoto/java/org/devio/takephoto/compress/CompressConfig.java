// Stand-in for TakePhoto (org.devio.takephoto), for this app. The app only passes null (no compression).
package org.devio.takephoto.compress;

public class CompressConfig { }
