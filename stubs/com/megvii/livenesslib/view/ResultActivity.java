// Stands in for Megvii's liveness result screen: shows the result text and the face image it is handed.
package com.megvii.livenesslib.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultActivity extends Activity {

    public static void startActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, ResultActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(this);
        String json = getIntent().getStringExtra("result");
        try {
            text.setText(json == null ? null : new JSONObject(json).optString("result"));
        } catch (JSONException e) {
            text.setText(json);
        }
        layout.addView(text);
        byte[] image = getIntent().getByteArrayExtra("image");
        if (image != null) {
            ImageView face = new ImageView(this);
            face.setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.length));
            layout.addView(face);
        }
        setContentView(layout);
    }
}
