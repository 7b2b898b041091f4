package com.elveza.emlive.song.view;

public interface MySongView {
}
