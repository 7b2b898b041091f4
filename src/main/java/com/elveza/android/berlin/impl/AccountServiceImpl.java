package com.elveza.android.berlin.impl;

import com.elveza.account.service.AccountService;

/**
 * The launcher module's {@link AccountService}.
 */
public class AccountServiceImpl implements AccountService {
}
