/*
 * Runs a photo pick through activity results. takePhoto and selectPhoto start the camera or the
 * gallery. attachToActivityForResult then takes each result, brings the image into one fixed cache
 * file, optionally sends it to a square crop, and finally hands the file to the listener. The
 * files are photo.jpg and crop.jpg in the external cache, or in the internal cache when there is
 * none, and they are shared with other apps as FileProvider uris.
 */
package com.telvitra.wucomic.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes a photo or picks one from the gallery, optionally crops it, and hands back the file.
 * The host activity must forward its results to attachToActivityForResult.
 */
public class LQRPhotoSelectUtils {
    /**
     * The host must pass results through with these codes unchanged, because they decide the next
     * step.
     */
    public static final int REQ_TAKE_PHOTO = 10101;
    public static final int REQ_SELECT_PHOTO = 10102;
    public static final int REQ_ZOOM_PHOTO = 10103;

    private Activity mActivity;
    private PhotoSelectListener mListener;
    private boolean mCrop;

    public LQRPhotoSelectUtils(Activity activity, PhotoSelectListener listener, boolean crop) {
        mActivity = activity;
        mListener = listener;
        mCrop = crop;
    }

    /** One fixed name each, so whichever instance gets the result finds the file that the request wrote to. */
    private File newFile(String name) {
        File dir = mActivity.getExternalCacheDir();
        if (dir == null) {
            dir = mActivity.getCacheDir();
        }
        return new File(dir, name + ".jpg");
    }

    private Uri getUri(File file) {
        // The authority must match a FileProvider declared for the app, or getUriForFile throws.
        return FileProvider.getUriForFile(mActivity, "com.telvitra.wucomic.fileprovider", file);
    }

    public void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full image into photo.jpg, so the Intent it returns is never read.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getUri(newFile("photo")));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        mActivity.startActivityForResult(intent, REQ_TAKE_PHOTO);
    }

    public void selectPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        mActivity.startActivityForResult(intent, REQ_SELECT_PHOTO);
    }

    public void attachToActivityForResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed result of any request is dropped, and the listener is not called.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        File file = newFile("photo"), cropFile = newFile("crop");
        // A crop result is read back from crop.jpg, where the crop request told the cropper to
        // write.
        if (requestCode == REQ_ZOOM_PHOTO) {
            mListener.onFinish(cropFile, Uri.fromFile(cropFile));
            return;
        }
        if (requestCode == REQ_SELECT_PHOTO) {
            try {
                // The gallery image is copied into photo.jpg, so both sources continue from the
                // same file.
                InputStream in = mActivity.getContentResolver().openInputStream(data.getData());
                OutputStream out = new FileOutputStream(file);
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                }
                in.close();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        } else if (requestCode != REQ_TAKE_PHOTO) {
            return;
        }
        if (mCrop) {
            Uri cropUri = getUri(cropFile);
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(getUri(file), "image/*");
            // The extras ask for a 1:1 crop scaled to 300 by 300 pixels.
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 300);
            intent.putExtra("outputY", 300);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
            // The clip carries the output uri so the grant flags cover it too.
            intent.setClipData(ClipData.newRawUri("", cropUri));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // If no activity handles the crop action, the uncropped file is delivered below
            // instead.
            if (mActivity.getPackageManager().resolveActivity(intent, 0) != null) {
                mActivity.startActivityForResult(intent, REQ_ZOOM_PHOTO);
                return;
            }
        }
        mListener.onFinish(file, Uri.fromFile(file));
    }

    public interface PhotoSelectListener {
        void onFinish(File outputFile, Uri outputUri);
    }
}
