/*
 * Counts a shared number of seconds down on a background thread and reports each tick, and the
 * moment the count reaches zero, to one registered listener. startTime spawns a new thread and
 * pauseTime stops it. The remaining count lives in the single lazily created instance, so pausing
 * and then restarting carries on from where the count stopped.
 */
package org.vv.game.hrd;

public class TimerTool {
    private TimeListener timeListener;
    private int totalTime;
    private volatile Thread blinker = null;
    private static TimerTool instance;

    private TimerTool() {
    }

    public static TimerTool getInstance() {
        if (null == instance) {
            instance = new TimerTool();
        }
        return instance;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public int getSurplusTime() {
        return totalTime;
    }

    public void subtractTime() {
        totalTime -= 5;
    }

    public void setTimeListener(TimeListener timeListener) {
        this.timeListener = timeListener;
    }

    public void startTime() {
        blinker = new Thread(new Runnable() {
            @Override
            public void run() {
                System.out.println("新线程计时开始");
                Thread thisThread = Thread.currentThread();
                // The loop lasts only while blinker still refers to this thread, so pauseTime
                // clearing the field ends it.
                while (blinker == thisThread) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        System.out.println("线程终止");
                        break;
                    }

                    // Listener callbacks run on this thread. Starting from 60, they receive 59
                    // down to 0, and then timeout fires.
                    totalTime--;
                    timeListener.timePerSecond(totalTime);
                    if (totalTime <= 0) {
                        timeListener.timeout();
                        pauseTime();
                    }
                }
            }
        });
        blinker.start();
    }

    public void pauseTime() {
        Thread moribund = blinker;
        blinker = null;
        if (null != moribund) {
            moribund.interrupt();
        }
    }

    public interface TimeListener {

        void timePerSecond(int surplusTime);

        void timeout();
    }
}
