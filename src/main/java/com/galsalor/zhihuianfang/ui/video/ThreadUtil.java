/*
 * Tracks the state of numbered jobs and runs their Thread objects on shared pools. A caller takes
 * an id from getNextThreadId() and records states with setThreadStatus(). It submits start and
 * stop work through startExecute() and endExecute(), which check the recorded state first.
 * release() runs its work with no state check. The Threads are used only as Runnables, so their
 * run() executes on a pool thread and this class never calls Thread.start().
 */
package com.galsalor.zhihuianfang.ui.video;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtil {

    /** 线程状态 */
    private static ConcurrentHashMap<Integer, Integer> threadStatus = new ConcurrentHashMap<>();
    /**
     * Start work and stop work each run on at most five pool threads, so a sixth job waits in the
     * queue; release work gets a new thread whenever none is idle.
     */
    private static ExecutorService startExecutorService =  Executors.newFixedThreadPool(5);
    private static ExecutorService stopExecutorService =  Executors.newFixedThreadPool(5);
    private static ExecutorService releaseExecutorService = Executors.newCachedThreadPool();
    private static int  threadId = 0;


    /**
     * 获取下一个线程标记id（一直自增）
     * @return
     */
    public static synchronized int getNextThreadId() {
        // Returns the value before incrementing, so the first call gives 0; past Integer.MAX_VALUE
        // it wraps to negative numbers.
        return threadId++;
    }

    /**
     * 开始执行线程
     * @param theId 当前线程标识，与getNextThreadId获取的线程id一对应
     * @param thread 当前启动的线程
     */
    public static synchronized void startExecute(int theId,Thread thread) {
        // An unknown id counts as startable, and states 1 and 2 block a start. This method does
        // not change the state itself, so two calls made before the job records status 1 both
        // submit it.
        Integer status = threadStatus.get(theId);
        System.out.println("--------------------ThreadUtil startExecute------------");
        System.out.println("ThreadUtil startExecute: " + theId + "_" + status);
        System.out.println("--------------------ThreadUtil startExecute------------");
        // 初始状态或销毁状态都可以启动线程
        if (status == null || status == 0 || status == 3) {
            startExecutorService.execute(thread);
        }
    }

    /**
     * 结束执行线程
     * @param theId 当前线程标识，与getNextThreadId获取的线程id一对应
     * @param thread 当前销毁的线程
     */
    public static synchronized void endExecute(int theId, Thread thread) {

        // Only state 1 allows a stop. The state moves to 2 at once, so a second endExecute() for
        // the same id submits nothing.
        Integer status = threadStatus.get(theId);
        System.out.println("--------------------ThreadUtil endExecute------------");
        System.out.println("ThreadUtil endExecute: " + theId + "_" + status);
        System.out.println("--------------------ThreadUtil endExecute------------");
        // 启动状态可以销毁线程
        if (status != null && status == 1) {
            stopExecutorService.execute(thread);
            //销毁线程
            threadStatus.put(theId, 2);
        }

    }

    /**
     * 设置线程状态
     * @param userId 当前线程标识，与getNextThreadId获取的线程id一对应
     * @param status 更新执行线程状态
     */
    public static synchronized void setThreadStatus(int userId, int status) {
        System.out.println("--------------------ThreadUtil setThreadStatus------------");
        System.out.println("ThreadUtil setThreadStatus: " + userId + "_" + status);
        System.out.println("--------------------ThreadUtil setThreadStatus------------");
        // 进入不同的线程置为不同的状态
        threadStatus.put(userId, status);
    }

    /**
     * 结束执行线程
     * @param thread 当前销毁的线程
     */
    public static synchronized void release(Thread thread) {
        System.out.println("--------------------ThreadUtil setThreadStatus------------");
        System.out.println("ThreadUtil release: true");
        System.out.println("--------------------ThreadUtil setThreadStatus------------");
        releaseExecutorService.execute(thread);
    }
}
