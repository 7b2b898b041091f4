package com.elveza.emlive.svod;

public interface RewardCallback {
}
