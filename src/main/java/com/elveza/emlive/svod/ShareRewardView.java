package com.elveza.emlive.svod;

public interface ShareRewardView {
}
