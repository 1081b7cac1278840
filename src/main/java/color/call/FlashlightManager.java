/*
 * Runs the torch and its flashing patterns on one background handler thread, shared through a
 * single instance. getInstance prepares the thread, finds a flash camera and installs a torch
 * controller; after that, the start methods send messages whose codes select a pattern runnable,
 * and each runnable schedules its next on/off step with delays on the same handler. The stopped
 * flag ends a pattern: every off step checks it before scheduling more, and cancelStrobe sets it
 * and clears the queue. Torch calls swallow exceptions, so a missing controller fails silently.
 */
package color.call;

import android.content.Context;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;

public class FlashlightManager {
    private Handler handler;
    /**
     * True while no pattern should continue; starts true and is cleared only by startStrobe and
     * startQuickFlash.
     */
    private boolean stopped = true;
    private BaseTorchController torchController;
    /**
     * Milliseconds between the end of one 100 ms pulse and the next in startPattern; default 1000.
     */
    private long delay = 1000;

    /**
     * One runnable per pattern is kept and reposted: FastStrobe for code 1, PauseStrobe for code
     * 2, SlowStrobe for code 0.
     */
    private FastStrobe fastStrobe = new FastStrobe();
    private PauseStrobe pauseStrobe = new PauseStrobe();
    private SlowStrobe slowStrobe = new SlowStrobe();

    private CameraManager cameraManager;
    private String cameraId;

    /**
     * Only ControllerHolder's static initializer can build one: while it runs, manager is still
     * null, and any later call finds it set and throws IllegalStateException.
     */
    public FlashlightManager() {
        int seed = 1;
        add(seed, seed);
        if (ControllerHolder.manager != null) throw new IllegalStateException();
    }

    /**
     * Returns the shared instance after making sure its handler exists and installing a freshly
     * built controller, replacing any earlier one. From API 23 the camera2 torch controller drives
     * the camera found by CameraFinder; on API 21 and 22 the manager and id are looked up but a
     * FlashController is used, as on older versions.
     */
    public static FlashlightManager getInstance(Context context) {
        FlashlightManager fm = ControllerHolder.manager;

        fm.ensureHandler();

        BaseTorchController ctrl = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CameraManager cm = CameraFinder.getCameraManager(context);
            fm.setCameraManager(cm);

            fm.initCameraId();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // cameraId may be null here; that controller then refuses every torch request.
                ctrl = new CameraTorchController(fm.cameraManager, fm.cameraId, fm.handler);
            } else {
                ctrl = new FlashController();
            }
        } else {
            ctrl = new FlashController();
        }

        fm.torchController = ctrl;
        return fm;
    }

    private void initCameraId() {
        cameraId = CameraFinder.findFlashCameraId(cameraManager);
    }

    /**
     * Synchronized so concurrent callers create at most one thread; later calls keep the existing
     * handler.
     */
    private synchronized void ensureHandler() {
        if (handler == null) {
            HandlerThread ht = new HandlerThread("", Process.THREAD_PRIORITY_BACKGROUND);
            ht.start();
            handler = new Handler(ht.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // Codes: 0 slow pulses, 1 fast pulses, 2 fast pulses then a long pause, 3 one
                    // startPattern pulse. Patterns are posted, so they start after the current
                    // message returns.
                    switch (msg.what) {
                        case 0:
                            handler.post(slowStrobe);
                            break;
                        case 1:
                            handler.post(fastStrobe);
                            break;
                        case 2:
                            handler.post(pauseStrobe);
                            break;
                        case 3:
                            startPattern();
                            break;
                    }
                }
            };
        }
    }

    /**
     * Each pass lights the torch for 100 ms, turns it off, then sends code 3 again after delay, so
     * one period is 100 + delay ms: with delay 250 a pulse starts every 350 ms.
     */
    private void startPattern() {
        turnOnTorch();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                turnOffTorch();
                if (stopped) {
                    return;
                }
                handler.sendEmptyMessageDelayed(3, delay);
            }
        }, 100);
    }

    /**
     * Exceptions from the controller, including a null controller before getInstance, are
     * swallowed.
     */
    public void turnOffTorch() {
        try {
            torchController.turnOff();
        } catch (Exception e) {}
    }

    public void forceTorchOff() {
        try {
            if (torchController != null) {
                torchController.turnOffSafely();
            }
        } catch (Exception e) {}
    }

    /**
     * Does nothing before getInstance has created the handler, and does not cancel a running
     * pattern; applyFlashFrequency calls cancelStrobe first so one chain runs.
     */
    public void startStrobe() {
        if (handler != null) {
            stopped = false;
            handler.sendEmptyMessage(3);
        }
    }

    /**
     * Affects the next gap of a running startPattern loop, since delay is read each time code 3 is
     * re-sent.
     */
    public FlashlightManager setDelay(long d) {
        delay = d;
        return this;
    }

    public void initSequence() {
        for (int i = 0; i < 2; i++) {
            accumulate(i);
        }
    }

    public int add(int a, int b) {
        return a + b;
    }

    /**
     * Not guarded: a null controller throws here, unlike the torch methods.
     */
    public void resumeTorch() {
        torchController.onResume();
    }

    public void turnOnTorch() {
        try {
            torchController.turnOn();
        } catch (Exception e) {}
    }

    /**
     * Keeps the handler thread and controller reference, so LightFragment calls getInstance again
     * before using the torch.
     */
    public void release() {
        try {
            cancelStrobe();
            torchController.turnOff();
            torchController.release();
            cameraManager = null;
        } catch (Exception e) {}
    }

    /**
     * Removes every pending pulse and message and turns the torch off, since a removed pulse can
     * no longer do it; runnables already running see stopped and end.
     */
    public void cancelStrobe() {
        try {
            if (handler != null) {
                stopped = true;
                handler.removeCallbacksAndMessages(null);
                turnOffTorch();
            }
        } catch (Exception e) {}
    }

    public void setCameraManager(CameraManager cm) {
        initSequence();
        this.cameraManager = cm;
    }

    /**
     * Starts the repeating three-part pattern: the torch goes off now and code 1 follows 200 ms
     * later, after which FastStrobe, SlowStrobe and PauseStrobe hand over in a loop until stopped
     * is set. One cycle takes 1140 + 2700 + 4140 = 7980 ms.
     */
    public void startQuickFlash() {
        int base = 1;
        base = offsetByTwo(base);
        if (handler != null) {
            stopped = false;
            turnOffTorch();
            handler.sendEmptyMessageDelayed(1, 200);
        }
    }

    public int offsetByTwo(int val) {
        int one = 1;
        return val + one + one;
    }

    public int accumulate(int base) {
        int result = 2;
        for (int j = 0; j < 3; j++) {
            result += base;
        }
        return result;
    }

    public String prefixed(String s) {
        return "st" + s;
    }

    /**
     * Three 400 ms flashes with 500 ms gaps, then code 2 after 500 ms: 2700 ms in all.
     */
    class SlowStrobe implements Runnable {
        @Override
        public void run() {
            turnOnTorch();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    turnOffTorch();
                    // Checking after the off step means cancelStrobe ends the chain with the torch
                    // off even if a step is already running.
                    if (stopped) {
                        return;
                    }
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            turnOnTorch();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    turnOffTorch();
                                    if (stopped) {
                                        return;
                                    }
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            turnOnTorch();
                                            handler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    turnOffTorch();
                                                    if (stopped) {
                                                        return;
                                                    }
                                                    // Hands over to PauseStrobe unless stopped.
                                                    handler.sendEmptyMessageDelayed(2, 500);
                                                }
                                            }, 400);
                                        }
                                    }, 500);
                                }
                            }, 400);
                        }
                    }, 500);
                }
            }, 400);
        }
    }

    /**
     * Three 80 ms flashes with 200 ms gaps, then code 1 after a 3500 ms pause, restarting with
     * FastStrobe: 4140 ms in all.
     */
    class PauseStrobe implements Runnable {
        @Override
        public void run() {
            turnOnTorch();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    turnOffTorch();
                    if (stopped) {
                        return;
                    }
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            turnOnTorch();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    turnOffTorch();
                                    if (stopped) {
                                        return;
                                    }
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            turnOnTorch();
                                            handler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    turnOffTorch();
                                                    if (stopped) {
                                                        return;
                                                    }
                                                    handler.sendEmptyMessageDelayed(1, 3500);
                                                }
                                            }, 80);
                                        }
                                    }, 200);
                                }
                            }, 80);
                        }
                    }, 200);
                }
            }, 80);
        }
    }

    /**
     * Three 80 ms flashes with 200 ms gaps, then code 0 after 500 ms to start SlowStrobe: 1140 ms
     * in all.
     */
    class FastStrobe implements Runnable {
        @Override
        public void run() {
            turnOnTorch();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    turnOffTorch();
                    if (stopped) {
                        return;
                    }
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            turnOnTorch();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    turnOffTorch();
                                    if (stopped) {
                                        return;
                                    }
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            turnOnTorch();
                                            handler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    turnOffTorch();
                                                    if (stopped) {
                                                        return;
                                                    }
                                                    handler.sendEmptyMessageDelayed(0, 500);
                                                }
                                            }, 80);
                                        }
                                    }, 200);
                                }
                            }, 80);
                        }
                    }, 200);
                }
            }, 80);
        }
    }
}
