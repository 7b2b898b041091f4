package com.elveza.orm;

/**
 * A fault of the ORM's table, view and trigger set-up or of one of its statements.
 */
public class EmOrmException extends RuntimeException {

    public EmOrmException(String message) {
        super(message);
    }

    public EmOrmException(String message, Throwable cause) {
        super(message, cause);
    }
}
