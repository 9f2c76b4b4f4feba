/*
 * Wraps a Bitmap for upload as a form part. The part name, file name and content type are fixed
 * strings, and getBytes encodes the bitmap as JPEG on each call.
 */
package org.mirevo.net;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class ImageFile {

	private Bitmap bitmap;

	private String fileName;
	private String formName;
	private String contentType;
	private File file;

	public ImageFile(Bitmap bmp) {

		this.bitmap = bmp;
	}

	public String getFormName() {
		return "file";
	}

	public String getFileName() {
		return "a.jpg";
	}

	public byte[] getBytes() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// Quality 80 on the 0–100 scale.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
		return bos.toByteArray();

	}

	public String getContentType() {
		return "image/jpeg";
	}

}
