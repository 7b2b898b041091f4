package com.elveza.emlive.svod;

public class SocialScrollListener {
}
