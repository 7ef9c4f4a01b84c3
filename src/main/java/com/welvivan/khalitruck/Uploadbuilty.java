/*
 * Lets the user pick a bilty photo for an order and post it to the server. The order id comes from
 * the id extra of the starting intent. Choose opens the system content picker, and
 * onActivityResult decodes the chosen image into bitmap and previews it. Upload needs a bitmap and
 * a network; it JPEG-compresses and Base64-encodes the image on the main thread, then posts id and
 * image from a background task while the loading view shows. Only the reply "success" opens
 * OrderDetails for the same id and closes this screen.
 */
package com.welvivan.khalitruck;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class Uploadbuilty extends AppCompatActivity {
    /**
     * Links the picker's result back to this screen in onActivityResult, where any other request
     * code is ignored.
     */
    private static final int PICK_IMAGE_REQUEST = 1;
    private String UPLOAD_URL = "http://freight-portal.example/Android_app/uploadbuilty.php";
    ImageView imageView;
    Button choose, upload;
    Bitmap bitmap;
    String id;
    ConnectionDetector cd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uploadbuilty);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Upload Bilty");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // This is null if the starting intent had no id; it is still posted, and RequestHandler
        // sends a null as an empty field.
        id = getIntent().getStringExtra("id");
        cd = new ConnectionDetector(this);
        imageView = (ImageView) findViewById(R.id.builty_image);
        choose = (Button) findViewById(R.id.choose);
        upload = (Button) findViewById(R.id.upload);
        choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_IMAGE_REQUEST);
            }
        });
        upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bitmap == null) {
                    Toast.makeText(getApplicationContext(), "Choose the bilty photo first", Toast.LENGTH_LONG).show();
                } else {
                    uploadImage();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result without a data URI leaves any earlier bitmap in place.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri filePath = data.getData();
            try {
                // Loads the full-size image. A read failure is only logged, so any earlier bitmap
                // stays.
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), filePath);
                imageView.setImageBitmap(bitmap);
            } catch (IOException e) {
                Log.e("APP_TAG", Log.getStackTraceString(e));
            }
        }
    }

    public String getStringImage(Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The quality is 90 out of 100. Base64.DEFAULT inserts line breaks into the output, and
        // form encoding then escapes them.
        bmp.compress(Bitmap.CompressFormat.JPEG, 90, baos);
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }

    public void shownetworkerror() {
        findViewById(R.id.neterrorscn).setVisibility(View.VISIBLE);
    }

    public void hideloading() {
        findViewById(R.id.loadingdcrn).setVisibility(View.INVISIBLE);
    }

    public void showloading() {
        findViewById(R.id.loadingdcrn).setVisibility(View.VISIBLE);
    }

    private void uploadImage() {
        // Checked before any encoding, so an offline tap starts no task and shows the error view.
        if (!cd.isConnectingToInternet()) {
            shownetworkerror();
            return;
        }
        // Encoded once here on the main thread; the task captures this final local, so
        // doInBackground sends this snapshot even if bitmap changes later.
        final String image = getStringImage(bitmap);
        class UploadImage extends AsyncTask<Bitmap, Void, String> {
            RequestHandler rh = new RequestHandler();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showloading();
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                hideloading();
                // Any other reply, including the "" that RequestHandler returns on failure, counts
                // as a network error and keeps the screen open for another try.
                if (s.equals("success")) {
                    Toast.makeText(getApplicationContext(), "Bilty Uploaded Sucessfully", Toast.LENGTH_LONG).show();
                    Intent i = new Intent(Uploadbuilty.this, OrderDetails.class);
                    i.putExtra("id", id);
                    startActivity(i);
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), "Network Error Try Again", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            protected String doInBackground(Bitmap... params) {
                HashMap<String, String> data = new HashMap<>();
                data.put("id", id);
                data.put("image", image);
                // Runs off the main thread, and its reply string reaches onPostExecute as s.
                return rh.sendPostRequest(UPLOAD_URL, data);
            }
        }
        new UploadImage().execute();
    }
}
