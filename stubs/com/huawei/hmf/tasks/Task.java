// Stand-in for the Huawei task library's Task (not served by any registry): b() isSuccessful, d() getResult, e() getException.
package com.huawei.hmf.tasks;

public abstract class Task<T> {
    public abstract boolean b();

    public abstract T d();

    public abstract Exception e();
}
