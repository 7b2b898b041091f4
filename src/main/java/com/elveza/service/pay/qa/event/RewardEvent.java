/*
 * Marks reward results as their own ResultPoster type for event subscribers.
 */
package com.elveza.service.pay.qa.event;

import com.elveza.android.network.connect.ResultPoster;

public class RewardEvent extends ResultPoster {
}
