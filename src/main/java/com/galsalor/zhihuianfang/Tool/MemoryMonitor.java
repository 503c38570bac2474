package com.galsalor.zhihuianfang.Tool;

/**
 * Held by App as a field; no code calls it yet.
 */
public class MemoryMonitor {
}
