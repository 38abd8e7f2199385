/*
 * Does all its work inside onCreate with no layout. It decodes the source, computes the largest
 * centred region of the requested aspect, scales it to fit the size limit, writes it as JPEG at
 * quality 90 and finishes at once. Any exception on the way, including a stream that does not
 * decode, becomes a Crop.RESULT_ERROR result that carries it.
 */
package com.raldetix.mechat.view.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crops the picture at the intent's Uri to the asked aspect around its centre, scales it down to
 * the size limit and writes it as JPEG to the output Uri. RESULT_OK carries the output Uri;
 * Crop.RESULT_ERROR carries the error.
 */
public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try {
            InputStream in = getContentResolver().openInputStream(request.getData());
            Bitmap source = BitmapFactory.decodeStream(in);
            in.close();
            if (source == null) {
                throw new IllegalArgumentException("not a picture: " + request.getData());
            }
            int aspectX = request.getIntExtra(Crop.Extra_Aspect_X, source.getWidth());
            int aspectY = request.getIntExtra(Crop.Extra_Aspect_Y, source.getHeight());
            int width = source.getWidth();
            // Starts from the full width and derives the height; if that is too tall, the height
            // is capped and the width derived again. A 4000x3000 source with aspect 1:1 gives
            // 4000x4000, then 3000x3000.
            int height = width * aspectY / aspectX;
            if (height > source.getHeight()) {
                height = source.getHeight();
                width = height * aspectX / aspectY;
            }
            // The scale never exceeds 1, so small pictures are not enlarged. With max 600x600 and
            // a 3000x3000 region, the scale is 0.2 and the output 600x600.
            float scale = Math.min(1f, Math.min(request.getIntExtra(Crop.Extra_Max_X, width) / (float) width,
                    request.getIntExtra(Crop.Extra_Max_Y, height) / (float) height));
            // Centres the region: in the example the left edge is (4000 - 3000) / 2 = 500 and the
            // top is 0.
            Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2,
                    (source.getHeight() - height) / 2, width, height);
            // Math.max keeps each side at least one pixel after rounding.
            Bitmap result = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(width * scale)),
                    Math.max(1, Math.round(height * scale)), true);
            OutputStream out = getContentResolver().openOutputStream(output);
            result.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            setResult(RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
        } catch (Exception e) {
            setResult(Crop.RESULT_ERROR, new Intent().putExtra(Crop.Extra_Error, e));
        }
        finish();
    }
}
