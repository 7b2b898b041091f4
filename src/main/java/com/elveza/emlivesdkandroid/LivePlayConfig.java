package com.elveza.emlivesdkandroid;

public class LivePlayConfig {
}
