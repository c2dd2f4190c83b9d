package com.melvilor.basemodel.base;

/**
 * Standard response wrapper: a code, a message and the data.
 */
public class BaseRespBean<T> {
    /**
     * Gson fills these by name. A key missing from the JSON leaves the field's default, 0 or null.
     */
    public int code;
    public String msg;
    public T data;
}
