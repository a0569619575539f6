/*
 * Shows a full-screen image from the file path in the imagePath extra, loaded by Picasso into a
 * PhotoView and sized to fit inside it; tapping the image or calling close ends the screen.
 */
package wa.android.contact.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.squareup.picasso.Picasso;

import java.io.File;

import wa.android.ui.photoview.PhotoView;
import wa.u8.crm.mk.R;

public class VCardImageActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_vcard);

        // If anything here throws, such as a missing path making new File fail, the activity
        // finishes instead of staying on an empty screen.
        try{
            Intent intent = getIntent();
            String imagePath = intent.getStringExtra("imagePath");
            PhotoView imageView = (PhotoView) findViewById(R.id.iv_vcard);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            Picasso.with(this).load(new File(imagePath)).fit().centerInside().into(imageView);
        }catch (Exception e){
            finish();
        }
    }

    /**
     * Its public single-View signature fits an android:onClick layout handler, and it leaves
     * through the normal back behavior.
     */
    public void close(View view) {
        onBackPressed();
    }
}
