// Stand-in for the ad service's SDK: the reward handed to onRewarded.
package com.google.android.gms.ads.reward;

/**
 * Carries no type or amount here, unlike the SDK's RewardItem, which gives them through getType
 * and getAmount.
 */
public class RewardItem {
}
