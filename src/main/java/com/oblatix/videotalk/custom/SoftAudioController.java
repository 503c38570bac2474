/*
 * Wraps a native AudioEngine behind IAudioController to capture, encode and play talk audio.
 * Setters only store fields; start() and startPlay() lazily open the engine through
 * initAudioEngine and push codec, noise-reduction, gain, echo-cancel and source settings, so
 * settings must be in place before those calls to take effect. Encoded frames and capture levels
 * come back through engine callbacks and are forwarded to the OnAudioEncodeListener. Every engine
 * failure goes through closeAudioEngine, which nulls the engine so the next start reopens it, and
 * reports an error code to EZMediaRecorder. An encode-type change requested before the engine
 * exists is parked in targetResetType and replayed at the end of start().
 */
package com.oblatix.videotalk.custom;

import android.content.Context;
import android.text.TextUtils;

import com.oblatix.mediarecoder.audio.OnAudioEncodeListener;
import com.oblatix.mediarecoder.configuration.AECParam;
import com.oblatix.mediarecoder.configuration.AGCParam;
import com.oblatix.mediarecoder.configuration.AudioConfiguration;
import com.oblatix.mediarecoder.configuration.AudioConfiguration.EZAudioType;
import com.oblatix.mediarecoder.controller.EZMediaRecorder;
import com.oblatix.mediarecoder.controller.audio.IAudioController;
import com.oblatix.mediarecoder.utils.LogUtil;
import com.velsarix.audio.AudioCodecParam;
import com.velsarix.audio.AudioEngine;
import com.velsarix.audio.AudioEngineCallBack;
import com.velsarix.audio.AudioEngineParam;

import java.io.File;

public class SoftAudioController implements IAudioController {
	private boolean mIsPlaying;
	private int agcType;
	private String debugPath;
	
	/**
	 * appContext is not kept. A non-empty pathForDebug makes the engine write capture files under
	 * it. gaintype picks the AGC mode in initRecordParam: 1 gives mode 2, 2 gives mode 1, 3 gives
	 * mode 3, and any other value leaves AGC off; the short constructor passes 2, so AGC mode 1.
	 */
	public SoftAudioController(Context appContext, String pathForDebug, int gaintype) {
		debugPath = pathForDebug;
		agcType = gaintype;
	}
	
	public SoftAudioController(Context appContext) {
		this(appContext,null,2);
	}

	/**
	 * 采集编码参数
	 */
	private AudioCodecParam mAudioCodecParamRecoder = null;

    // 播放相关
	private AudioCodecParam mAudioCodecParamPlayer = null;

	private AudioEngine mAudioEngine = null;

	/**
	 * Codec the capture encoder is currently set to; every forwarded frame is tagged with it, and
	 * resetEncodeType compares against it to skip no-op switches.
	 */
	private EZAudioType tempCaptureAudioType = EZAudioType.AUDIO_TYPE_AAC;
	/**
	 * Non-null only while a resetEncodeType call is waiting for the engine and record parameters
	 * to exist.
	 */
	private EZAudioType targetResetType = null;

	/**
	 * Only suppresses encoded frames in sendAudioData; level data still reaches the listener.
	 */
	private boolean mute = false;

	/**
	 * AEC参数
	 */
	private AECParam mAECParam;

	/**
	 * AGC参数
	 */
	private AGCParam mAGCParam;

	/**
	 * -1 means leave the engine default; each value is applied only when it is not -1.
	 */
	private int audioPlayStreamType = -1;
	private int audioCaptureSource = -1;

	/**
	 * Read only in initRecordParam, so a change made after start() applies on the next start().
	 */
	private boolean playANREnable = true;
	private boolean captureANREnable = true;
	private AudioConfiguration mAudioConfiguration = AudioConfiguration.createDefault();

	// 是否启用EZ 3A算法
	private boolean mEnableEZ3AAlgorithm = false;
	private String mModelForEZ3AAlgorithm = null;

	@Override
	public synchronized void start() {
		LogUtil.i("SoftAudioController", "start ");

		initRecordParam();
		if (mAudioEngine == null) {
			return;
		}

		int ret;
		// 设置音频原始数据回调
		ret = mAudioEngine.setAudioCallBack(new AudioEngineCallBack.CaptureDataCallBack() {

			@Override
			public void onCaptureDataCallBack(byte[] data, final int size) {
				getAudioLevel(data, size);
			}
		}, 3);
		// Closing on failure leaves mAudioEngine null, so a later start() opens a fresh engine.
		if (ret != 0) {
			closeAudioEngine();
			EZMediaRecorder.collectCaptureAndEncodeError(10151);
			return;
		}

		// 设置编码后数据回调
		ret = mAudioEngine.setAudioCallBack(new AudioEngineCallBack.RecordDataCallBack() {

			@Override
			public void onRecordDataCallBack(byte[] data, final int size) {
				sendAudioData(data, size);
			}
		}, 2);
		if (ret != 0) {
			closeAudioEngine();
			EZMediaRecorder.collectCaptureAndEncodeError(10151);
			return;
		}

		mAudioEngine.setSystemAGCEnable(false);
		mAudioEngine.setAGCMaxGain(6);
		mAudioEngine.setSystemANREnable(true);

		// The EZ 3A path needs both the flag and a non-empty model; otherwise the configured ANR
		// parameters are used, if any.
		if (mEnableEZ3AAlgorithm && !TextUtils.isEmpty(mModelForEZ3AAlgorithm)) {
			mAudioEngine.enable3AEZAlgorithm(3);
			mAudioEngine.setEZ3AAlgorithmModel(mModelForEZ3AAlgorithm);
		} else if (mAudioConfiguration.anrParam != null) {
			com.velsarix.audio.AudioCodecParam.AnrParam anrParam = new com.velsarix.audio.AudioCodecParam.AnrParam();
			anrParam .anr_inout = mAudioConfiguration.anrParam.inout;
			anrParam.anr_level = mAudioConfiguration.anrParam.level;
			mAudioEngine.setAnrParam(2, anrParam);
			LogUtil.i("SoftAudioController","setAnrParam anr_inout " + anrParam.anr_inout);
			LogUtil.i("SoftAudioController","setAnrParam anr_level " + anrParam.anr_level);
		}

		// 开启音频采集
		if (mAudioConfiguration.captureInner) {
			// A thrown IllegalStateException is handled the same as a non-zero return.
			try {
				ret = mAudioEngine.startRecord();

			} catch (IllegalStateException e) {
				closeAudioEngine();
				EZMediaRecorder.collectCaptureAndEncodeError(10150);
				return;
			}
			if (ret != 0) {
				closeAudioEngine();
				EZMediaRecorder.collectCaptureAndEncodeError(10150);
				return;
			}
		}
		// Replays an encode-type change requested before the engine was ready.
		if (targetResetType != null) {
			resetEncodeType(targetResetType);
		}
	}

	@Override
	public void startPlay(int sampleRate) {
		if (mIsPlaying) {
			return;
		}
		initPlayParam(sampleRate);
		if (mAudioEngine == null) {
			return;
		}
		// 开启音频播放
		if (mAudioEngine.startPlay() != 0) {
			closeAudioEngine();
			EZMediaRecorder.collectCaptureAndEncodeError(10152);
			return;
		}
		mIsPlaying = true;
	}

	@Override
	public void stopPlay() {
		if (mAudioEngine != null) {
			mAudioEngine.stopPlay();
		}
		mIsPlaying = false;
	}

	@Override
	public void setAECParam(AECParam param) {
		mAECParam = param;
	}

	@Override
	public void setAGCParam(AGCParam param) {
		mAGCParam = param;
	}

	@Override
	public void setRecordSource(final int source) {
		audioCaptureSource = source;
	}

	@Override
	public void setPlayStreamType(final int streamType) {
		audioPlayStreamType = streamType;
	}

	@Override
	public void setPlayANREnable(final boolean enable) {
		playANREnable = enable;
	}

	@Override
	public void setCaptureANREnable(final boolean enable) {
		captureANREnable = enable;
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void enableEZ3AAlgorithm(final boolean enable, final String model) {
		mEnableEZ3AAlgorithm = enable;
		mModelForEZ3AAlgorithm = model;
	}

	@Override
	public synchronized void resetEncodeType(final EZAudioType targetType) {
		if (mAudioCodecParamRecoder == null || mAudioEngine == null) {
			targetResetType = targetType;
			return;
		}
		targetResetType = null;
		if (tempCaptureAudioType == targetType) {
			return;
		}
		AudioCodecParam audioCodecParamRecoder = new AudioCodecParam();
		audioCodecParamRecoder.nVolume = mAudioCodecParamRecoder.nVolume;
		audioCodecParamRecoder.nBitWidth = mAudioCodecParamRecoder.nBitWidth;
		audioCodecParamRecoder.nChannel = mAudioCodecParamRecoder.nChannel;
		switch (targetType) {
			case AUDIO_TYPE_AAC:
				audioCodecParamRecoder.nCodecType = 6;
				audioCodecParamRecoder.nSampleRate = 16000;
				audioCodecParamRecoder.nBitRate = 32000;
				break;
			case AUDIO_TYPE_OPUS:
				audioCodecParamRecoder.nCodecType = 9;
				audioCodecParamRecoder.nSampleRate = 48000;
				audioCodecParamRecoder.nBitRate = 64000;
				break;
		}
		mAudioEngine.resetEncodeType(audioCodecParamRecoder);
		// Later frames are tagged with the new type.
		tempCaptureAudioType = targetType;
	}

	/**
	 * Record parameters are built once and survive closeAudioEngine, so a reopened engine gets the
	 * same codec; a later audioType change in the configuration does not alter them.
	 */
	private void initRecordParam() {
		initAudioEngine();
		if (mAudioEngine == null) {
			return;
		}
		if (mAudioCodecParamRecoder == null) {
			mAudioCodecParamRecoder = new AudioCodecParam();
			switch (mAudioConfiguration.audioType) {
				// Any unlisted type falls back to AAC.
				default:
				case AUDIO_TYPE_AAC:
					mAudioCodecParamRecoder.nCodecType = 6;
					mAudioCodecParamRecoder.nSampleRate = 16000;
					mAudioCodecParamRecoder.nBitRate = 32000;
					break;
				case AUDIO_TYPE_OPUS:
					mAudioCodecParamRecoder.nCodecType = 9;
					mAudioCodecParamRecoder.nSampleRate = 48000;
					mAudioCodecParamRecoder.nBitRate = 64000;
					break;
			}
			mAudioCodecParamRecoder.nBitWidth = 2;
			mAudioCodecParamRecoder.nChannel = 1;
			mAudioCodecParamRecoder.nVolume = 100;
			tempCaptureAudioType = mAudioConfiguration.audioType;
		}

		// On failure the engine is closed and nulled, so start() stops at its null check.
		if (mAudioEngine.setAudioParam(mAudioCodecParamRecoder, 1) != 0) {
			closeAudioEngine();
			EZMediaRecorder.collectCaptureAndEncodeError(10151);
			return;
		}

		// Example: agcType 2 gives agcMode 1; agcType 5 leaves 0, skipping AGC and any AGCParam.
		int agcMode = 0;
		switch (agcType) {
			case 1:
			    agcMode = 2;
				break;
			case 2:
				agcMode = 1;
				break;
			case 3:
				agcMode = 3;
				break;
		}
		mAudioEngine.openANR(1, playANREnable);
		mAudioEngine.openANR(2, captureANREnable);
		if (agcMode != 0) {
			int dBfs = 23;
			mAudioEngine.openAGC(agcMode, true, dBfs);
			if (mAGCParam != null) {
				LogUtil.i(this.getClass().getSimpleName(), "set agcParam ... ");
				AudioCodecParam.AgcParam agcParam = new AudioCodecParam.AgcParam();
				agcParam.agc_gain_level = mAGCParam.agc_gain_level;
				agcParam.agc_mode = mAGCParam.agc_mode;
				agcParam.agc_noise_level = mAGCParam.agc_noise_level;
				agcParam.agc_limit_flag = mAGCParam.agc_limit_flag;
				agcParam.agc_max_gain = mAGCParam.agc_max_gain;
				agcParam.agc_begin_first_flag = mAGCParam.agc_begin_first_flag;
				agcParam.agc_silence_level = mAGCParam.agc_silence_level;
				agcParam.agc_speed_level = mAGCParam.agc_speed_level;
				mAudioEngine.setAgcParam(agcMode, agcParam);
			}
		}
		// Software echo cancellation and the AECParam tuning are used only when hardware AEC is
		// not claimed, that is unless both captureInner and aec are set.
		if(!supportHardAEC()) {
			LogUtil.i(this.getClass().getSimpleName(), "use AECTYPE_HIK");
			mAudioEngine.setAECType(2);
			if (mAECParam != null) {
				LogUtil.i(this.getClass().getSimpleName(), "set aecParam ... ");
				AudioEngineParam audioEngineParam = new AudioEngineParam();
				audioEngineParam.D_LFREQ = mAECParam.mDLFReq;
				audioEngineParam.D_HFREQ = mAECParam.mDHFReq;
				audioEngineParam.P_LFREQ = mAECParam.mPLFReq;
				audioEngineParam.P_HFREQ = mAECParam.mPHFReq;
				audioEngineParam.S_LFREQ = mAECParam.mSLFReq;
				audioEngineParam.S_HFREQ = mAECParam.mSHFReq;
				mAudioEngine.setAecParam(audioEngineParam);
				mAudioEngine.setAecConfig(1, mAECParam.mAECLevel, 1, mAECParam.mANRLevel, mAECParam.mRefLen);
			}

		}

		// 设置音频采集源
		if (audioCaptureSource != -1) {
			mAudioEngine.setRecordSource(audioCaptureSource);
		}
    }

	/**
	 * Player parameters are built only on the first call, so a later startPlay with another
	 * sampleRate still uses the first rate until the object is discarded.
	 */
	private void initPlayParam(int sampleRate) {
		initAudioEngine();
		if (mAudioEngine == null) {
			return;
		}
		if (mAudioCodecParamPlayer == null) {
			mAudioCodecParamPlayer = new AudioCodecParam();
			mAudioCodecParamPlayer.nCodecType = 0;
			mAudioCodecParamPlayer.nSampleRate = sampleRate;
			mAudioCodecParamPlayer.nBitWidth = 2;
			mAudioCodecParamPlayer.nChannel = 1;
			mAudioCodecParamPlayer.nVolume = 100;
		}

		// Record parameters are reapplied first when they exist, so an engine opened here for
		// playback has both directions configured.
		if (mAudioCodecParamRecoder != null && mAudioEngine.setAudioParam(mAudioCodecParamRecoder, 1) != 0) {
			closeAudioEngine();
			EZMediaRecorder.collectCaptureAndEncodeError(10151);
			return;
		}

		if (mAudioEngine.setAudioParam(mAudioCodecParamPlayer, 2) != 0) {
			closeAudioEngine();
			EZMediaRecorder.collectCaptureAndEncodeError(10152);
			return;
		}

		// 设置音频播放类型
		if (audioPlayStreamType != -1) {
			mAudioEngine.setPlayStreamType(audioPlayStreamType);
		}
	}
	
	/**
	 * Does nothing when an engine already exists. If open fails the engine is closed and nulled,
	 * which every caller checks right after.
	 */
	private void initAudioEngine() {
		if (mAudioEngine != null) {
			return;
		}
		mAudioEngine = new AudioEngine(3);

		LogUtil.i("SoftAudioController", "openAudioEngine");
		if (mAudioEngine.open() != 0) {
			closeAudioEngine();
			EZMediaRecorder.collectCaptureAndEncodeError(10151);
			return;
		}

		if (!TextUtils.isEmpty(debugPath)) {
			// Each engine opening gets its own timestamped folder, so earlier debug captures are
			// not overwritten.
			File audioFolder = new File(debugPath+ "/AudioCapture/" + LogUtil.getCurrentDatetime());
			if (!audioFolder.exists()) {
				audioFolder.mkdirs();
			}
			mAudioEngine.setWriteFileEx(true, audioFolder.getPath()+ "/");
		}
	}

	@Override
	public synchronized void stop() {
		LogUtil.i(this.getClass().getSimpleName(), "mAudioEngine  stopRecord ");
		if (mAudioEngine != null) {
			mAudioEngine.stopRecord();
		}
	}

	@Override
	public void release() {
		LogUtil.i("SoftAudioController", "release ");
		closeAudioEngine();
	}

	@Override
	public void mute(boolean mute) {
		this.mute = mute;
	}

	@Override
	public int getSessionId() {
		// -1 signals that no engine is open.
		if (mAudioEngine == null) {
			return -1;
		}
		return mAudioEngine.getAECSessionID();
	}

	@Override
	public void setAudioConfiguration(AudioConfiguration audioConfiguration) {
		mAudioConfiguration = audioConfiguration;
	}

	private OnAudioEncodeListener onAudioEncodeListener;

	@Override
	public void setAudioEncodeListener(OnAudioEncodeListener onAudioEncodeListener) {
		this.onAudioEncodeListener = onAudioEncodeListener;
	}

	@Override
	public void setAudioBps(int bps) {
		if (mAudioEngine != null) {
			mAudioEngine.changeOutputBitrate(bps);
		}
	}

	@Override
	public void inputCaptureData(byte[] data, int size) {
		if (mAudioEngine != null) {
			mAudioEngine.inputRecordData(data, size);
		}
	}

	@Override
	public void setDebugPath(String debugPath) {
		this.debugPath = debugPath;
	}

    /**
     * Stops both directions before closing, then clears mIsPlaying so startPlay can run again;
     * codec parameter objects are kept for reuse.
     */
    private void closeAudioEngine() {
		if (mAudioEngine != null) {
			LogUtil.i("SoftAudioController", "closeAudioEngine");
			mAudioEngine.stopRecord();
			mAudioEngine.stopPlay();
			mAudioEngine.close();
			mAudioEngine = null;
		}
		mIsPlaying = false;
    }

	/**
	 * Encoded frames are dropped while muted or with no listener.
	 */
	private void sendAudioData(byte[] data, int size) {
		if (!mute && onAudioEncodeListener != null) {
			onAudioEncodeListener.onAudioPCM(data, size,tempCaptureAudioType);
		}
	}

	private void getAudioLevel(byte[] data, int size) {
		if(onAudioEncodeListener!=null){
			onAudioEncodeListener.onAudioLevel(data,size);
		}
	}

	/* 播放状态下接收音频数据 */
	public void inputAudioData(byte[] data, int size) {
		if(!mIsPlaying){
			return;
		}
		if (mAudioEngine != null) {
			mAudioEngine.inputData(data, size);
		}
	}

	private boolean supportHardAEC(){
		// Hardware AEC is assumed only for internal capture with aec enabled in the configuration.
		boolean support = mAudioConfiguration.captureInner && mAudioConfiguration.aec;
		LogUtil.i("SoftAudioController","supportHardAEC "+support);
		return support;
	}

}
