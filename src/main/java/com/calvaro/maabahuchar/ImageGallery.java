/*
 * Album screen that first shows the images already recorded in AlbumDatabase. It then fetches the
 * server's image list and downloads, on a background task, every image whose local path is not yet
 * recorded, redrawing the grid when the task ends. imagePaths mirrors the grid rows in order, so a
 * tap's position selects the path sent to the slider. pathOf turns a url into its local path for
 * both the duplicate check and the download, so the two always agree.
 */
package com.calvaro.maabahuchar;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.calvaro.maabahuchar.CommonFiles.AppController;
import com.calvaro.maabahuchar.CommonFiles.Constants;
import com.calvaro.maabahuchar.CommonFiles.NetworkUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The album grid: downloads the server's images that the album lacks into the storage path and
 * records each in myalbum.db. A tap opens the slider at that image.
 */
public class ImageGallery extends AppCompatActivity {

    private GridView gridView;
    private ProgressDialog progressDialog;
    private AlbumDatabase albumDb;
    /**
     * showAlbum fills this in the same order as the adapter rows, so a grid position equals a list
     * index. loadImages also checks new urls against it.
     */
    private ArrayList<String> imagePaths = new ArrayList<String>();
    private Context context = this;

    /**
     * Rebuilds both the path list and the adapter from the database, so it can be called again
     * after downloads. SimpleAdapter binds each filename string to the ImageView by parsing it as
     * an image URI.
     */
    private void showAlbum() {
        imagePaths.clear();
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        Cursor cursor = albumDb.runQuery("select * from album");
        while (cursor.moveToNext()) {
            String path = cursor.getString(cursor.getColumnIndex("filename"));
            imagePaths.add(path);
            rows.add(Collections.singletonMap("filename", path));
        }
        cursor.close();
        gridView.setAdapter(new SimpleAdapter(context, rows, R.layout.row_gallery,
                new String[] { "filename" }, new int[] { R.id.imggallery }));
    }

    private void loadImages() {
        progressDialog.show();
        // The app id goes in the query string of a POST that has no body parameters.
        String url = Constants.apiUrl + "images.php?app_id=11";
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ArrayList<String> newImages = new ArrayList<String>();
                try {
                    JSONArray array = new JSONArray(response);
                    // Element 0 holds the status and images start at index 1. A non-zero status or
                    // bad JSON leaves newImages empty, but the download task still runs, and it is
                    // what dismisses the dialog.
                    if (array.getJSONObject(0).getString("error").equals("0")) {
                        for (int i = 1; i < array.length(); i++) {
                            String image = array.getJSONObject(i).getString("image").trim();
                            // Images are compared by local path, that is by file name only. Two
                            // urls ending in the same name count as one image, and the second is
                            // never fetched.
                            if (!imagePaths.contains(pathOf(image)))
                                newImages.add(image);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs even with nothing new, so that onPostExecute dismisses the progress dialog
                // and redraws the grid.
                new DownloadTask().execute(newImages.toArray(new String[0]));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the grid keeps showing what the database already held.
                progressDialog.dismiss();
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 5, 1.0F));
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Where an image of this url is kept: the storage path and the url's file name.
     */
    private String pathOf(String imageUrl) {
        // Keeps everything after the last slash, so …/img/a1.jpg becomes storagepath plus a1.jpg.
        // A url with no slash keeps its whole text, because lastIndexOf gives -1 and the substring
        // starts at 0.
        return getString(R.string.storagepath) + imageUrl.substring(imageUrl.lastIndexOf('/') + 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_gallery);
        gridView = (GridView) findViewById(R.id.gridview_gallery);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        // Uses the same name and version that WallpaperReceiver opens, so both read one album.
        albumDb = new AlbumDatabase(context, "myalbum.db", null, 1);
        // Stored images appear at once, before the network check and even when offline.
        showAlbum();
        if (NetworkUtils.isNetworkConnected(context))
            loadImages();
        else
            NetworkUtils.showNetworkError(this);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, AndroidImageSlider.class);
                // position is both the grid index and, through imagePaths, the image the slider
                // shows first.
                intent.putExtra("imageid", position);
                intent.putExtra("FileName", imagePaths.get(position));
                startActivity(intent);
            }
        });
    }

    /**
     * Downloads each image off the main thread; one that fails is left out of the album.
     */
    class DownloadTask extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... imageUrls) {
            // Creates the folder and any missing parents; nothing happens if it already exists.
            new File(getString(R.string.storagepath)).mkdirs();
            for (String imageUrl : imageUrls) {
                String path = pathOf(imageUrl);
                try {
                    InputStream input = new URL(imageUrl).openStream();
                    // Overwrites any file already at this path.
                    OutputStream output = new FileOutputStream(path);
                    byte[] data = new byte[4096];
                    int count;
                    // Copies in 4 KB chunks until read returns -1 at the end of the stream.
                    while ((count = input.read(data)) != -1)
                        output.write(data, 0, count);
                    output.close();
                    input.close();
                    // The path is recorded only after the whole file is written and both streams
                    // are closed. An exception skips this line, so the image counts as missing and
                    // is fetched again on the next visit.
                    albumDb.addImage(path);
                } catch (Exception e) {
                    // A network or file failure drops only this image, and the loop goes on with
                    // the next url.
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the main thread, so it can dismiss the dialog and rebuild the grid.
            progressDialog.dismiss();
            showAlbum();
        }
    }
}
