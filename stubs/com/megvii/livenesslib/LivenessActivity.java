// Stands in for Megvii's liveness detector (a camera device): reports a passed check with a blank face frame and a fresh delta.
package com.megvii.livenesslib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import com.dorrarex.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

public class LivenessActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bitmap face = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
        face.eraseColor(Color.LTGRAY);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        face.compress(Bitmap.CompressFormat.JPEG, 80, out);
        JSONObject result = new JSONObject();
        try {
            result.put("resultcode", R.string.verify_success);
            result.put("result", getString(R.string.verify_success));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Intent data = new Intent();
        data.putExtra("result", result.toString());
        data.putExtra("image", out.toByteArray());
        // A random UUID here, not the encrypted detection data that Megvii's detector returns.
        data.putExtra("delta", UUID.randomUUID().toString());
        setResult(RESULT_OK, data);
        finish();
    }
}
