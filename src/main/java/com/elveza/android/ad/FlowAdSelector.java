package com.elveza.android.ad;

import com.elveza.sdk.home.bean.BaseFlowItem;

import java.util.List;
import java.util.Random;

/**
 * 同一位置有多个固定条目（广告轮播）时选出一个展示：带权重的按权重随机，其余各占权重 1
 */
public class FlowAdSelector {

    private static final Random random = new Random();

    /**
     * @return 选中的条目；候选为空时为 null
     */
    public static BaseFlowItem select(List<BaseFlowItem> candidates) {
        if (candidates == null || candidates.isEmpty()) {
            return null;
        }
        if (candidates.size() == 1) {
            return candidates.get(0);
        }
        int weightSum = 0;
        for (BaseFlowItem item : candidates) {
            weightSum += weightOf(item);
        }
        if (weightSum <= 0) {
            return candidates.get(random.nextInt(candidates.size()));
        }
        // Each item owns a slice of [0, weightSum) as wide as its weight.
        int n = random.nextInt(weightSum);
        int idx = 0;
        for (BaseFlowItem item : candidates) {
            int weight = weightOf(item);
            if (idx <= n && n < idx + weight) {
                return item;
            }
            idx += weight;
        }
        return candidates.get(candidates.size() - 1);
    }

    private static int weightOf(BaseFlowItem item) {
        if (item instanceof WeightedAd) {
            return Math.max(0, ((WeightedAd) item).weight());
        }
        return 1;
    }
}
