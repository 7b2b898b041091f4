package com.elveza.service.guba.api;

/**
 * The same request entry under the name some screens import: all of it is
 * com.elveza.service.guba.manager.GubaRequestManager, reached through getInstance().
 */
public class GubaRequestManager extends com.elveza.service.guba.manager.GubaRequestManager {
    private GubaRequestManager() {
    }
}
