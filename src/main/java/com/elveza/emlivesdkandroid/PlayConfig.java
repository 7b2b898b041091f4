package com.elveza.emlivesdkandroid;

public class PlayConfig {
}
