package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.File;

/**
 * Stand-in for the QR scanner app (a camera and outside code), answering
 * com.google.zxing.client.android.SCAN inside this package. Its camera frame is the image file
 * FRAME_FILE in the app's files directory; the frame is decoded with zxing core and the scan
 * answers RESULT_OK with the code's text in SCAN_RESULT, or RESULT_CANCELED when the frame holds
 * no QR code.
 */
public final class CaptureActivity extends Activity {
	public static final String FRAME_FILE = "camera_frame.png";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String text = decode(new File(getFilesDir(), FRAME_FILE));
		if (text != null) {
			Intent result = new Intent();
			result.putExtra("SCAN_RESULT", text);
			result.putExtra("SCAN_RESULT_FORMAT", "QR_CODE");
			setResult(RESULT_OK, result);
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	private static String decode(File frame) {
		Bitmap bitmap = BitmapFactory.decodeFile(frame.getPath());
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
		try {
			return new QRCodeReader().decode(image).getText();
		} catch (ReaderException e) {
			return null;
		}
	}
}
