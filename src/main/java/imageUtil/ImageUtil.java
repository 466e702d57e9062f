/*
 * Loads a bitmap from a file path, and draws red text onto a bitmap.
 */
package imageUtil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * 读取本地图片、在图片上写字
 */
public class ImageUtil {

	/** 读取本地图片，文件不存在或无法解码时返回 null */
	public static Bitmap readBitMap(String path) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 uses two bytes per pixel and has no alpha, half the memory of ARGB_8888.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		return BitmapFactory.decodeFile(path, opt);
	}

	/** 在图片的 (x, y) 处写红色文字，返回写好字的图片 */
	public static Bitmap drawText(Bitmap bitmap, String text, int x, int y) {
		// A Canvas needs a mutable bitmap, so an immutable input is copied and the copy is drawn
		// on; a mutable input is changed in place.
		Bitmap result = bitmap.isMutable() ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.RED);
		paint.setTextSize(30);
		canvas.drawText(text, x, y, paint);
		return result;
	}
}
