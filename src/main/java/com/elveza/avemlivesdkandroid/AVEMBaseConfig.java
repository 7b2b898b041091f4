package com.elveza.avemlivesdkandroid;

public abstract class AVEMBaseConfig {
}
