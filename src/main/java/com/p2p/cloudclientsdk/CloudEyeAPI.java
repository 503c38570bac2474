/*
 * Declares the Java side of a native video-device client. A static initializer loads six shared
 * libraries. Static native methods cover library setup, login by direct address or through a P2P
 * server, response reads, live play, talk, file search and replay, and each returns a boolean, an
 * int or a long handle. Every other member is an int constant for result codes, frame and data
 * types, control and PTZ commands, message ids, and audio, video and alarm codes. Java initializes
 * the class on first static access, so the library loads finish before any method here runs.
 */
package com.p2p.cloudclientsdk;

/**
 * JNI binds each native method by its exact Java name, class and package, and the v24 methods even
 * differ in the case of their v. Renaming or moving any of them, or this class, makes the next
 * call fail with UnsatisfiedLinkError unless the library exports a matching symbol.
 */
public class CloudEyeAPI {
	// Stream data callback invoked from native code
	public static int StreamDataCallBack(long hUserId,
			byte[] pDataBuf, int iDataLen,
			byte[] pFilePath, int iPathLen,
			Object pObject) {
		// Ignores every argument and returns 0 on each call, so no frame data in pDataBuf and no
		// path in pFilePath is read or stored here.
		return 0;
	}
	
	static {
		// Each of the six loads has its own try block, so a library that throws does not skip
		// the loads after it. The Throwable is printed and class initialization still succeeds,
		// so a missing library also surfaces later, as an UnsatisfiedLinkError from the first
		// native method that needs it.
		String[] libs = { "cloud_eye", "cloud_client_sdk", "p2p_client",
				"p2p_client_sdk", "parse_sdk", "utility" };
		// Libraries load in array order. Each name is tried exactly once per class initialization,
		// because the block runs only once.
		for (String lib : libs) {
			try {
		        // loadLibrary takes a bare name, maps it to a platform file name and searches
		        // java.library.path. On Linux, for example, "utility" becomes libutility.so.
		        System.loadLibrary(lib);
		    } catch (Throwable e) {
		        // The trace goes to standard error. Nothing records which library failed, so the
		        // cause shows only in that output.
		        e.printStackTrace();
		    }
		}
	}
	
	public static int helloFromJNI() {
		// This is a plain Java method, not a native one. It returns 0 even when every library
		// failed to load, so its result does not show that the native side is available.
		return 0;
	}
    
    /***********************************************************************************************************************
    ** 函数名称:   	initLib
    ** 功能描述:   	初始化库资源
    ** 输	  入:   	int iMaxCSNum 支持的最大连接通道数
                        String szLogPath 日志路径
    ** 返	  回:   	true-成功 false-失败
     **********************************************************************************************************************/
    public static native boolean initLib(int iMaxCSNum, String szLogPath);
    /***********************************************************************************************************************
    ** 函数名称:   	unInit
    ** 功能描述:   	反初始化库资源
    ** 返	  回:   	true-成功 false-失败
     **********************************************************************************************************************/
    public static native boolean unInit();
    
    /***********************************************************************************************************************
    ** 函数名称:   	getLastError
    ** 功能描述:   	获取最后一次错误信息
    ** 返	  回:   	错误码
     **********************************************************************************************************************/
    public static native int getLastError();
    
    //设置视频流数据回调
    public static native boolean setStreamDataCallBack(long hUserId, Object lpUser);
    
    
    /***********************************************************************************************************************
    ** 函数名称:   	login4Direct
    ** 功能描述:   	通过直连方式登录
    ** 输	  入:    	String szAddr 设备地址 [IN]
                                   int iPort 端口[IN]
                                   String szUserName 用户名[IN]
                                   String szPassword 用户密码[IN]
                                   int iFlag 标志[IN]
    ** 返	  回:   	设备的句柄值
     **********************************************************************************************************************/
    public static native long login4Direct(String szAddr, int iPort, String szUserName, String szPassword, int iFlag);

    /**
     * Like login4Direct it returns a long, and login4Direct's documented result is the device
     * handle. Here the device is named by the ID given to the P2P server address, not by a port.
     */
    public static native long login4P2PServer(String szP2PServerAddr, String szDeviceID, String szUserName, String szPassword, int iFlag);

    /***********************************************************************************************************************
    ** 函数名称:   	logout
    ** 功能描述:   	登出
    ** 输	  入:     	long hUserId 设备的句柄值
    ** 返	  回:   	true-成功 false-失败
     **********************************************************************************************************************/
	
	public static native boolean logout(long hUserId);
	    
    /**
     * The buffer and its length are separate arguments, and Java does not tie nLen to
     * szBuffer.length. Keeping them consistent is left to the caller.
     */
    public static native int getResponse(long hUserId, int nMsgId, byte[] szBuffer, int nLen, int iChanNo, int nTimeout);

    /**
     * The argument order differs from getResponse: there is no channel number, the timeout comes
     * before a trailing flag, and the length is named iBufSize.
     */
    public static native int getResponseV2(long hUserId, int iMsgID, byte[] lpInBuffer, int iBufSize, int iTimeout, int iFlag);
    
    /**
     * Takes an IP, credentials and a device ID together, whereas login4P2PServer takes a server
     * address and a device ID, and login4Direct takes an address with a port.
     */
    public static native long loginP2P(String szIP, String szUserName, String szPassword, String szDeviceID, int iFlag);
    
    /***********************************************************************************************************************
    ** 函数名称:   	realPlay
    ** 功能描述:   	实时播放
    ** 输	  入:     	long hUserId 设备的句柄值
                     	int iChanno 通道号
                     	int iStreamType 码流类型
                     	int iTranType 传输类型
    ** 返	  回:   	true-成功 false-失败
     **********************************************************************************************************************/
	public static native boolean realPlay(long hUserId, int iChanno, int iStreamType, int iTranType);
	
	/***********************************************************************************************************************
    ** 函数名称:   	realPlayV2
    ** 功能描述:   	实时播放
    ** 输	  入:     	String szIP 设备的IP
    				String szUserName 用户名
    				String szPassword 密码
    				String szDeviceID 设备ID
                    int iChanno 通道号
                    int iStreamType 码流类型
                    int iTranType 传输类型
                    int iTimeout 超时时间
    ** 返	  回:   	句柄值
     **********************************************************************************************************************/
	public static native long realPlayV2(String szIP, String szUserName, String szPassword, String szDeviceID, int iChanno, int iStreamType, int iTranType, int iTimeout);
	
	
	/**
	 * Starts live play straight from an address and port and returns a long, where realPlay works
	 * on an existing hUserId and returns a boolean.
	 */
	public static native long realPlayv24Direct(String szIP, int iPort, String szUserName, String szPassword, int iChanno, int iFindID);
	
	/**
	 * The P2P-server variant adds iDataType and iChanMap but has no port and no iFindID, so its
	 * argument list does not line up with realPlayv24Direct.
	 */
	public static native long realPlayV24P2PServer(String szP2PServerAddr, String szDeviceID, String szUserName, String szPassword, int iChanno, int iDataType, int iChanMap);
	
	
	/***********************************************************************************************************************
    ** 函数名称:   	stopRealPlay
    ** 功能描述:   	停止实时播放
    ** 输	  入:     	long hUserId 设备的句柄值
    ** 返	  回:   	true-成功 false-失败
     **********************************************************************************************************************/
	public static native boolean stopRealPlay(long hUserId, int iChanno, int iStreamType, int iTranType);
	
	/***********************************************************************************************************************
    ** 函数名称:   	stopRealPlayV2
    ** 功能描述:   	停止实时播放
    ** 输	  入:     	long hUserId 设备的句柄值
    ** 返	  回:   	true-成功 false-失败
     **********************************************************************************************************************/
	public static native boolean stopRealPlayV2(long hUserId);
	
	
	/**
	 * The header and the payload each travel as an array plus an explicit length. Nothing in Java
	 * checks iHeadLen or iDataLen against the array sizes.
	 */
	public static native boolean sendTalkData(long hUserId, byte[] byHead, int iHeadLen, byte[] byData, int iDataLen);
	
	/**
	 * The audio arguments are the small codes defined below, not raw units. For example,
	 * iSampleRate for 8000 Hz is CLOUDEYE_AUDIO_SAMPLERATE_8000HZ, which is 1.
	 */
	public static native boolean startTalk(long hUserId, int iAudioFormat, int iSampleRate, int iBitWidth, int iChannelNum, int audioType);

	/**
	 * Takes the same six arguments as startTalk, so the values used to start a session are
	 * available to pass again when stopping it.
	 */
	public static native boolean stopTalk(long hUserId, int iAudioFormat, int iSampleRate, int iBitWidth, int iChannelNum, int audioType);

	
	/***********************************************************************************************************************
    ** 函数名称:   	findFile
    ** 功能描述:   	查找文件
    ** 输	  入:     	long hUserId 设备的句柄值
    ** 返	  回:   	true-成功 false-失败
     **********************************************************************************************************************/
	public static native boolean findFile(long hUserId, byte byFindType, int iChanno, long lStartTime, long lEndTime, int iFindID);
	
	/***********************************************************************************************************************
    ** 函数名称:   	controlRealPlay
    ** 功能描述:   	控制实时播放
    ** 输	  入:     	long hUserId 设备的句柄值
    ** 返	  回:   	true-成功 false-失败
     **********************************************************************************************************************/
	public static native boolean controlRealPlay(long hUserId, int iType, int iChanno, int iSubStream, int iParam);

	/**
	 * The record type is a Java byte, so int constants such as the file-search types need an
	 * explicit (byte) cast here. The times are longs.
	 */
	public static native boolean replay(long hUserId, byte recordtype, int iChanno, long ulStartTime, long ulEndTime);
	
	/**
	 * The port comes after the user name here, while realPlayv24Direct and replayv24Direct put it
	 * right after the address. JNI passes arguments by position, so swapping them compiles but
	 * sends wrong values.
	 */
	public static native long replayV2(String szIP, String szUserName, int iPort, String szPassword, String szDeviceID, int iChanno, byte recordtype, int transport, long ulStartTime, long ulEndTime, int iTimeout);
	
	/**
	 * Takes eleven positional arguments, mixing ints, a byte and two longs. iTransType and
	 * substream sit between iFindID and the record type.
	 */
	public static native long replayv24Direct(String szIP, int iPort, String szUserName, String szPassword, int iChanno, int iFindID, int iTransType, byte recordtype, int substream, long ulStartTime, long ulEndTime);
	
	/**
	 * iTranType and iTransType are two separate int arguments, the first right after the password
	 * and the second after iFindID. Exchanging them still compiles.
	 */
	public static native long replayv24P2PServer(String szServerIP, String szDeviceID, String szUserName, String szPassword, int iTranType, int iFindID, int iTransType, byte recordtype, int substream, long ulStartTime, long ulEndTime);
	
	/**
	 * Stops replay on one channel of a login handle, while stopReplayV2 takes only the handle.
	 */
	public static native boolean stopReplay(long hUserId, int iChanno);
	
	/**
	 * Takes just a handle, pairing with the long returned by the V2 and v24 replay starters rather
	 * than with a channel.
	 */
	public static native boolean stopReplayV2(long hUserId);

	/**
	 * Unlike controlRealPlay, which takes one int parameter, this passes an int array, so a
	 * command can carry several values.
	 */
	public static native boolean controlReplay(long hUserId, int cmd, int iChanno, int[] iParam);
	
	////////////////////////////////////////////////////////////////////////////////////////////////
	
	public static final int CLOUDEYE_RESULTCODE_SUCC		= 0;
	/**
	 * The result codes run from 0 to 31 without gaps, so an array of 32 entries indexed by code
	 * covers every named value.
	 */
	public static final int CLOUDEYE_RESULTCODE_FAILED		= 1;
	public static final int CLOUDEYE_RESULTCODE_VERSIONMISMATCH	= 2;
	public static final int CLOUDEYE_RESULTCODE_NOINIT			= 3;
	public static final int CLOUDEYE_RESULTCODE_NOSTART			= 4;
	public static final int CLOUDEYE_RESULTCODE_HASINIT			= 5;
	public static final int CLOUDEYE_RESULTCODE_HASUNINIT		= 6;
	public static final int CLOUDEYE_RESULTCODE_HASSTARTED		= 7;
	public static final int CLOUDEYE_RESULTCODE_UNSUPPORTED		= 8;
	public static final int CLOUDEYE_RESULTCODE_INVALIDPARAM	= 9;
	public static final int CLOUDEYE_RESULTCODE_INVALIDPHANDLE	= 10;
	public static final int CLOUDEYE_RESULTCODE_INVALIDUSER		= 11;
	public static final int CLOUDEYE_RESULTCODE_NOMEM			= 12;
	public static final int CLOUDEYE_RESULTCODE_NOHANDLE		= 13;
	public static final int CLOUDEYE_RESULTCODE_BUFFERTOOSMALL	= 14;
	public static final int CLOUDEYE_RESULTCODE_CONNECTFAILED	= 15;
	public static final int CLOUDEYE_RESULTCODE_SENDFAILED		= 16;
	public static final int CLOUDEYE_RESULTCODE_RECVFAILED		= 17;
	public static final int CLOUDEYE_RESULTCODE_CONNECTTIMEOUT	= 18;
	public static final int CLOUDEYE_RESULTCODE_RECVTIMEOUT		= 19;
	public static final int CLOUDEYE_RESULTCODE_AUTHENTICATIONERROR = 20;
	public static final int CLOUDEYE_RESULTCODE_NORIGHT			= 21;
	public static final int CLOUDEYE_RESULTCODE_CALLP2PNETAPIERROR	= 22;
	public static final int CLOUDEYE_RESULTCODE_DEVEXCEPTION	= 23;
	public static final int CLOUDEYE_RESULTCODE_SERIALIZEDATAERROR	= 24;
	public static final int CLOUDEYE_RESULTCODE_DESERIALIZEDATAERROR = 25;
	public static final int CLOUDEYE_RESULTCODE_OVERMAXNUM		= 26;
	public static final int CLOUDEYE_RESULTCODE_GETRESPONSETIMEOUT	= 27;
	public static final int CLOUDEYE_RESULTCODE_INVALIDFUNCTION	= 28;
	public static final int CLOUDEYE_RESULTCODE_CALLDEVAPIERROR	= 29;
	public static final int CLOUDEYE_RESULTCODE_HASCALL			= 30;
	public static final int CLOUDEYE_RESULTCODE_HANDLEEXIST		= 31;
	
	//收到的码流类型
	public static final int CLOUDEYE_NONESTREAM				= 0;//错误或未知类型
	/**
	 * Stream types 0 to 2 share numbers with the frame types below. For example, 1 is both the
	 * main stream and a main I-frame, so a value means something only together with the field it
	 * came from.
	 */
	public static final int CLOUDEYE_MAINSTREAM				= 1;
	public static final int CLOUDEYE_SUBSTREAM					= 2;
	/**
	 * The frame codes run from 1 to 14: 1 to 6 are plain and audio frames, 7 to 12 are smart
	 * frames, and 13 and 14 are zero-channel frames.
	 */
	public static final int CLOUDEYE_MAIN_IFRAME				= 1;
	public static final int CLOUDEYE_MAIN_PFRAME				= 2;
	public static final int CLOUDEYE_SUB_IFRAME				= 3;
	public static final int CLOUDEYE_SUB_PFRAME				= 4;
	public static final int CLOUDEYE_MAIN_AUDIOFRAME			= 5;
	public static final int CLOUDEYE_SUB_AUDIOFRAME			= 6;
	public static final int CLOUDEYE_MAIN_SMART_IFRAME = 7;
	public static final int CLOUDEYE_MAIN_SMART_PFRAME = 8;
	public static final int CLOUDEYE_MAIN_SMART_LPRFRAME = 9;
	public static final int CLOUDEYE_SUB_SMART_IFRAME	= 10;
	public static final int CLOUDEYE_SUB_SMART_PFRAME	= 11;
	public static final int CLOUDEYE_SUB_SMART_LPRFRAME = 12;
	public static final int CLOUDEYE_ZERO_IFRAME = 13;
	public static final int CLOUDEYE_ZERO_PFRAME = 14;
	
	//上层回调函数中的iDataType
	public static final int CLOUDEYE_TRANREALVIDEODATA			= 1;			//实时视频数据
	/**
	 * The data-type codes run from 1 to 5. Codes 1 to 3 are live video, live audio and talk, and 4
	 * and 5 are the replay counterparts.
	 */
	public static final int CLOUDEYE_TRANREALAUDIODATA			= 2;			//实时音频数据
	public static final int CLOUDEYE_TRANTALKDATA				= 3;			//对讲数据
	public static final int CLOUDEYE_TRANHISTORYVIDEODATA		= 4;			//历史回放的视频帧
	public static final int CLOUDEYE_TRANHISTROYAUDIODATA		= 5;			//历史回放的音频帧

	//controlRealPlay用的常量
	public static final int CLOUDEYE_CONTROLREALPLAY_PLAYAUDIO			= 1;		//播放音频
	/**
	 * The live-play control codes run from 1 to 8. Codes 4 to 8 manage the channel set, including
	 * the zero channel.
	 */
	public static final int CLOUDEYE_CONTROLREALPLAY_STOPAUDIO			= 2;		//停止播放音频
	public static final int CLOUDEYE_CONTROLREALPLAY_SWITCHSTREAMTYPE	= 3;		//切换码流
	public static final int CLOUDEYE_CONTROLREALPLAY_ADDCHAN			= 4;		//增加实时通道
	public static final int CLOUDEYE_CONTROLREALPLAY_DELCHAN			= 5;		//删除实时通道
	public static final int CLOUDEYE_CONTROLREALPLAY_ADDZEROCHAN		= 6;		//增加0通道
	public static final int CLOUDEYE_CONTROLREALPLAY_DELZEROCHAN		= 7;		//删除0通道
	public static final int	CLOUDEYE_CONTROLREALPLAY_SWITCHZEROCHAN		= 8;		//切换0通道
	
	/**
	 * These reuse 1 to 8 from the live-play codes with different meanings. For example, 1 means
	 * play here but play audio there, so a value is right only for the call it was picked for.
	 */
	public static final int CLOUDEYE_CONTROLREPLAY_PLAY				= 1;	//播放历史录像
	public static final int CLOUDEYE_CONTROLREPLAY_PAUSE				= 2;	//暂停
	public static final int CLOUDEYE_CONTROLREPLAY_REPEAT				= 3;	//恢复播放
	public static final int CLOUDEYE_CONTROLREPLAY_PLAYAUDIO			= 4;	//播放音频
	public static final int CLOUDEYE_CONTROLREPLAY_STOPAUDIO			= 5;	//停止播放音频
	public static final int CLOUDEYE_CONTROLREPLAY_SETSPEED			= 6;	//设置播放速度
	public static final int CLOUDEYE_CONTROLREPLAY_SETTIME				= 7;	//改变播放时间
	public static final int CLOUDEYE_CONTROLREPLAY_SWITCHSTREAMTYPE	= 8;	//切换码流
	public static final int CLOUDEYE_CONTROLREPLAY_PLAYDIRECT			= 9;	//直接播放录像
	public static final int CLOUDEYE_CONTROLREPLAY_ADDCHAN				= 10;	//增加历史通道
	public static final int CLOUDEYE_CONTROLREPLAY_DELCHAN				= 11;	//删除历史通道
	
	//录像文件查找类型
	public static final int CLOUDEYE_FINDFILE_TYPE_ALL					= 255;//全部
	/**
	 * ALL, just above, is 255, which does not fit a signed Java byte. Method arguments get no
	 * implicit narrowing, so every one of these constants needs a (byte) cast to reach findFile's
	 * byFindType, and for 255 the cast yields -1, the same 0xFF bits.
	 */
	public static final int CLOUDEYE_FINDFILE_TYPE_TIME				= 0;//定时录像
	public static final int CLOUDEYE_FINDFILE_TYPE_MOTION				= 1;//移动检测录像
	public static final int CLOUDEYE_FINDFILE_TYPE_ALARM				= 2;//报警录像
	public static final int CLOUDEYE_FINDFILE_TYPE_MOTION_OR_ALARM	= 3;//移动检测或报警录像

	public static final int CLOUDEYE_FINDFILE_TYPE_MOTION_AND_ALARM	= 4;//移动检测且报警录像
	public static final int CLOUDEYE_FINDFILE_TYPE_COMMAND				= 5;// 记录命令录像 
	public static final int CLOUDEYE_FINDFILE_TYPE_MANUAL				= 6;// 人工触发的录像 
	

	//PTZ控制
	public static final int CLOUDEYE_PTZ_CTRL_MOVE_UP       = 101;     // 上
	public static final int CLOUDEYE_PTZ_CTRL_MOVE_DOWN     = 102;     // 下
	public static final int CLOUDEYE_PTZ_CTRL_MOVE_LEFT     = 103;     // 左
	public static final int CLOUDEYE_PTZ_CTRL_MOVE_RIGHT    = 104;     // 右
	public static final int CLOUDEYE_PTZ_CTRL_MOVE_UPLEFT   = 105;     // 左上
	public static final int CLOUDEYE_PTZ_CTRL_MOVE_DOWNLEFT = 106;     // 左下
	public static final int CLOUDEYE_PTZ_CTRL_MOVE_UPRIGHT  = 107;     // 右上
	public static final int CLOUDEYE_PTZ_CTRL_MOVE_DOWNRIGHT = 108;    // 右下
	public static final int CLOUDEYE_PTZ_CTRL_IRIS_IN = 109;           //光圈-
	public static final int CLOUDEYE_PTZ_CTRL_IRIS_OUT = 110;          //光圈+
	public static final int CLOUDEYE_PTZ_CTRL_FOCUS_IN = 111;          //焦距-
	public static final int CLOUDEYE_PTZ_CTRL_FOCUS_OUT = 112;         //焦距+
	public static final int CLOUDEYE_PTZ_CTRL_ZOOM_IN = 113;           //变倍-
	public static final int CLOUDEYE_PTZ_CTRL_ZOOM_OUT = 114;          //变倍+
	//----------------------------------------------------
	public static final int CLOUDEYE_PTZ_CTRL_SET_PRESET = 115; //设预置点(用途：保存预先设定的云台位置) 
	/**
	 * The three preset commands, 115 to 117, sit between the zoom codes and the cruise codes, so
	 * the command codes stay consecutive.
	 */
	public static final int CLOUDEYE_PTZ_CTRL_CALL_PRESET = 116; //转预置点(用途：将云台转动到预设定的位置) 
	public static final int CLOUDEYE_PTZ_CTRL_DELETE_PRESET = 117; //删除预置点(用途：删除已保存的预设位置) 
	//----------------------------------------------------
	
	public static final int CLOUDEYE_PTZ_CTRL_STOP          = 100;     // 停止 
	
	/**
	 * The cruise commands run from 118 to 123, and the begin, set and end codes come in that
	 * numeric order.
	 */
	public static final int CLOUDEYE_PTZ_CTRL_BEGIN_CRUISE_SET = 118; //开始设置巡航
	public static final int CLOUDEYE_PTZ_CTRL_SET_CRUISE = 119; //设置巡航
	public static final int CLOUDEYE_PTZ_CTRL_END_CRUISE_SET = 120; //结束设置巡航
	public static final int CLOUDEYE_PTZ_CTRL_CALL_CRUISE = 121; //调用巡航
	public static final int CLOUDEYE_PTZ_CTRL_DELETE_CRUISE = 122; //删除巡航
	public static final int CLOUDEYE_PTZ_CTRL_STOP_CRUISE = 123; //停止巡航
	public static final int CLOUDEYE_PTZ_CTRL_AUTO_SCAN = 124; //自动扫描
	public static final int CLOUDEYE_PTZ_CTRL_RAINBRUSH_START = 125; //雨刷控制开始
	public static final int CLOUDEYE_PTZ_CTRL_RAINBRUSH_STOP = 126; //雨刷控制停止
	public static final int CLOUDEYE_PTZ_CTRL_LIGHT_ON = 127; //灯光打开
	public static final int CLOUDEYE_PTZ_CTRL_LIGHT_OFF = 128; //灯光关闭
	
	/**
	 * STOP is 100 and LIGHT_OFF is 128, so the valid commands fill 100 to 128 without gaps, and
	 * MAX, 129, is one past the last. A range check is therefore cmd >= STOP && cmd < MAX.
	 */
	public static final int CLOUDEYE_PTZ_CTRL_MAX = 129; //PTZ命令最大值

	//MsgCmd
	public static final int CloudSdk_Result_Failed = 0;								//命令失败
	/**
	 * The result values overlap the command numbers: Succ, 1, equals Get_RemoteConfigCapability,
	 * and Failed, 0, is not a command. A reader must know which kind of field holds the value.
	 */
	public static final int CloudSdk_Result_Succ = 1;								//	命令成功执行
	public static final int CloudSdk_Get_RemoteConfigCapability = 1;				//	获取SET/GET命令支持的主类型
	
	public static final int CloudSdk_Get_RemoteGeneralConfig = 2;					//	获取设备通用配置
	public static final int CloudSdk_Get_RemoteSystemTime = 3;						//	获取设备系统时间
	public static final int CloudSdk_Get_RemoteEncodeConfig = 5;					//	获取编码参数配置
	public static final int CloudSdk_Get_RemoteRecordConfig = 6;					//	获取录像参数配置
	public static final int CloudSdk_Get_RemoteEncodeCapability = 7;				//	获取编码参数能力集
	/**
	 * Each Set code is its Get code plus 16. General goes from 2 to 18, time from 3 to 19, encode
	 * from 5 to 21 and record from 6 to 22.
	 */
	public static final int CloudSdk_Set_RemoteGeneralConfig = 18;					//	设备修改通用配置
	public static final int CloudSdk_Set_RemoteSystemTime = 19;						//	修改设备系统时间
	public static final int CloudSdk_Set_RemoteEncodeConfig = 21;					//	修改编码参数配置
	public static final int CloudSdk_Set_RemoteRecordConfig = 22;					//	修改录像参数配置
	/**
	 * The same integers reappear below under Get_ names shifted by one: 4097 is BasicInfo here but
	 * DevInfoCapability there, and 4098 is ChannelState here but DevBasicInfo there. These values
	 * cannot serve as unique switch labels across both groups.
	 */
	public static final int CloudSdk_DevInfo4Sub_BasicInfo = 4097;
	public static final int CloudSdk_DevInfo4Sub_ChannelState = 4098;
	public static final int CloudSdk_DevInfo4Sub_Interface = 4099;
	public static final int CloudSdk_DevInfo4Sub_DiskInfo = 4100;
	//Capability querries
	public static final int CloudSdk_Get_DevInfoCapability = 4097;
	//Config querries
	public static final int CloudSdk_Get_DevBasicInfo = 4098;
	public static final int CloudSdk_Get_ChannelState = 4099;
	public static final int CloudSdk_Get_InterfaceInfo	= 4100;
	public static final int CloudSdk_Get_DiskInfo = 4101;
	public static final int CloudSdk_Get_InterfaceCapability = 4102;

	//消息命令
	public static final int CloudSdk_Message_Login = 40960;
	/**
	 * The message commands are consecutive from 40960 to 40982, which makes 23 codes. The v2 stop
	 * messages and device search come last.
	 */
	public static final int CloudSdk_Message_Logout = 40961;
	public static final int CloudSdk_Message_RealPlay = 40962;
	public static final int CloudSdk_Message_StopRealPlay = 40963;
	public static final int CloudSdk_Message_ControlRealPlay = 40964;
	public static final int CloudSdk_Message_ZeroRealPlay = 40965;
	public static final int CloudSdk_Message_StopZeroRealPlay = 40966;
	public static final int CloudSdk_Message_Replay = 40967;
	public static final int CloudSdk_Message_StopReplay = 40968;
	public static final int CloudSdk_Message_ControlReplay = 40969;
	public static final int CloudSdk_Message_AddAlarm = 40970;
	public static final int CloudSdk_Message_DelAlarm = 40971;
	public static final int CloudSdk_Message_AlarmInfo = 40972;
	public static final int CloudSdk_Message_ControlPTZ = 40973;
	public static final int CloudSdk_Message_FindFile = 40974;
	public static final int CloudSdk_Message_Talk = 40975;
	public static final int CloudSdk_Message_StopTalk = 40976;
	public static final int CloudSdk_Message_GetConfig = 40977;
	public static final int CloudSdk_Message_SetConfig = 40978;
	public static final int CloudSdk_Message_TranControl = 40979;
	public static final int CloudSdk_Message_StopRealPlayv2 = 40980;
	public static final int CloudSdk_Message_StopReplayv2 = 40981;
	public static final int CloudSdk_Message_SearchDev = 40982;
	
	//SubCmd
	public static final int CloudSdk_RemoteConfig4Main_General = 1;					//	普通配置
	/**
	 * The sub-command codes for the main configuration areas run from 1 to 5, and the zero-channel
	 * encode area is the only one with no Get or Set pair above.
	 */
	public static final int CloudSdk_RemoteConfig4Main_Time = 2;					//		时间配置
	public static final int CloudSdk_RemoteConfig4Main_Encode = 3;					//	编码参数
	public static final int CloudSdk_RemoteConfig4Main_Record = 4;					//	录像参数
	public static final int CloudSdk_RemoteConfig4Main_ZeroEncode = 5;				//	零通道参数

	//音频相关
	public static final int CLOUDEYE_AUDIO_G711_U = 1;
	/**
	 * These are format codes, not codec parameters. The two G711 variants take 1 and 2, and G726
	 * takes 3.
	 */
	public static final int CLOUDEYE_AUDIO_G711_A = 2;
	public static final int CLOUDEYE_AUDIO_G726 = 3;
	/**
	 * The sample rates are indices, not hertz: the 8000 Hz name holds 1 and the 96000 Hz one holds
	 * 4. Passing the literal frequency sends an unnamed value.
	 */
	public static final int CLOUDEYE_AUDIO_SAMPLERATE_8000HZ = 1;
	public static final int CLOUDEYE_AUDIO_SAMPLERATE_32000HZ = 2;
	public static final int CLOUDEYE_AUDIO_SAMPLERATE_48000HZ = 3;
	public static final int CLOUDEYE_AUDIO_SAMPLERATE_96000HZ = 4;
	/**
	 * The bit widths are codes as well: 8 bits is 1 and 16 bits is 2.
	 */
	public static final int CLOUDEYE_AUDIO_BITWIDTH_8 = 1;
	public static final int CLOUDEYE_AUDIO_BITWIDTH_16 = 2;
	/**
	 * The channel codes happen to equal the channel counts, 1 for mono and 2 for stereo, unlike
	 * the rate and width codes.
	 */
	public static final int CLOUDEYE_AUDIO_MONO = 1;
	public static final int CLOUDEYE_AUDIO_STEREO = 2;

	//视频格式
	public static final int CLOUDEYE_VIDEO_I8 = 1;
	/**
	 * The video format codes run from 1 to 4, and 0 is left without a name.
	 */
	public static final int CLOUDEYE_VIDEO_H264 = 2;
	public static final int CLOUDEYE_VIDEO_H265 = 3;
	public static final int CLOUDEYE_VIDEO_AVI = 4;

	//报警类型
	public static final int CLOUDEYE_ALARM_VIDEOMOTION_TYPE = 1;
	/**
	 * The alarm types run from 1 to 9 without gaps and start at motion detection. No 0 is defined,
	 * so an unset int field matches none of them.
	 */
	public static final int CLOUDEYE_ALARM_ALARMIN_TYPE = 2;
	public static final int CLOUDEYE_ALARM_VIDEOLOST_TYPE = 3;
	public static final int CLOUDEYE_ALARM_VIDEOMASK_TYPE = 4;
	public static final int CLOUDEYE_ALARM_DISKFULL_TYPE = 5;
	public static final int CLOUDEYE_ALARM_DISKERROR_TYPE = 6;
	public static final int CLOUDEYE_ALARM_ILLEGEACCESS_TYPE = 7;
	public static final int CLOUDEYE_ALARM_NETDISCONNECT_TYPE = 8;
	public static final int CLOUDEYE_ALARM_IPCONFLICT_TYPE = 9;
}
