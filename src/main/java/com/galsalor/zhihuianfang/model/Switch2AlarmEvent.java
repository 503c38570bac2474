package com.galsalor.zhihuianfang.model;

import java.io.Serializable;

//切换到报警消息
public class Switch2AlarmEvent implements Serializable {
}
