/*
 * Blurs a bitmap in place with RenderScript's intrinsic blur, copying the result back into the
 * same bitmap and returning it. If RenderScript throws, including for a radius outside 1 to 25,
 * FastBlur produces the result instead. The RenderScript context is destroyed in every case.
 */
package cn.com.zenratix.www.doctor.utils.image_utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class RSBlur {

	@SuppressLint("NewApi")
	public static Bitmap blur(Context context, Bitmap bitmap, int radius) throws RSRuntimeException {
		RenderScript rs = null;
		try {
			rs = RenderScript.create(context);

			Allocation input = Allocation.createFromBitmap(
					rs, bitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
			Allocation output = Allocation.createTyped(rs, input.getType());

			ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
			script.setInput(input);
			script.setRadius(radius);
			script.forEach(output);

			output.copyTo(bitmap);
		} catch (RSRuntimeException e) {
			// The fallback's result is returned in place of the input bitmap.
			bitmap = FastBlur.blur(bitmap, radius, true);
		} finally {
			if (rs != null) {
				rs.destroy();
			}
		}

		return bitmap;
	}

}
