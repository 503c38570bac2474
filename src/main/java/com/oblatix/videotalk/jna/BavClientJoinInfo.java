/*
 * Maps a native client-join record onto Java fields through JNA, wrapping memory the native side
 * already owns via the pointer constructor; the field order list fixes the byte layout, and
 * toString gives a short log line.
 */
package com.oblatix.videotalk.jna;

import com.oblatix.videotalk.utils.StringUtils;
import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class BavClientJoinInfo extends Structure {
    public int m_uRoomId;
    public int m_uClientId;
    public byte[] m_sCustomId  = new byte[256]; /**< 用户自定义标识（客户端私有）*/
    public byte[] m_szUserName  = new byte[64];
    public short m_sJoinType;
    public int m_uShareClientId;	/**共享发流者客户ID*/
    public byte[] m_strAvatarUrl  = new byte[512];		/**< 客户对应的头像url */
    public byte m_iCltType;					/*** 客户端类型**/
    public byte m_iExitCause;

    public BavClientJoinInfo(Pointer p) {
        super(p);
    }

    /**
     * Names must match the declared fields and the native struct in order, since JNA lays out
     * memory from this list.
     */
    @Override
    protected List<String> getFieldOrder() {
        return Arrays.asList("m_uRoomId","m_uClientId",
                "m_sCustomId","m_szUserName",
                "m_sJoinType","m_uShareClientId",
                "m_strAvatarUrl","m_iCltType",
                "m_iExitCause");
    }

    @Override
    public String toString() {
        return "m_uRoomId:[" + m_uRoomId + "]" + "m_uClientId:[" + m_uClientId + "]" +
                "customerId:[" + StringUtils.bytes2String(m_sCustomId) + "]";
    }
}
