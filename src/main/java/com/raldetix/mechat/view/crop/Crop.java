/*
 * Collects the source Uri and the output, aspect and maximum-size extras in one Intent, then
 * starts CropImageActivity for a result under REQUEST_CROP. Each setter returns the same builder,
 * so calls can be chained before start(). The static readers pull the output Uri or the Throwable
 * back out of the result Intent. The extra keys are package-private so that CropImageActivity
 * reads them under the same names.
 */
package com.raldetix.mechat.view.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Builds the request for the crop screen: source, output, aspect and size limit. The screen
 * answers request 6709 with the output Uri, or with an error.
 */
public class Crop {

    public static final int REQUEST_CROP = 6709;
    public static final int RESULT_ERROR = 404;
    /**
     * The aspect and max extras are optional; CropImageActivity falls back to the source's own
     * size when they are absent.
     */
    static final String Extra_Aspect_X = "aspect_x";
    static final String Extra_Aspect_Y = "aspect_y";
    static final String Extra_Max_X = "max_x";
    static final String Extra_Max_Y = "max_y";
    static final String Extra_Error = "error";

    private final Intent cropIntent = new Intent();

    public Crop(Uri source) {
        cropIntent.setData(source);
    }

    public Crop output(Uri output) {
        cropIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, output);
        return this;
    }

    public Crop withAspect(int x, int y) {
        cropIntent.putExtra(Extra_Aspect_X, x);
        cropIntent.putExtra(Extra_Aspect_Y, y);
        return this;
    }

    public Crop withMaxSize(int width, int height) {
        cropIntent.putExtra(Extra_Max_X, width);
        cropIntent.putExtra(Extra_Max_Y, height);
        return this;
    }

    public void start(Activity activity) {
        cropIntent.setClass(activity, CropImageActivity.class);
        activity.startActivityForResult(cropIntent, REQUEST_CROP);
    }

    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
    }

    public static Throwable getError(Intent result) {
        return (Throwable) result.getSerializableExtra(Extra_Error);
    }
}
