package com.elveza.emlive.home.presenter.impl;

/**
 * The module's visit counts under the name the show's screens use: the stats manager's
 * HomeStatsTracker.
 */
public class HomeStatsTracker extends com.elveza.emlive.home.manager.stats.HomeStatsTracker {
}
