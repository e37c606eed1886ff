/*
 * Collects video editing options through chained setters, then runs one background job that hands
 * each option that was set to a VideoProcessor.Processor and reports back. Options are stored as
 * boxed values, so null means "not set" and the processor keeps its own default for it. The thread
 * started by start() reads the fields, runs the processor, and posts progress, success or failure
 * through a Handler to the thread that built this object, where the Callback runs. All setters,
 * including callback, inputPath and outputPath, should be called before start(), because the
 * worker thread reads the fields when it runs.
 */
package com.hw.videoprocessor.model;

import android.content.Context;
import android.os.Handler;

import com.hw.videoprocessor.VideoProcessor;
import com.hw.videoprocessor.util.VideoProgressListener;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class MediaEditing {
    private String inputPath;
    private String outputPath;

    private Context context;
    private Callback callback;

    /**
     * Bound to the Looper of the thread that constructs this object through with(). That thread
     * must have a Looper, and every Callback method runs on it rather than on the worker thread.
     */
    Handler handler = new Handler();
    /**
     * Boxed so that null marks an option the caller never set; start() forwards only the non-null
     * values.
     */
    private Integer startTime;
    private Integer endTime;

    private Integer outWidth;
    private Integer outHeight;
    private Integer bitrate;
    private Float bitratef; // 压缩倍率
    private Integer frameRate;
    private Integer iFrameInterval;
    private Float speed;
    private Boolean changeAudioSpeed;

    /**
     * Each call returns a new builder with its own Handler, so options never carry over between
     * jobs.
     */
    public static MediaEditing with(Context context) {
        return new MediaEditing(context);
    }

    private MediaEditing(Context context) {
        this.context = context;
    }

    public MediaEditing startTimeMs(int startTime) {
        this.startTime = startTime;
        return this;
    }

    public MediaEditing endTimeMs(int endTime) {
        this.endTime = endTime;
        return this;
    }

    public MediaEditing outWidth(int outWidth) {
        this.outWidth = outWidth;
        return this;
    }

    public MediaEditing outHeight(int outHeight) {
        this.outHeight = outHeight;
        return this;
    }

    public MediaEditing bitRate(int bitrate) {
        this.bitrate = bitrate;
        return this;
    }

    public MediaEditing bitRateF(float bitrate) {
        this.bitratef = bitrate;
        return this;
    }

    public MediaEditing frameRate(int frameRate) {
        this.frameRate = frameRate;
        return this;
    }

    public MediaEditing iFrameInterval(int frameRate) {
        this.iFrameInterval = frameRate;
        return this;
    }

    public MediaEditing speed(float speed) {
        this.speed = speed;
        return this;
    }

    public MediaEditing changeAudioSpeed(boolean changeAudioSpeed) {
        this.changeAudioSpeed = changeAudioSpeed;
        return this;
    }

    /**
     * Starts a new thread on each call and returns at once. Calling start() twice runs two
     * independent jobs that read the same fields.
     */
    public void start() {
        new Thread() {
            @Override
            public void run() {
                final VideoProcessor.Processor processor = VideoProcessor.processor(context);
                // Input and output are passed even when null; only the remaining options are
                // guarded.
                processor.input(inputPath);
                processor.output(outputPath);
                if (startTime != null) {
                    processor.startTimeMs(startTime);
                }
                if (endTime != null) {
                    processor.endTimeMs(endTime);
                }
                if (outWidth != null) {
                    processor.outWidth(outWidth);
                }
                if (outHeight != null) {
                    processor.outHeight(outHeight);
                }
                if (bitrate != null) {
                    processor.bitrate(bitrate);
                }
                if (bitratef != null) {
                    processor.bitratef(bitratef);
                }
                if (frameRate != null) {
                    processor.frameRate(frameRate);
                }
                if (iFrameInterval != null) {
                    processor.iFrameInterval(iFrameInterval);
                }
                if (speed != null) {
                    processor.speed(speed);
                }
                if (changeAudioSpeed != null) {
                    processor.changeAudioSpeed(changeAudioSpeed);
                }
                // Without a callback no listener is registered, so no progress tasks are queued on
                // the Handler.
                if (callback != null) {
                    processor.progressListener(new VideoProgressListener() {
                        @Override
                        public void onProgress(final float progress) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Checked again inside the posted task, because the callback
                                    // field could be reassigned before the task runs.
                                    if (callback != null) {
                                        // Multiplies by 100 and truncates to a whole percent, e.g.
                                        // 0.537 becomes 53.
                                        callback.onProgress((int) (progress * 100));
                                    }
                                }
                            });
                        }
                    });
                }
                try {
                    // process() runs synchronously on this worker thread; onSuccess is posted only
                    // after it returns without throwing.
                    processor.process();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSuccess(outputPath);
                            }
                        }
                    });
                } catch (Exception e) {
                    // Any exception from process() is printed here, and its message, which may be
                    // null, is passed to onErr on the Handler's thread.
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onErr(e.getMessage());
                            }
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Formats a duration as minutes and seconds. The GMT zone stops the formatter from adding a
     * local offset to the epoch-based value. Hours are dropped, so 65000 ms gives "01:05" and
     * 3725000 ms gives "02:05".
     */
    public static String formatTime(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        return format.format(millis);
    }

    public MediaEditing callback(Callback callback) {
        this.callback = callback;
        return this;
    }

    public MediaEditing inputPath(String inputPath) {
        this.inputPath = inputPath;
        return this;
    }

    public MediaEditing outputPath(String outputPath) {
        this.outputPath = outputPath;
        return this;
    }

    /**
     * Invoked on the Handler's thread: onProgress with a whole percent, then either onSuccess with
     * the path given to outputPath() or onErr with the exception message.
     */
    public interface Callback {
        void onProgress(int progress);

        void onSuccess(String destPath);

        void onErr(String errMsg);
    }
}
