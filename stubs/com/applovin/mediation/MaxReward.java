// Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt here): the reward a user earned.
package com.applovin.mediation;

/**
 * Empty here, while the SDK's MaxReward interface gives a label and an amount.
 */
public class MaxReward {
}
