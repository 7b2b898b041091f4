package com.elveza.emlive.svod;

public interface SocialDetailView {
}
