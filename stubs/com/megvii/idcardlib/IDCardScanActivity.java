// Stands in for Megvii's ID-card scanner (a camera device): returns a blank card-sized frame as the scanned image of the side asked for.
package com.megvii.idcardlib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;

public class IDCardScanActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean vertical = getIntent().getBooleanExtra("isvertical", false);
        // Opens no camera: a blank white frame is returned at once instead of a captured card.
        Bitmap frame = Bitmap.createBitmap(vertical ? 540 : 856, vertical ? 856 : 540, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.WHITE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
        Intent result = new Intent();
        result.putExtra("side", getIntent().getIntExtra("side", 0));
        result.putExtra("idcardImg", out.toByteArray());
        setResult(RESULT_OK, result);
        finish();
    }
}
