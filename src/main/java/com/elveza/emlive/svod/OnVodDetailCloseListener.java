package com.elveza.emlive.svod;

public class OnVodDetailCloseListener {
}
