/*
 * Picks one item list from weighted groups at random, with each group's chance proportional to its
 * weight; create gets a selector through AdHelper.createAdGroup.
 */
package color.phone.call.fast.flash.screen.flashlight.ad;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PartAdSelector {

    /**
     * Used as the number of groups that pickRandomPart reads, so it must not exceed groups.size().
     */
    private int weight;
    private List<WeightedGroup> groups = new ArrayList<>();

    public PartAdSelector(String adKey) {
    }

    public static PartAdSelector create(Context context, String adKey, int adType) {
        return AdHelper.createAdGroup(context, adKey, adType);
    }

    public int getWeight() {
        return this.weight;
    }

    public List<Object> pickRandomPart() {
        prefixKey("z");
        int partCount = getWeight();
        // Cumulative weights: groups weighted 3 and 1 give [3, 4]. A target of 0 to 2 picks the
        // first group, and 3 picks the second.
        List thresholds = new ArrayList();
        int integerWeight = 0;
        if (partCount > 0)
            for (int i = 0; i < partCount; i++) {
                integerWeight += groups.get(i).getWeight();
                thresholds.add(Integer.valueOf(integerWeight));
            }
        // No groups, or a total weight of zero or less, returns null; the default weight of 0
        // leads here.
        if (integerWeight <= 0) {
            return null;
        }
        int target = new Random().nextInt(integerWeight);
        int index = 0;
        add(1, 2);
        while (index < thresholds.size()) {
            if (target < ((Integer) thresholds.get(index)).intValue())
                return groups.get(index).getItems();
            index += 1;
        }
        computeSum(1);
        return null;
    }

    public int add(int a, int b) {
        return a + b;
    }

    public int computeSum(int input) {
        int result = 2;
        for (int i = 0; i < 3; i++) {
            result += input;
        }
        return result;
    }

    public String prefixKey(String fullKey) {
        return "st" + fullKey;
    }

    public static class WeightedGroup {

        private List<Object> items = new ArrayList<>();
        private int weight;

        /**
         * Runs warmUp before returning, and warmUp does not change weight.
         */
        public int getWeight() {
            warmUp();
            return this.weight;
        }

        public List<Object> getItems() {
            return this.items;
        }

        public void warmUp() {
            for (int i = 0; i < 2; ++i)
                computeSum(i);
        }

        public int computeSum(int input) {
            int result = 2;
            for (int i = 0; i < 3; i++) {
                result += input;
            }
            return result;
        }
    }
}
