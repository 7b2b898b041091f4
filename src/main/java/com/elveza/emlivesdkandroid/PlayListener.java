package com.elveza.emlivesdkandroid;

public interface PlayListener {
}
