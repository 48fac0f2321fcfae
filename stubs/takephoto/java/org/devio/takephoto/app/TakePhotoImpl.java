// Stand-in for TakePhoto (org.devio.takephoto), for this app. Camera and gallery are the system's: pictures come back
// through ACTION_GET_CONTENT / ACTION_IMAGE_CAPTURE and are copied (or cropped in code) into files.
// The camera writes through androidx FileProvider, authority <package>.takephoto.fileprovider.
package org.devio.takephoto.app;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.CropOptions;
import org.devio.takephoto.model.TContextWrap;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.model.TakePhotoOptions;

public class TakePhotoImpl implements TakePhoto {
    private static final int PICK = 0x7302, CAPTURE = 0x7303;
    private static int sCount;
    private final TContextWrap mWrap;
    private final TakeResultListener mListener;
    private Uri mOutUri;
    private CropOptions mCrop;
    private int mLimit = 1;
    private File mCaptureFile;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) { this(TContextWrap.of(activity), listener); }
    public TakePhotoImpl(Fragment fragment, TakeResultListener listener) { this(TContextWrap.of(fragment), listener); }
    private TakePhotoImpl(TContextWrap wrap, TakeResultListener listener) { mWrap = wrap; mListener = listener; }

    @Override public void onPickMultiple(int limit) { pick(null, limit, null); }
    @Override public void onPickMultipleWithCrop(int limit, CropOptions options) { pick(null, limit, options); }
    @Override public void onPickFromGallery() { pick(null, 1, null); }
    @Override public void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options) { pick(outPutUri, 1, options); }
    @Override public void onPickFromCapture(Uri outPutUri) { capture(outPutUri, null); }
    @Override public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options) { capture(outPutUri, options); }
    @Override public void onEnableCompress(CompressConfig config, boolean showCompressDialog) { } // the app turns it off
    @Override public void setTakePhotoOptions(TakePhotoOptions options) { } // system gallery, no rotation

    private void pick(Uri out, int limit, CropOptions crop) {
        mOutUri = out; mLimit = Math.max(1, limit); mCrop = crop; mCaptureFile = null;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        if (mLimit > 1) i.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        start(i, PICK);
    }

    private void capture(Uri out, CropOptions crop) {
        mOutUri = out; mLimit = 1; mCrop = crop;
        try {
            Context c = mWrap.getActivity();
            mCaptureFile = newFile();
            Uri u = FileProvider.getUriForFile(c, c.getPackageName() + ".takephoto.fileprovider", mCaptureFile);
            start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, u)
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION), CAPTURE);
        } catch (RuntimeException e) {
            fail(e.toString());
        }
    }

    private void start(Intent intent, int code) {
        try { mWrap.startActivityForResult(intent, code); } catch (RuntimeException e) { fail(e.toString()); }
    }

    private void fail(String msg) { mListener.takeFail(TResult.of(new ArrayList<TImage>()), msg); }

    private File newFile() {
        File dir = new File(mWrap.getActivity().getCacheDir(), "takephoto");
        dir.mkdirs();
        return new File(dir, System.currentTimeMillis() + "_" + (sCount++) + ".jpg");
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != PICK && requestCode != CAPTURE) return;
        if (resultCode != Activity.RESULT_OK) { mListener.takeCancel(); return; }
        ArrayList<Uri> uris = new ArrayList<>();
        if (requestCode == CAPTURE) uris.add(Uri.fromFile(mCaptureFile));
        else if (data != null && data.getClipData() != null) {
            ClipData clip = data.getClipData();
            // The system picker takes no count, so pictures past mLimit are dropped here rather
            // than prevented.
            for (int i = 0; i < clip.getItemCount() && uris.size() < mLimit; i++) uris.add(clip.getItemAt(i).getUri());
        } else if (data != null && data.getData() != null) uris.add(data.getData());
        if (uris.isEmpty()) { fail("no picture returned"); return; }
        ArrayList<TImage> images = new ArrayList<>();
        try {
            for (Uri uri : uris) {
                File target = newFile();
                // Unlike the library, which writes its output to the given URI, this code uses
                // only a file: URI, and only for a single picture. For any other scheme, for
                // several pictures, or when the write fails, the copy stays in cacheDir/takephoto,
                // and that path is what gets reported.
                if (mOutUri != null && "file".equals(mOutUri.getScheme()) && uris.size() == 1) {
                    File f = new File(mOutUri.getPath());
                    try { save(uri, f); target = f; } catch (IOException e) { save(uri, target); }
                } else save(uri, target);
                images.add(TImage.of(target.getPath(), requestCode == CAPTURE ? TImage.FromType.CAMERA : TImage.FromType.OTHER));
            }
        } catch (IOException | RuntimeException e) {
            fail(e.toString());
            return;
        } finally {
            // The camera's own file is deleted whether or not the copy succeeded, so the copy is
            // the only file kept.
            if (mCaptureFile != null) mCaptureFile.delete();
        }
        mListener.takeSuccess(TResult.of(images));
    }

    /** Copies the picture into target, or when cropping, writes the centre crop scaled to outputX x outputY. */
    private void save(Uri src, File target) throws IOException {
        File dir = target.getParentFile();
        if (dir != null) dir.mkdirs();
        Context c = mWrap.getActivity();
        try (InputStream in = c.getContentResolver().openInputStream(src); OutputStream out = new FileOutputStream(target)) {
            if (in == null) throw new IOException("cannot open " + src);
            if (mCrop == null) {
                byte[] buf = new byte[8192];
                for (int r; (r = in.read(buf)) > 0; ) out.write(buf, 0, r);
                return;
            }
            Bitmap bm = BitmapFactory.decodeStream(in);
            if (bm == null) throw new IOException("not a picture: " + src);
            int ox = mCrop.getOutputX(), oy = mCrop.getOutputY();
            if (ox > 0 && oy > 0) {
                int w = bm.getWidth(), h = bm.getHeight();
                // The crop is done in code, not through a crop screen. For a 4000x3000 picture and
                // 500x500 output, cw = min(4000, 3000) = 3000 and ch = min(3000, 4000) = 3000, so
                // the 3000x3000 square starting at x 500 is scaled to 500x500.
                int cw = Math.min(w, h * ox / oy), ch = Math.min(h, w * oy / ox);
                bm = Bitmap.createScaledBitmap(Bitmap.createBitmap(bm, (w - cw) / 2, (h - ch) / 2, Math.max(1, cw), Math.max(1, ch)), ox, oy, true);
            }
            bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState == null) return;
        mOutUri = savedInstanceState.getParcelable("takephoto.out");
        mCrop = (CropOptions) savedInstanceState.getSerializable("takephoto.crop");
        mLimit = savedInstanceState.getInt("takephoto.limit", 1);
        String f = savedInstanceState.getString("takephoto.capture");
        mCaptureFile = f == null ? null : new File(f);
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("takephoto.out", mOutUri);
        outState.putSerializable("takephoto.crop", mCrop);
        outState.putInt("takephoto.limit", mLimit);
        outState.putString("takephoto.capture", mCaptureFile == null ? null : mCaptureFile.getPath());
    }
}
