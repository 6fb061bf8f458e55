/*
 * Gets one photo for a fragment, from the camera or the gallery, as a file in the app cache
 * directory, and reports it to a PhotoCallback with the caller's photoCode. startCapture shows a
 * two-item chooser; takePhoto or pickPhoto sets source and starts an activity for result. The
 * fragment must forward its onActivityResult arguments to handleResult, which reads the source,
 * photoFile and photoCode those calls left.
 */
package com.dorrarex.helper;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;

import com.dorrarex.R;
import com.dorrarex.common.AppPaths;
import com.dorrarex.util.PermissionManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PhotoHelper {

    public enum PhotoSource {
        camera, gallery
    }

    private final Fragment fragment;
    private final PhotoCallback callback;
    private final int requestCode;
    /**
     * Null until the user picks an item; handleResult ignores results while it is null.
     */
    private PhotoSource source;
    private String photoCode;
    /**
     * Set only on the camera path after permission is granted; the camera app writes the picture
     * into it.
     */
    private File photoFile;

    public PhotoHelper(Fragment fragment, PhotoCallback callback, int requestCode) {
        this.fragment = fragment;
        this.callback = callback;
        this.requestCode = requestCode;
    }

    public void startCapture(String photoCode) {
        this.photoCode = photoCode;
        Context context = fragment.getActivity();
        new AlertDialog.Builder(context)
                .setItems(new String[]{context.getString(R.string.photo_take), context.getString(R.string.photo_pick)}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Index 0 is the take-photo item; any other index picks from the gallery.
                        if (which == 0) {
                            takePhoto();
                        } else {
                            pickPhoto();
                        }
                    }
                }).show();
    }

    private void takePhoto() {
        // Set before asking for permission so the denial callbacks report the camera source.
        source = PhotoSource.camera;
        PermissionManager.getInstance().requestPermissions(fragment.getActivity(), new String[]{Manifest.permission.CAMERA}, new PermissionManager.PermissionCallback() {
            @Override
            public void onGranted() {
                Context context = fragment.getActivity();
                photoFile = newPhotoFile(context);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera app gets a FileProvider content URI for the cache file and, through
                // the flag below, permission to write it.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, AppPaths.getFileProviderAuthority(context), photoFile));
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startForResult(intent);
            }

            @Override
            public void onDenied(String... permissions) {
                // Denial, permanent denial and a failed request all report a null file with
                // success false.
                callback.onPhotoResult(null, source, false, photoCode);
            }

            @Override
            public void onPermanentlyDenied(String... permissions) {
                callback.onPhotoResult(null, source, false, photoCode);
            }

            @Override
            public void onRequestFailed(String... permissions) {
                callback.onPhotoResult(null, source, false, photoCode);
            }
        });
    }

    private void pickPhoto() {
        source = PhotoSource.gallery;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startForResult(intent);
    }

    private void startForResult(Intent intent) {
        // If no installed app handles the intent, failure is reported at once instead of starting
        // anything.
        if (intent.resolveActivity(fragment.getActivity().getPackageManager()) == null) {
            callback.onPhotoResult(null, source, false, photoCode);
            return;
        }
        fragment.startActivityForResult(intent, requestCode);
    }

    public void handleResult(int requestCode, int resultCode, Intent data) {
        // Other request codes, cancelled results and results before any choice are dropped.
        if (requestCode != this.requestCode || resultCode != Activity.RESULT_OK || source == null) {
            return;
        }
        File photo = photoFile;
        // A gallery pick is copied into a new cache file; a missing intent or URI yields null.
        if (source == PhotoSource.gallery) {
            photo = copyPicked(data == null ? null : data.getData());
        }
        // Success needs an existing non-empty file; File.length is 0 for a missing file, so an
        // empty capture reports false.
        callback.onPhotoResult(photo, source, photo != null && photo.length() > 0, photoCode);
    }

    /**
     * Copies in 8192-byte chunks, e.g. a 20000-byte image in reads of up to 8192, 8192 and 3616
     * bytes; any IOException or RuntimeException returns null.
     */
    private File copyPicked(Uri uri) {
        if (uri == null) {
            return null;
        }
        Context context = fragment.getActivity();
        File file = newPhotoFile(context);
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            out.close();
            in.close();
            return file;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    private File newPhotoFile(Context context) {
        // The name carries the current time in milliseconds, so each call normally gives a new
        // file.
        return new File(context.getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
    }

    public interface PhotoCallback {
        void onPhotoResult(File photo, PhotoSource source, boolean success, String photoCode);
    }
}
