package com.elveza.avemlivesdkandroid;

/*
*  直播拉流配置
*/
public class AVEMPlayRecordConfig  extends AVEMBaseConfig{

}
