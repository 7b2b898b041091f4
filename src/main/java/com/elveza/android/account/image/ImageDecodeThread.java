/*
 * Decodes an image file on its own thread, downsampled so its shorter side lands near targetSize
 * and its pixel count stays near 2M, and rotated to match its EXIF orientation. run calls
 * decodeScaled once, which posts exactly one message to handler carrying the Bitmap under
 * BITMAP_KEY, or null on failure. If path or handler is null or targetSize is not positive,
 * nothing is sent at all. readRotation and rotateBitmap are public statics used by this decode
 * step.
 */
package com.elveza.android.account.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;

public class ImageDecodeThread extends Thread {
	/**
	 * Receivers read the result from the message data under this key; a null value means decoding
	 * failed.
	 */
	public static String BITMAP_KEY = "bitmap";
	private String path;
	private float targetSize;
	private Handler handler;

	public ImageDecodeThread(Handler handler, String path, float targetSize) {
		this.handler = handler;
		this.path = path;
		this.targetSize = targetSize;
	}

	@Override
	public void run() {
		decodeScaled(path, targetSize, handler);
	}

	private void decodeScaled(String pathName, float targetSize, Handler handler) {
		// This early exit sends no message, so a receiver can't wait for a reply in this case.
		if (pathName == null || handler == null || targetSize <= 0) {
			return;
		}
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// The bounds-only pass fills outWidth and outHeight without allocating pixels.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(pathName, opts);
			int srcWidth = opts.outWidth; // 原图的宽
			int srcHeight = opts.outHeight; // 原图的长
			float _targetWidth, _targetHeight;
			// Landscape example, 4000x3000 at targetSize 1000: rat2 = 0.75, _targetWidth = 750 <
			// 1000, so _targetHeight ≈ 1333 and _targetWidth = 1000, and the sample below is
			// ceil(4000 / 1333) = 3.
			if (srcWidth > 0) {
				float rat2 = srcHeight * 1.0f / srcWidth; // 原图的高宽比
				_targetWidth = targetSize * rat2;
				if (_targetWidth < targetSize) // 有一个边比目标小
				{
					_targetHeight = targetSize / rat2;
					_targetWidth = targetSize;
				} else {
					_targetHeight = targetSize;
				}
			} else {
				// A zero or negative width from an unreadable file makes the first sample 0 or
				// less, which the clamp below raises to 1.
				_targetHeight = targetSize;
				_targetWidth = 0;
			}
			int inSampleSize = (int) Math.ceil(srcWidth * 1.0 / _targetHeight * 1.0);
			if (inSampleSize < 1) { // inSampleSize不能小于1
				inSampleSize = 1;
			}
			// Portrait example, 3000x4000 at 1000: _targetWidth ≈ 1333 > 1000, so both ceil(3000 /
			// 1000) and ceil(4000 / 1333) give 3.
			if (_targetWidth > targetSize) { // 有一个边比目标还大的话需要处理
				int inSampleSize2 = (int) Math.ceil(srcHeight * 1.0 / _targetWidth * 1.0);
				if (inSampleSize < inSampleSize2) {
					inSampleSize = inSampleSize2;
				}
			}
			// The sample divides both sides, so the square root of area over the cap gives the
			// per-side factor; 12,000,000 pixels gives sqrt(5.72) → 3.
			final int MAX_BITMAP_SIZE = 2 * 1024 * 1024; // max 2M bitmap size
			double area = srcWidth * srcHeight;
			double maxRatio = area * 1.0 / MAX_BITMAP_SIZE;
			int inSampleSize2 = (int) Math.ceil(Math.sqrt(maxRatio));
			if (inSampleSize2 > inSampleSize) { // 保证图片不能太大
				inSampleSize = inSampleSize2;
			}
			opts.inJustDecodeBounds = false;
			opts.inSampleSize = inSampleSize;
			opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
			Bitmap bmp = BitmapFactory.decodeFile(pathName, opts);
			if (bmp == null) {
				Bundle b = new Bundle();
				b.putParcelable(BITMAP_KEY, null);
				Message m = handler.obtainMessage();
				m.setData(b);
				m.sendToTarget();
				return;
			}
			// Only 90, 180 and 270 rotate; the rotated copy replaces and recycles the decoded one,
			// and if no copy is made the unrotated bitmap is sent.
			int digree = readRotation(pathName);
			if (digree > 0) { // 修正图片的旋转角度，可能是摄像头的原始矩阵，需要根据拍摄时，手机的方向进行旋转
				Bitmap rotatedBitmap = rotateBitmap(bmp, digree);
				if (rotatedBitmap != null) {
					bmp.recycle();
					bmp = rotatedBitmap;
				}
			}
			bitmap = bmp;
			if (bitmap == null) {
				Bundle b = new Bundle();
				b.putParcelable(BITMAP_KEY, null);
				Message m = handler.obtainMessage();
				m.setData(b);
				m.sendToTarget();
				return;
			}
			Bundle b = new Bundle();
			b.putParcelable(BITMAP_KEY, bitmap);
			Message m = handler.obtainMessage();
			m.setData(b);
			m.sendToTarget();
		} catch (Exception e) {
			try {
				System.gc();
			} catch (Throwable e2) {
				Bundle b = new Bundle();
				b.putParcelable(BITMAP_KEY, null);
				Message m = handler.obtainMessage();
				m.setData(b);
				m.sendToTarget();
				throw e2;
			}
			Bundle b = new Bundle();
			b.putParcelable(BITMAP_KEY, null);
			Message m = handler.obtainMessage();
			m.setData(b);
			m.sendToTarget();
			return;
		} catch (Throwable e) {
			// 通知调用方失败后继续抛出
			Bundle b = new Bundle();
			b.putParcelable(BITMAP_KEY, null);
			Message m = handler.obtainMessage();
			m.setData(b);
			m.sendToTarget();
			throw e;
		}
	}

	/**
	 * Returns 0 for an unreadable file, a missing tag or any orientation other than the three
	 * plain rotations, such as mirrored ones.
	 */
	public static int readRotation(String imagePath) {
		int digree = 0;
		try {
			ExifInterface exif = new ExifInterface(imagePath);
			if (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED) == ExifInterface.ORIENTATION_ROTATE_90) {
				digree = 90;
			} else if (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED) == ExifInterface.ORIENTATION_ROTATE_180) {
				digree = 180;
			} else if (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED) == ExifInterface.ORIENTATION_ROTATE_270) {
				digree = 270;
			}
		} catch (IOException e) {
		}
		return digree;
	}

	/**
	 * Rotates around the centre with filtering; for 90 or 270 the result has width and height
	 * swapped.
	 */
	public static Bitmap rotateBitmap(Bitmap bitmap, float rotateDegrees) {
		Matrix m = new Matrix();
		m.setRotate(rotateDegrees, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
	}
}
