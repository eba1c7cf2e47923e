/*
 * Draws the ImageView's picture as a disk, centre-cropped to fill the circle inscribed in the
 * padded area. onDraw gets a bitmap for the drawable and scales it so its shorter side matches the
 * circle's diameter. It then centres the bitmap with a matrix and paints the circle through a
 * BitmapShader. A drawable that is not a BitmapDrawable is rendered once into an off-screen
 * bitmap, which is reused until a different drawable is set.
 */
package com.pritatra.paiker.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：图片按中心裁剪后画在内切圆里
 */
public class CircleAvatarView extends ImageView {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private final Matrix mMatrix = new Matrix();
	/** 非BitmapDrawable转成的位图，图片换了再重画 */
	private Bitmap mCacheBitmap;
	/**
	 * The drawable that mCacheBitmap was made from, compared by object identity.
	 */
	private Drawable mCacheDrawable;

	public CircleAvatarView(Context context) {
		super(context);
	}

	public CircleAvatarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleAvatarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// Nothing is drawn when there is no image or the padding leaves no room.
		if (drawable == null || width <= 0 || height <= 0) {
			return;
		}
		Bitmap bitmap = getBitmap(drawable, width, height);
		if (bitmap == null || bitmap.isRecycled()) {
			return;
		}
		float size = Math.min(width, height);
		float cx = getPaddingLeft() + width / 2f;
		float cy = getPaddingTop() + height / 2f;
		// max picks the larger factor so the image covers the whole circle. Example: size 100 and
		// a 200x400 bitmap give max(0.5, 0.25) = 0.5, so the image becomes 100x200 and the excess
		// falls outside the circle.
		float scale = Math.max(size / bitmap.getWidth(), size / bitmap.getHeight());
		mMatrix.setScale(scale, scale);
		// Shifts the scaled bitmap so its centre lands on (cx, cy).
		mMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(mMatrix);
		mPaint.setShader(shader);
		canvas.drawCircle(cx, cy, size / 2f, mPaint);
	}

	private Bitmap getBitmap(Drawable drawable, int width, int height) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// The cache is reused only for the very same drawable object, so a newly set image is
		// redrawn.
		if (drawable == mCacheDrawable && mCacheBitmap != null) {
			return mCacheBitmap;
		}
		// A drawable with no intrinsic size, such as a plain colour, is drawn at the view's
		// content size instead.
		int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : width;
		int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : height;
		try {
			Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			// The drawable's bounds are saved and restored so this off-screen draw leaves its
			// bounds unchanged for other drawing.
			Rect bounds = drawable.copyBounds();
			drawable.setBounds(0, 0, w, h);
			drawable.draw(canvas);
			drawable.setBounds(bounds);
			mCacheDrawable = drawable;
			mCacheBitmap = bitmap;
			return bitmap;
		} catch (OutOfMemoryError e) {
			return null;
		}
	}
}
