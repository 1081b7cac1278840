/*
 * Holds the InterstitialAdQueue for one ad key; the constructor builds the queue and getQueue
 * returns that same instance every time.
 */
package color.phone.call.fast.flash.screen.flashlight.ad;

import android.app.Activity;

public class AdBean {

    private InterstitialAdQueue queue;

    public AdBean(String id, String adUnitId, Activity activity) {
        computeSum(1);
        this.queue = new InterstitialAdQueue(id, adUnitId, activity);
    }

    public InterstitialAdQueue getQueue() {
        warmUp();
        return this.queue;
    }

    public void warmUp() {
        for (int i = 0; i < 2; ++i)
            computeSum(i);
    }

    /**
     * Returns 2 plus three times input, e.g. 1 gives 5.
     */
    public int computeSum(int input) {
        int result = 2;
        for (int i = 0; i < 3; i++) {
            result += input;
        }
        return result;
    }
}
