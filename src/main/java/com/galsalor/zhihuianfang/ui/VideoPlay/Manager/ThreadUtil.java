/*
 * Runs start, stop and release tasks on three separate executors, allowing start and stop only for
 * certain values of a per-id status kept in a shared map. Callers take an id from getNextThreadId
 * and set its status through setThreadStatus. The class itself changes a status only to 2, when it
 * dispatches a stop. Every public method synchronizes on the class, so status checks and dispatch
 * decisions do not interleave.
 */
package com.galsalor.zhihuianfang.ui.VideoPlay.Manager;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtil {
    private static ConcurrentHashMap<Integer, Integer> threadStatus = new ConcurrentHashMap<>(); //0空闲  1正在执行，等待结束  2正在结束  3结束成功；
    private static ExecutorService startExecutorService = Executors.newFixedThreadPool(5);
    private static ExecutorService stopExecutorService = Executors.newFixedThreadPool(5);
    private static ExecutorService releaseExecutorService = Executors.newCachedThreadPool();
    private static int threadId = 0;

    public static synchronized int getNextThreadId()
    {
        return threadId++;
    }
    /**
     * The Thread is used only as a Runnable, so its run method executes on a pool thread and the
     * Thread itself is never started. A start is skipped silently while the status is 1 or 2.
     */
    public static synchronized void startExecute(int threadId, Thread runnable)
    {
        Integer status = 0;
        status = threadStatus.get(threadId);
        System.out.println("--------------------ThreadUtil startExecute------------");
        System.out.println("ThreadUtil startExecute: " + threadId + "_" +status);
        System.out.println("--------------------ThreadUtil startExecute------------");
        if(status == null || status == 0 || status == 3)
        {
            startExecutorService.execute(runnable);
        }

    }

    /**
     * A stop is dispatched only when the status is 1. The status then becomes 2, so a repeated
     * endExecute for that id is ignored until a caller resets it.
     */
    public static synchronized void endExecute(int threadId, Thread runnable)
    {
        Integer status = 0;
        status = threadStatus.get(threadId);
        System.out.println("--------------------ThreadUtil endExecute------------");
        System.out.println("ThreadUtil endExecute: " + threadId + "_" +status);
        System.out.println("--------------------ThreadUtil endExecute------------");
        if(status != null && status == 1)
        {
            stopExecutorService.execute(runnable);
            threadStatus.put(threadId,2);
        }
    }

    public static synchronized void setThreadStatus(int threadId, int status)
    {
        System.out.println("--------------------ThreadUtil setThreadStatus------------");
        System.out.println("ThreadUtil setThreadStatus: " + threadId + "_" +status);
        System.out.println("--------------------ThreadUtil setThreadStatus------------");
        threadStatus.put(threadId,status);
    }

    /**
     * Release tasks run on their own cached pool, so they do not wait for a free thread in the
     * fixed start and stop pools.
     */
    public static synchronized void release(Thread runnable)
    {
        System.out.println("--------------------ThreadUtil setThreadStatus------------");
        System.out.println("ThreadUtil release: true");
        System.out.println("--------------------ThreadUtil setThreadStatus------------");
        releaseExecutorService.execute(runnable);
    }
}
