// Stand-in for Glide's Request under its short name (no registry serves this name): a Request that hands on to the one Glide made, and counts as equal to it.
package com.bumptech.glide.request;

import com.bumptech.glide.request.Request;


public final class b_2 implements Request {
    private final Request request;

    private b_2(Request request) {
        this.request = request;
    }

    /** The short-named form of {@code request} (null stays null). */
    public static b_2 of(Request request) {
        if (request == null || request instanceof b_2) {
            return (b_2) request;
        }
        return new b_2(request);
    }

    static Request unwrap(Object o) {
        return o instanceof b_2 ? ((b_2) o).request : (Request) o;
    }

    @Override
    public void begin() {
        request.begin();
    }

    @Override
    public void clear() {
        request.clear();
    }

    @Override
    public boolean isRunning() {
        return request.isRunning();
    }

    @Override
    public boolean isComplete() {
        return request.isComplete();
    }

    @Override
    public boolean isResourceSet() {
        return request.isResourceSet();
    }

    @Override
    public boolean isCleared() {
        return request.isCleared();
    }

    @Override
    public boolean isFailed() {
        return request.isFailed();
    }

    @Override
    public void recycle() {
        request.recycle();
    }

    @Override
    public boolean isEquivalentTo(Request other) {
        return request.isEquivalentTo(other instanceof b_2 ? ((b_2) other).request : other);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Request && request.equals(unwrap(o));
    }

    @Override
    public int hashCode() {
        return request.hashCode();
    }
}
