/*
 * Serializable base for emma start parameters: a page path plus a query object whose type each
 * subclass fixes, such as ElribexStartParams; EmmaLauncher.setParams turns an instance into JSON.
 */
package com.elveza.android.hybrid.api.emma.bean;

import java.io.Serializable;

public class EmmaStartParams<T extends EmmaStartParams.EmmaStartParamsQuery> implements Serializable {

    private final String path;
    protected final T query;

    protected EmmaStartParams(String path, T query) {
        this.path = path;
        this.query = query;
    }

    public static class EmmaStartParamsQuery implements Serializable {
    }
}
