/*
 * Builds the parameter block handed to the native side when joining a session: room and client
 * identity, authentication, server addresses and ports, media file paths and feature flags, laid
 * out by getFieldOrder. Unlike the statistics classes it has no pointer constructor, so each
 * instance allocates its own memory, which Java fills before the call. The ByValue and ByReference
 * subclasses choose whether JNA copies the struct into the native call or passes its address, and
 * toJson dumps most of the fields for logging.
 */
package com.oblatix.videotalk.jna;

import com.oblatix.videotalk.utils.StringUtils;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class BavClientStructureConfluenceParam extends Structure {
    /**
     * These are fixed-size char buffers whose array length is part of the native layout, so fill
     * them by copying bytes in rather than assigning an array of another length.
     */
    public byte[] m_szAppId  = new byte[257];
    public byte[] m_szUserRoomId  = new byte[257];
    public int m_iRoomId;		/**< 房间号 默认传入0，随机生成*/
    public int m_uClientId;	/**< 客户端ID*/
    public byte[] m_szCustomId  = new byte[257];	/**< 自定义标识*/
    public byte[] m_szPassword  = new byte[513];  //* 鉴权串*/
    public byte m_iAuthType;      //* <0:STS鉴权 1:REST鉴权 2:动态密钥认证 3:手机号认证*/
    public byte m_iCltType; //0:bc 1:ipc window, 6:ipc android, 7:tv android, 8:tv工控版
    /**
     * Java short is signed, so a port such as 40000 must be stored as (short)40000, which holds
     * -25536 here yet keeps the same 16 bits.
     */
    public short m_iStsPort;
    public byte[] m_szStsAddr  = new byte[65];
    public short m_iVcPort;
    public byte[] m_szVcAddr  = new byte[65];
    public byte[] m_szAudioFilePath  = new byte[513];
    public byte[] m_szVideoFilePath  = new byte[513];
    public int m_audioType;
    public byte[] m_szPublicKey  = new byte[129];
    public int m_iPublicKeyVersion;
    public byte[] m_szExtensionParas  = new byte[513];
    public byte[] m_szAdaptParas  = new byte[513];
    public byte m_iSupportHEVC;
    public byte m_iEnableAACOPUS;
    public byte m_iEnableStsDclog;

    @Override
    protected List<String> getFieldOrder() {
        return Arrays.asList("m_szAppId","m_szUserRoomId",
                "m_iRoomId","m_uClientId",
                "m_szCustomId","m_szPassword",
                "m_iAuthType", "m_iCltType",
                "m_iStsPort","m_szStsAddr",
                "m_iVcPort","m_szVcAddr",
                "m_szAudioFilePath", "m_szVideoFilePath",
                "m_audioType", "m_szPublicKey",
                "m_iPublicKeyVersion",
                "m_szExtensionParas",  "m_szAdaptParas",
                "m_iSupportHEVC",
                "m_iEnableAACOPUS", "m_iEnableStsDclog");
    }

    /**
     * Some keys differ from the field names: m_szCustomId is written as m_szSelfId and
     * m_szPassword as m_szAuthToken. m_szPublicKey and m_szAdaptParas are left out, and m_iStsPort
     * is a bare number while m_iVcPort is quoted.
     */
    public String toJson(){
        return "{\n" +
                "\"m_szAppId\": " + "\"" + StringUtils.bytes2String(m_szAppId) + "\",\n" +
                "\"m_szUserRoomId\": " + "\"" + StringUtils.bytes2String(m_szUserRoomId)+ "\",\n" +
                "\"m_iRoomId\": " + m_iRoomId + ",\n" +
                "\"m_uClientId\": " + m_uClientId + ",\n" +
                "\"m_szSelfId\": " + "\"" +StringUtils.bytes2String(m_szCustomId) + "\",\n" +
                "\"m_szAuthToken\": " + "\"" +StringUtils.bytes2String(m_szPassword) + "\",\n" +
                "\"m_iAuthType\": " + m_iAuthType + ",\n" +
                "\"m_iCltType\": " + m_iCltType + ",\n" +
                "\"m_iStsPort\": " + m_iStsPort + ",\n" +
                "\"m_szStsAddr\": " + "\"" + StringUtils.bytes2String(m_szStsAddr) + "\",\n" +
                "\"m_iVcPort\": " + "\"" + m_iVcPort + "\",\n" +
                "\"m_szVcAddr\": "+"\""+StringUtils.bytes2String(m_szVcAddr)+"\",\n" +
                "\"m_szAudioFilePath\": "+"\""+StringUtils.bytes2String(m_szAudioFilePath)+"\",\n" +
                "\"m_szVideoFilePath\": "+"\""+StringUtils.bytes2String(m_szVideoFilePath)+"\",\n" +
                "\"m_audioType\": "+"\""+m_audioType+"\",\n" +
                "\"m_iPublicKeyVersion\": "+"\""+m_iPublicKeyVersion+"\",\n" +
                "\"m_szExtensionParas\": "+"\""+StringUtils.bytes2String(m_szExtensionParas)+"\",\n" +
                "\"m_iSupportHEVC\": "+"\""+m_iSupportHEVC+"\",\n" +
                "\"m_iEnableAACOPUS\": "+"\""+m_iEnableAACOPUS+"\",\n" +
                "\"m_iEnableStsDclog\": "+"\""+m_iEnableStsDclog+"\"\n" +
                "}";
    }

    /**
     * This is a marker subclass; declaring a native parameter with this type passes the whole
     * struct by value.
     */
    public static class ByValue extends BavClientStructureConfluenceParam implements Structure.ByValue {

    }

    public static class ByReference extends BavClientStructureConfluenceParam implements Structure.ByReference {
    }
}
