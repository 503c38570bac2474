/*
 * Shows a live H.264 or H.265 stream by feeding encoded frames into a MediaCodec decoder that
 * renders straight onto this view's surface. The first decode() call builds the decoder.
 * stopDecoder() tears it down, and surface loss, cleanPicture() and decode errors all go through
 * stopDecoder(); the next decode() then builds a fresh one. The isDestroy flag is set while the
 * surface is gone, and it keeps initDecoder() from creating a decoder with no surface.
 * cleanPicture() and takePicture() work on the holder's surface directly, apart from the decoder.
 */
package com.galsalor.zhihuianfang.ui.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.view.PixelCopy;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.nio.ByteBuffer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class MySurfaceView extends SurfaceView implements SurfaceHolder.Callback {

	private SurfaceTexture mSurface;
	private SurfaceHolder mHolder = null;
	private Context mContext = null;
	MediaFormat videoFormat = null;
	private MediaCodec videoDecoder = null;
	/**
	 * Set by surfaceDestroyed() and cleared by surfaceCreated(); while true, initDecoder() returns
	 * without building a decoder.
	 */
	boolean isDestroy = false;
	boolean isRefresh = false;
	private Surface surface = null;

	public MySurfaceView(Context context) {
		super(context);
		this.mContext = context;
		mHolder = this.getHolder();
		//设置屏幕长宽，确保播放1080p
		mHolder.setFixedSize(1920, 1080);
		mHolder.setKeepScreenOn(true);
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		mHolder.addCallback(this);
	}

	/**
	 * 再写一个有AttributeSet参数的构造函数
	 **/
	public MySurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;

		mHolder = this.getHolder();
		//设置屏幕长宽，确保播放1080p
		mHolder.setFixedSize(1920, 1080);
		mHolder.setKeepScreenOn(true);
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		mHolder.addCallback(this);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		try {
			// Only a null field is replaced, and surfaceDestroyed() nulls it, so each new surface
			// after a destroy is picked up here.
			if (surface == null) {
				surface = surfaceHolder.getSurface();
			}
			isDestroy = false;

			// A decoder left from before was configured on an earlier surface, so it is dropped
			// and the next decode() rebuilds it on this one.
			if (videoDecoder != null) {
				stopDecoder();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		try {
			// Raised before the decoder is released, so any decode() that reaches initDecoder()
			// after this point builds nothing.
			isDestroy = true;
			Thread.sleep(40);
			if (surface != null) {
				surface = null;
				stopDecoder();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	private void initDecoder(int streamtype, int width, int height) {
		if (isDestroy) {
			return;
		}
		try {
			String H264mime = "video/avc";
			String H265mime = "video/hevc";

			// Only these two stream type values pick a codec MIME type; the value is compared
			// exactly as the caller passes it.
			int sHDVF_H264 = 0x00000008;
			int sHDVF_H265 = 0x00000010;
			if (streamtype == sHDVF_H264) {
				videoDecoder = MediaCodec.createDecoderByType(H264mime);
				videoFormat = MediaFormat.createVideoFormat(H264mime, width,
						height);

			} else if(streamtype == sHDVF_H265){
				videoDecoder = MediaCodec.createDecoderByType(H265mime);
				videoFormat = MediaFormat.createVideoFormat(H265mime, width,
						height);
			}

			// The format asks for 25 frames per second and a key frame every second, whatever the
			// stream's real rate.
			videoFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 25);
			videoFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);

			// Passing the surface makes the decoder render its output frames onto this view, so
			// decode() never copies pixels itself.
			videoDecoder.configure(videoFormat, surface, null, 0);
			if (videoDecoder != null) {
				videoDecoder.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on success and failure alike, ending the refresh state that decode()'s error
			// path begins.
			isRefresh = false;
		}
	}

	public void decode(byte[] input, int InputLen, int width, int height,
			int streamtype, int time, int tickTime) {
		int inputBufferIndex;
		int outputBufferIndex;
		ByteBuffer inputBuffer = null;
		ByteBuffer[] inputBuffers;

		MediaCodec.BufferInfo bufferInfo = null;
		try {
			// Width, height and stream type only matter when the decoder is first built; later
			// calls with other values keep the existing decoder.
			if (videoDecoder == null) {
				initDecoder(streamtype, width, height);
			}
			inputBuffers = videoDecoder.getInputBuffers();
			bufferInfo = new MediaCodec.BufferInfo();
			// Waits up to 40,000 microseconds (40 ms) for a free input buffer; if none comes, the
			// frame is dropped, not retried.
			inputBufferIndex = videoDecoder
					.dequeueInputBuffer(40000L);
			if (inputBufferIndex < 0) {
				return;
			}
			inputBuffer = inputBuffers[inputBufferIndex];
			inputBuffer.clear();
			if (InputLen > inputBuffer.remaining()) {
				// The frame does not fit; the buffer is handed back empty and the frame is dropped.
				videoDecoder.queueInputBuffer(inputBufferIndex, 0, 0, 0, 0);
				return;
			}
			inputBuffer.put(input, 0, InputLen);
			// Presentation time is time * 1000 + tickTime, computed in int; e.g. time 3 and
			// tickTime 40 give 3040.
			videoDecoder.queueInputBuffer(inputBufferIndex, 0, InputLen,
					(time * 1000 + tickTime), 0);

			// Output is drained on each call. The first poll does not wait and later ones wait 100
			// microseconds. Each ready buffer is released with render set to true, so it is drawn
			// on the surface.
			outputBufferIndex = videoDecoder.dequeueOutputBuffer(bufferInfo, 0);// 调优参数
			while (outputBufferIndex >= 0) {
				videoDecoder.releaseOutputBuffer(outputBufferIndex, true);
				outputBufferIndex = videoDecoder.dequeueOutputBuffer(bufferInfo,
						100);
			}
		} catch (IllegalStateException ex) {
			ex.printStackTrace();
			// The decoder is rebuilt after a 500 ms pause; the frame that failed is not fed again.
			isRefresh = true;
			stopDecoder();
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			initDecoder(streamtype, width, height);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Drops the frames queued in the decoder, so a seek does not show the old position first.
	 */
	public void flush() {
		try {
			if (videoDecoder != null) {
				videoDecoder.flush();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stops decoding and paints the surface black, so a paused preview does not keep its last
	 * frame. The next decode() builds a new decoder.
	 */
	public void cleanPicture() {
		stopDecoder();
		try {
			if (mHolder.getSurface() != null && mHolder.getSurface().isValid()) {
				Canvas canvas = mHolder.lockCanvas();
				if (canvas != null) {
					canvas.drawColor(Color.BLACK);
					mHolder.unlockCanvasAndPost(canvas);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The frame on screen as a bitmap of the view's size, or null when there is no surface or the
	 * copy fails. Waits at most one second for the copy.
	 */
	public Bitmap takePicture() {
		if (getWidth() <= 0 || getHeight() <= 0 || mHolder.getSurface() == null || !mHolder.getSurface().isValid()) {
			return null;
		}
		// Copies at the view's size, not the decoder's fixed 1920x1080 buffer size.
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		// The copy result arrives on this separate thread, so waiting on the latch does not block
		// the thread that receives the callback, even when takePicture() runs on the main thread.
		HandlerThread thread = new HandlerThread("MySurfaceView.takePicture");
		thread.start();
		CountDownLatch latch = new CountDownLatch(1);
		int[] result = {PixelCopy.ERROR_UNKNOWN};
		try {
			PixelCopy.request(this, bitmap, copyResult -> {
				result[0] = copyResult;
				latch.countDown();
			}, new Handler(thread.getLooper()));
			// If the copy takes longer than one second, result stays ERROR_UNKNOWN and null is
			// returned; the helper thread is still quit.
			latch.await(1, TimeUnit.SECONDS);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			thread.quitSafely();
		}
		return result[0] == PixelCopy.SUCCESS ? bitmap : null;
	}

	void stopDecoder() {
		try {
			if(videoDecoder != null){
				videoDecoder.stop();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Release runs in finally, so the codec is freed and the field nulled even when stop()
			// throws, and the next decode() starts clean.
			if (videoDecoder != null) {
				videoDecoder.release();
				videoDecoder = null;
			}
		}
	}

}
