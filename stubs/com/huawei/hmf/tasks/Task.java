// Stand-in for the Huawei task library's Task (not served by any registry): whether the task succeeded, its result or its failure.
package com.huawei.hmf.tasks;

public abstract class Task<T> {
    public abstract boolean isSuccessful();

    public abstract T getResult();

    public abstract Exception getException();
}
