package com.elveza.bus.key;

public final class TypedKey<I, O> {
    private Class<I> inputClass;
    private Class<O> outputClass;

    public TypedKey(Class<I> inputClass, Class<O> outputClass) {
        this.inputClass = inputClass;
        this.outputClass = outputClass;
    }

    /**
     * Class.cast throws ClassCastException on a type mismatch. Null always passes, and it is the
     * only value a Void side accepts.
     */
    public I castInput(Object o) {
        return inputClass.cast(o);
    }

    public O castOutput(Object o) {
        return outputClass.cast(o);
    }
}
