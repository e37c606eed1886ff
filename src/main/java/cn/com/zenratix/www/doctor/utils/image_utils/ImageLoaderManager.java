/*
 * Wraps Glide behind a lazily created singleton so screens can load URLs, files and drawable
 * resources into ImageViews or bitmap targets, each with its own disk-cache strategy, placeholder,
 * error drawable and optional transform. Most loaders return early on a null Context and then
 * build a single request chain through Glide.with(context), so the request is managed by that
 * context's Glide request manager. The instance keeps no state of its own beyond the singleton
 * reference. Two helpers decode scaled thumbnails directly with BitmapFactory, and getCacheFile2
 * looks up a URL's file in Glide's disk cache.
 */
package cn.com.zenratix.www.doctor.utils.image_utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.widget.ImageView;

import cn.com.zenratix.www.doctor.LYZXApplication;
import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.utils.DisplayUtil;
import cn.com.zenratix.www.doctor.utils.LogUtil;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.disklrucache.DiskLruCache;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.cache.SafeKeyGenerator;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.signature.EmptySignature;
import com.bumptech.glide.signature.ObjectKey;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ImageLoaderManager {

	/**
	 * Volatile so a thread that reads it outside the lock in getInstance sees a fully built
	 * object.
	 */
	private static volatile ImageLoaderManager instance;

	private ImageLoaderManager() {
	}

	/**
	 * Checks without locking first and enters the synchronized createInstance only while null; the
	 * second check there stops two racing threads from creating two instances.
	 */
	public static ImageLoaderManager getInstance() {
		if (instance == null) {
			createInstance();
		}
		return instance;
	}

	private static synchronized void createInstance() {
		if (instance == null) {
			instance = new ImageLoaderManager();
		}
	}

	/**
	 * Clears Glide's memory cache through the application context, which Glide requires on the
	 * main thread, then drops the singleton so the next getInstance builds a new one.
	 */
	public void destory() {
		Glide.get(LYZXApplication.getInstance()).clearMemory();
		instance = null;
	}

	public void load(Context context, String url, ImageView image,
			int defaultResId) {
		if (context == null) {
			return;
		}

		Glide.with(context).load(url)
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.placeholder(defaultResId).error(defaultResId).into(image);

	}

	/**
	 * Turns off the disk cache only, so a bitmap already in Glide's memory cache for the same URL
	 * can still be shown.
	 */
	public void loadNoCache(Context context, String url, ImageView image,
			int defaultResId) {
		if (context == null) {
			return;
		}

		Glide.with(context).load(url)
				.diskCacheStrategy(DiskCacheStrategy.NONE)
				.placeholder(defaultResId).error(defaultResId).into(image);

	}

	public void loadNoCache2(Context context, String url, ImageView image,
			int defaultResId) {
		if (context == null) {
			return;
		}

		// A signature built from the current time gives every call a new cache key, so no earlier
		// memory or disk entry matches and the URL is fetched again.
		Glide.with(context).load(url)
				.diskCacheStrategy(DiskCacheStrategy.NONE)
				.signature(new ObjectKey(System.currentTimeMillis()))
				.placeholder(defaultResId).error(defaultResId).into(image);

	}

	/**
	 * Static and without a null check on context; logs the URL, keeps the memory cache, and shows
	 * no placeholder or transition.
	 */
	public static void loadImgNoAnim(Context context, String url,
			ImageView image) {
		LogUtil.d("CommonUtiles", "url : " + url);
		Glide.with(context).load(url)
				.diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(false)
				.dontAnimate().into(image);
	}

	public static void loadImgNoAnim(Context context, String url,
									 ImageView image,int resourceId) {
		LogUtil.d("CommonUtiles", "url : " + url);
		Glide.with(context).load(url)
				.diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false).error(resourceId)
				.placeholder(resourceId)
				.dontAnimate().into(image);
	}

	public void loadGray(Context context, String url, ImageView imageView,
			int defaultResId) {
		if (context == null) {
			return;
		}

		// The ColorfulToGrey transform runs on the decoded image, and with the ALL strategy the
		// transformed result is written to disk as well.
		Glide.with(context).load(url)
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.placeholder(defaultResId).error(defaultResId)
				.transform(new ColorfulToGrey(context)).into(imageView);

	}

	/**
	 * 本地默认头像
	 *
	 * @param context
	 * @param url
	 * @param image
	 */
	public void load(Context context, String url, ImageView image) {
		if (context == null) {
			return;
		}

		Glide.with(context).load(url)
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.placeholder(R.drawable.head)
				.error(R.drawable.ease_default_image).into(image);
	}

	public void loadNoCache(Context context, String url, ImageView image) {
		if (context == null) {
			return;
		}

		// Both the disk and memory caches are off, so each call fetches from the URL.
		Glide.with(context).load(url)
				.diskCacheStrategy(DiskCacheStrategy.NONE)
				.skipMemoryCache(true)
				.placeholder(R.drawable.head)
				.error(R.drawable.ease_default_image).into(image);
	}

	public void loadNoCache2(Context context, String url, ImageView image) {
		if (context == null) {
			return;
		}

		Glide.with(context).load(url)
				.diskCacheStrategy(DiskCacheStrategy.NONE)
				.skipMemoryCache(true)
				.placeholder(R.drawable.bg_transparent)
				.error(R.drawable.bg_transparent).into(image);

	}

	public void loadHomeNoCache(Context context, String url, ImageView image, int defaultResId) {
		if (context == null) {
			return;
		}

		Glide.with(context).load(url)
				.diskCacheStrategy(DiskCacheStrategy.NONE)
				.skipMemoryCache(true)
				.placeholder(defaultResId)
				.error(defaultResId).into(image);
	}

	/**
	 * 本地默认头像
	 *
	 * @param context
	 * @param file
	 * @param image
	 */
	public void load(Context context, File file, ImageView image) {
		if (context == null) {
			return;
		}

		Glide.with(context).load(file)
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.placeholder(R.drawable.head)
				.error(R.drawable.ease_default_image).into(image);
	}

	public void load(Context context, File file, ImageView image, int resId) {
		if (context == null) {
			return;
		}

		Glide.with(context).load(file)
				.diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(resId)
				.error(resId).into(image);

	}

	public void load(Context context, int resId, ImageView image) {
		if (context == null) {
			return;
		}

		Glide.with(context).load(resId)
				.diskCacheStrategy(DiskCacheStrategy.ALL).into(image);
	}

	public void loadNoAnim(Context context, String url, ImageView image) {
		if (context == null) {
			return;
		}

		// override(100,100) asks Glide to decode at 100 by 100 pixels whatever the view's size;
		// skipping the memory cache means each call decodes again from the disk cache.
		Glide.with(context).asBitmap().load(url)
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.skipMemoryCache(true)
				.dontAnimate()
				.centerCrop()
				.dontTransform()
				.override(100,100)
				.placeholder(R.drawable.ease_default_image).into(image);
	}

	public void loadNoAnim(Context context, String url, ImageView image,
			int defaultResId) {
		if (context == null) {
			return;
		}
		Glide.with(context)
				.asBitmap()
				.load(url)
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.skipMemoryCache(true)
				.dontAnimate()
				.centerCrop()
				.dontTransform()
				.override(100,100)
				.placeholder(defaultResId)
				.into(image);
	}

	public void loadNoAnim(Context context, String url, ImageView image,
			BitmapImageViewTarget target) {

		if (context == null) {
			return;
		}

		Glide.with(context).asBitmap().load(url)
				.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).skipMemoryCache(false).dontAnimate()
				.centerCrop().dontTransform().into(target);
	}

	public void loadRound(Context context, String url, final ImageView imageView, int placeholderImageId) {

		if (context == null) {
			return;
		}

		Glide.with(context).asBitmap().load(url)
				.transition(GenericTransitionOptions.with(R.anim.crop_image_fade_anim))
				.placeholder(placeholderImageId)
				.error(placeholderImageId)
				.into(new BitmapImageViewTarget(imageView) {
					// Puts the loaded bitmap straight into the captured view.
					@Override
					protected void setResource(Bitmap resource) {
						imageView.setImageBitmap(resource);
					}
				});
	}

	public void loadRoundForList(Context context, String url, ImageView imageView, int placeholderImageId) {
		if (context == null || imageView == null) {
			return;
		}
		// The view's tag under this key holds the last URL requested for it, so a list row rebound
		// to the same non-null URL skips a new request; a null URL always loads, and a URL whose
		// load failed is not retried while the tag still matches.
		Object oTag = imageView.getTag(R.id.iv_list_one);
		if (url != null && url.equals(oTag)) {
			return;
		}
		imageView.setTag(R.id.iv_list_one, url);
		Glide.with(context)
				.load(url)
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.placeholder(placeholderImageId)
				.error(placeholderImageId)
				.dontAnimate()
				.into(imageView);
	}

	public void loadRound2(Context context, String url, final ImageView imageView, int round, int width, int height, int placeholderImageId) {


		// RoundedCorners takes its radius in pixels, and bitmapTransform makes it the request's
		// only transformation.
		RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(round));
		Glide.with(context)
				.load(url)
				.apply(requestOptions)
				.placeholder(placeholderImageId)
				.error(placeholderImageId)
				.into(imageView);

	}

	public void loadPic(Context context, String url, int placeholderImageId,
			final BitmapImageViewTarget imageView) {

		if (context == null) {
			return;
		}

		Glide.with(context).asBitmap().load(url)
				.transition(GenericTransitionOptions.with(R.anim.crop_image_fade_anim))
				.placeholder(placeholderImageId)
				.error(placeholderImageId).into(imageView);
	}

	/**
	 * Restarts requests that pauseRequests held back for the same context's request manager.
	 */
	public void resumeRequests(Context context) {
		Glide.with(context).resumeRequests();
	}

	/**
	 * Holds back this context's requests until resumeRequests is called.
	 */
	public void pauseRequests(Context context) {
		Glide.with(context).pauseRequests();
	}

	/**
	 * 缩放图片并裁剪居中
	 * 
	 * @param imagePath
	 * @param width
	 * @param height
	 * @return
	 */
	public Bitmap getImageThumbnail(String imagePath, int width, int height) {
		Bitmap bitmap = null;
		// Two-pass decode: the first pass only reads the dimensions, the second decodes with a
		// sample size, and extractThumbnail then crops to the exact size.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// 获取这个图片的宽和高，注意此处的bitmap为null
		bitmap = BitmapFactory.decodeFile(imagePath, options);
		options.inJustDecodeBounds = false; // 设为 false
		// A bounds pass that cannot read the file reports -1; the target size is then used as the
		// source size, so the sample size comes out as 1.
		if (options.outHeight == -1 || options.outWidth == -1) {
			try {
				ExifInterface exifInterface = new ExifInterface(imagePath);
				exifInterface.getAttributeInt("ImageLength", 1);
				exifInterface.getAttributeInt("ImageWidth", 1);
				options.outWidth = width;
				options.outHeight = height;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// 计算缩放比
		int h = options.outHeight;
		int w = options.outWidth;
		// Uses the smaller ratio so the sampled image still covers the target on both sides: a
		// 4000x3000 file for 200x200 gives 20 and 15, so inSampleSize is 15; a file smaller than
		// the target gives 0, which is raised to 1.
		int beWidth = w / width;
		int beHeight = h / height;
		int be = 1;
		if (beWidth < beHeight) {
			be = beWidth;
		} else {
			be = beHeight;
		}
		if (be <= 0) {
			be = 1;
		}
		options.inSampleSize = be;
		// 重新读入图片，读取缩放后的bitmap，注意这次要把options.inJustDecodeBounds 设为 false
		bitmap = BitmapFactory.decodeFile(imagePath, options);
		// Scales and center-crops to exactly width by height, and OPTIONS_RECYCLE_INPUT recycles
		// the intermediate bitmap.
		bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		return bitmap;
	}

	/**
	 * Decodes a raw resource sampled down so its height is about sizeFactor: a 1200-pixel-high
	 * image with sizeFactor 300 gives inSampleSize 4.
	 */
	public Bitmap getThumbnail(int resId, float sizeFactor, Context context){
		Bitmap bitmap = null;
		// A resource id of 0 returns null without opening anything.
		if(resId == 0){
			return null;
		}
		try {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inJustDecodeBounds = true;
			try (InputStream in = context.getResources().openRawResource(resId)) {
				// With inJustDecodeBounds set this returns null and only fills opt's dimensions.
				bitmap = BitmapFactory.decodeStream(in, null, opt);
			}

			int size = (int) (opt.outHeight/sizeFactor);
			size = size<=0?1:size;
			opt.inSampleSize = size;
			opt.inJustDecodeBounds = false;
			// Opens a second stream because the first was used up and closed by the bounds pass.
			try (InputStream in = context.getResources().openRawResource(resId)) {
				bitmap = BitmapFactory.decodeStream(in, null, opt);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			// After an OutOfMemoryError, bitmap still holds the null from the bounds pass, so the
			// method returns null.
			System.gc();
			//内存溢出时回收没有使用的空间
			try {
				Method method;
				method = Runtime.class.getDeclaredMethod("runFinalization",
						boolean.class);
				method.setAccessible(true);
				method.invoke(Runtime.getRuntime(), true);
			} catch (SecurityException e1) {
				e1.printStackTrace();
			} catch (NoSuchMethodException e1) {
				e1.printStackTrace();
			} catch (IllegalArgumentException e1) {
				e1.printStackTrace();
			} catch (IllegalAccessException e1) {
				e1.printStackTrace();
			} catch (InvocationTargetException e1) {
				e1.printStackTrace();
			}
		}
		return bitmap;
	}

	public void loadCircle(Context context, String url, ImageView imageView, int resId) {

		if (context == null) {
			return;
		}

		Glide.with(context).load(url)
				.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
				.transform(new GlideCircleTransform())
				.placeholder(resId)
				.into(imageView);
	}

	public void loadCircle2(Context context, String url, ImageView imageView, int resId) {

		if (context == null) {
			return;
		}

		Glide.with(context).load(url)
				.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
				.transform(new GlideCircleWithBorder(DisplayUtil.getInstance().dip2px(2.0f), Color.parseColor("#FFFDFDFD")))
				.error(resId)
				.into(imageView);


	}

	public void loadCircleForColor(Context context, String url,
	                               ImageView imageView, int resId, String borderColor) {

		if (context == null) {
			return;
		}

		Glide.with(context).load(url)
				.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
				.transform(new GlideCircleWithBorder(DisplayUtil.getInstance().dip2px(2.0f), Color.parseColor(borderColor)))
				.error(resId)
				.into(imageView);


	}

	public void loadLocalCircle2(Context context, int source, ImageView imageView, int resId) {

		if (context == null) {
			return;
		}

		Glide.with(context).load(source)
				.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
				.transform(new GlideCircleWithBorder(DisplayUtil.getInstance().dip2px(2.0f), Color.parseColor("#FFFDFDFD")))
				.error(resId)
				.into(imageView);

	}

	public void loadLocalCircleForColor(Context context, int source,
	                               ImageView imageView, int resId, String borderColor) {

		if (context == null) {
			return;
		}

		Glide.with(context).load(source)
				.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
				.transform(new GlideCircleWithBorder(DisplayUtil.getInstance().dip2px(2.0f), Color.parseColor(borderColor)))
				.error(resId)
				.into(imageView);
	}

	public void loadCircle2ForColor(Context context, String url,
	                               ImageView imageView, int resId, String borderColor) {

		if (context == null) {
			return;
		}

		Glide.with(context).load(url)
				.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
				.transform(new GlideCircleWithBorder(DisplayUtil.getInstance().dip2px(2.0f), Color.parseColor(borderColor)))
				.error(resId)
				.into(imageView);


	}

	public void loadCircle2ForColor(Context context, String url,
                                    ImageView imageView, int resId, String borderColor, int width) {

        if (context == null) {
            return;
        }

        Glide.with(context).load(url)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .transform(new GlideCircleWithBorder(DisplayUtil.getInstance().dip2px(width), Color.parseColor(borderColor)))
                .error(resId)
                .into(imageView);


    }

	public void loadLocalCircle2ForColor(Context context, int source,
	                               ImageView imageView, int resId, String borderColor) {

		if (context == null) {
			return;
		}

		Glide.with(context).load(source)
				.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
				.transform(new GlideCircleWithBorder(DisplayUtil.getInstance().dip2px(2.0f), Color.parseColor(borderColor)))
				.error(resId)
				.into(imageView);
	}

	public void loadCircle(Context context, String url, ImageView imageView) {

		if (context == null) {
			return;
		}

		Glide.with(context).load(url)
				.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
				.dontAnimate()
				.transform(new GlideCircleTransform())
				.into(imageView);
	}

	public void loadBySize(Context context, String url, ImageView imageView, int errorResId, int width, int height) {

		if (context == null) {
			return;
		}

		// override fixes the decoded size in pixels; errorResId is used only as the placeholder.
		Glide.with(context).load(url)
				.override(width, height)
				.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
				.placeholder(errorResId)
				.into(imageView);
	}

	public void LoadMoHu(Context context, String url, ImageView imageView, int resId){

		if (context == null) {
			return;
		}

		BlurTransformation transformation = new BlurTransformation(context, 16,0.5f);

		// bitmapTransform makes the blur the only transformation applied.
		RequestOptions requestOptions = RequestOptions.bitmapTransform(transformation);

		Glide.with(context).load(url)
				.apply(requestOptions)
				.placeholder(resId)
				.into(imageView);
	}

	public File getCacheFile2(Context context, String url) {
		// Builds the disk-cache key from the URL and an empty signature, so only entries stored
		// under that key are found and requests made with another signature never match.
		GlideUrl glideUrl = new GlideUrl(url);
		DataCacheKey dataCacheKey = new DataCacheKey(glideUrl, EmptySignature.obtain());
		String safeKey = new SafeKeyGenerator().getSafeKey(dataCacheKey);

		File cacheDir = new File(context.getCacheDir(), "image_manager_disk_cache");
		try {
			// Opens Glide's default cache directory with version 1, one value per entry and a
			// 100000000-byte limit; the cached file is the entry's single value at index 0.
			DiskLruCache diskLruCache = DiskLruCache.open(cacheDir, 1, 1, 100000000);
			try {
				DiskLruCache.Value value = diskLruCache.get(safeKey);
				if (value != null) {
					return value.getFile(0);
				}
			} finally {
				// Closes the cache in finally so it is released both after a hit and on a miss.
				diskLruCache.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return null;
	}


}
