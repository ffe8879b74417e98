/*
 * Launches the camera, gallery and crop screens with startActivityForResult and decodes an image
 * behind a Uri. Each launcher returns at once, and its answer reaches the calling activity's
 * onActivityResult under the request code passed in, so callers use distinct codes to tell the
 * replies apart. The camera and crop screens write into Uris the caller supplies, and
 * getBitmapFromUri turns such a Uri back into a Bitmap.
 */
package org.vv.game.hrd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.InputStream;

/**
 * 拍照、相冊選圖與裁剪
 */
public class PhotoUtils {

	public static void takePicture(Activity activity, Uri output, int requestCode) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		// Lets the receiving app read and write the output Uri for this request.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		activity.startActivityForResult(intent, requestCode);
	}

	public static void openPic(Activity activity, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		activity.startActivityForResult(intent, requestCode);
	}

	public static void cropImageUri(Activity activity, Uri in, Uri out, int aspectX, int aspectY, int outputX, int outputY, int requestCode) {
		// The crop screen is asked for by action string; the extras below set the aspect ratio,
		// the output size in pixels, and that the result is written to out as JPEG instead of
		// coming back as data.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(in, "image/*");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, out);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Decodes the image behind the Uri; null when it cannot be read.
	 */
	public static Bitmap getBitmapFromUri(Uri uri, Context context) {
		try (InputStream in = context.getContentResolver().openInputStream(uri)) {
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
