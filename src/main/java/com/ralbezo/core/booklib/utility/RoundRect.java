/*
 * Crops a bitmap to a rounded rectangle of fixed size. An opaque rounded shape is drawn as a mask,
 * then the source is drawn into a layer that is merged onto the mask with SRC_IN, which keeps only
 * pixels inside the shape.
 */
package com.ralbezo.core.booklib.utility;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class RoundRect {


	private int width;  //宽
	private int height; //长
	private float cornerRadius; //圆角

	public  RoundRect(int width,int height,float r){
		this.width=width;
		this.height=height;
		this.cornerRadius=r;
	}

	public  Bitmap  toRoundRect(Bitmap bitmap){
		Drawable drawable = new BitmapDrawable(bitmap);

		Bitmap bitmap2= Bitmap.createBitmap(width,height,Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bitmap2);

		RectF rectF = new RectF(0,0,width,height);

		//无锯齿
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The color only makes the mask opaque; SRC_IN keeps the source's colors, so red never
		// shows.
		paint.setColor(0xffff0000);
		canvas.drawRoundRect(rectF,cornerRadius,cornerRadius,paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

		// The source is stretched to width by height, so a different aspect ratio distorts it.
		drawable.setBounds(0, 0, width, height);
		canvas.saveLayer(rectF, paint,
				Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
						| Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
						| Canvas.FULL_COLOR_LAYER_SAVE_FLAG
						| Canvas.CLIP_TO_LAYER_SAVE_FLAG);
		drawable.draw(canvas);
		// restore merges the layer through the SRC_IN paint; the result is a new bitmap.
		canvas.restore();
		return bitmap2;
	}

}
