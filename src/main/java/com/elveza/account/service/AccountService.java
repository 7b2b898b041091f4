package com.elveza.account.service;

/**
 * 启动模块(LauncherModule)以此类型注册的账户服务, 其他模块经 ModuleRouter 按此类型取得它。
 */
public interface AccountService {
}
