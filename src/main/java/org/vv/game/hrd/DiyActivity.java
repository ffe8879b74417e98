/*
 * Lists the piece images in a ListView and holds a camera-and-crop flow for custom photos. Each
 * row loads one drawable through a Fresco resource URI, and points gives a two-number cell size
 * for each image in the same order. A camera shot is written to photo.jpg in the app files
 * directory; when it returns, the image is sent to cropping into crop_photo.jpg, and the crop
 * result is read back as a bitmap. The request codes tell these results apart in onActivityResult.
 */
package org.vv.game.hrd;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;

public class DiyActivity extends AppCompatActivity {

    /**
     * Distinct request codes let onActivityResult tell camera, crop and album results apart.
     */
    public static final int REQUEST_CODE_CAMERA = 0x0100;
    public static final int REQUEST_CODE_CROP = 0x0101;
    public static final int REQUEST_CODE_ALBUM = 0x0102;

    ListView lv;

    /**
     * Twelve drawable ids shown in the list, in row order; points follows the same order.
     */
    int[] logoIds = {
            R.drawable.cc,
            R.drawable.gy, R.drawable.gy_v,
            R.drawable.zf, R.drawable.zf_v,
            R.drawable.zy, R.drawable.zy_v,
            R.drawable.mc, R.drawable.mc_v,
            R.drawable.hz, R.drawable.hz_v,
            R.drawable.z};

    Point[] points;

    File cameraImageFile;
    File cropImageFile;
    private Uri cameraImageUri;
    private Uri cropImageUri;
    /**
     * Crop output size passed to PhotoUtils, 400 each.
     */
    int outputX = 400;
    int outputY = 400;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diy);

        lv = findViewById(R.id.lv);


        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        ImageView ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(v -> {
            finish();
            //添加动画
            overridePendingTransition(R.anim.view_move_right_show, R.anim.view_move_right_hide);
        });

        lv.setAdapter(new MyAdapter(this));

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });


        // Entries pair by index with logoIds: the first gets 2 by 2, each plain and _v pair gets 2
        // by 1 then 1 by 2, and the last gets 1 by 1.
        points = new Point[logoIds.length];
        points[0] = new Point(2, 2);
        points[1] = new Point(2, 1);
        points[2] = new Point(1, 2);
        points[3] = new Point(2, 1);
        points[4] = new Point(1, 2);
        points[5] = new Point(2, 1);
        points[6] = new Point(1, 2);
        points[7] = new Point(2, 1);
        points[8] = new Point(1, 2);
        points[9] = new Point(2, 1);
        points[10] = new Point(1, 2);
        points[11] = new Point(1, 1);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                case REQUEST_CODE_CAMERA:
                    Log.d("", cameraImageFile.getAbsolutePath());
                    cropImageUri = Uri.fromFile(cropImageFile);
                    Log.d("Main", cropImageFile.getAbsolutePath());
                    Log.d("Main", cropImageUri.toString());
                    // The camera file's URI is the crop source and the crop file's URI the
                    // destination; REQUEST_CODE_CROP routes the result back to the next case.
                    PhotoUtils.cropImageUri(this, cameraImageUri, cropImageUri, 1, 1, outputX, outputY, REQUEST_CODE_CROP);
                    break;
                case REQUEST_CODE_CROP:
                    Log.d("Main", "REQUEST_CODE_CROP");
                    // Reads the cropped image back from the same URI the crop was written to.
                    PhotoUtils.getBitmapFromUri(cropImageUri, this);
                    break;
            }
        }
    }

    /**
     * Prepares the temp files, then opens the picture picker with the album request code.
     */
    private void takePhotoFromAlbum() {
        initTmpImageFile();
        PhotoUtils.openPic(this, REQUEST_CODE_ALBUM);
    }

    /**
     * Creates the two file handles only once and makes sure the files directory exists before any
     * photo is written there.
     */
    private void initTmpImageFile() {
        if (cameraImageFile == null) {
            cameraImageFile = new File(getFilesDir(), "photo.jpg");
        }
        if (cropImageFile == null) {
            cropImageFile = new File(getFilesDir(), "crop_photo.jpg");
        }
        if (!cameraImageFile.getParentFile().exists()) {
            cameraImageFile.getParentFile().mkdirs();
        }
    }

    private void takePhotoFromCamera() {
        initTmpImageFile();
        // From Android 7.0, passing a file URI to another app throws FileUriExposedException, so
        // the camera gets a FileProvider content URI under the authority in Constants; older
        // versions use the file URI directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            cameraImageUri = FileProvider.getUriForFile(this,
                    Constants.FILE_CONTENT_FILEPROVIDER, cameraImageFile);
        } else {
            cameraImageUri = Uri.fromFile(cameraImageFile);
        }

        PhotoUtils.takePicture(this, cameraImageUri, REQUEST_CODE_CAMERA);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


    /**
     * Adapter with one row per logoIds entry; the item is the drawable id and the item id is the
     * position.
     */
    class MyAdapter extends BaseAdapter {
        LayoutInflater inflater;

        public MyAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return logoIds.length;
        }

        @Override
        public Object getItem(int i) {
            return logoIds[i];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            int id = logoIds[i];
            ViewHolder holder;
            // Inflates a row only when no recycled view is given; otherwise the holder stored in
            // the tag skips the findViewById calls.
            if (view == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.lv_item, viewGroup, false);
                holder.ivLogo = view.findViewById(R.id.iv_logo);
                holder.ivCustom = view.findViewById(R.id.iv_custom);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // Builds a Fresco local-resource URI whose path is the drawable id, so the drawee view
            // loads the image from app resources.
            Uri uri = new Uri.Builder()
                    .scheme(UriUtil.LOCAL_RESOURCE_SCHEME)
                    .path(String.valueOf(id))
                    .build();
            holder.ivLogo.setImageURI(uri);
            return view;
        }
    }

    /**
     * Caches the row's two image views.
     */
    static class ViewHolder {
        SimpleDraweeView ivLogo;
        SimpleDraweeView ivCustom;
    }
}
