package org.vv.business;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * 讀取 raw 資源文字
 */
public class ContentUtils {

	/**
	 * Returns the raw resource's whole text as UTF-8; what was read before an I/O error is kept.
	 */
	public String readTextFile(Context context, int rawId) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = context.getResources().openRawResource(rawId)) {
			byte[] buffer = new byte[4096];
			int length;
			// read returns -1 only at end of stream. Only length bytes are written, since the last
			// read may fill the buffer in part.
			while ((length = in.read(buffer)) != -1) {
				out.write(buffer, 0, length);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Decoding once after the loop keeps a multibyte character that is split across two
		// buffers whole.
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}
}
