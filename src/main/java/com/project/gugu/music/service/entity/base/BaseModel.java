/*
 * Generic response wrapper with getters only; T is the type of the data field, fixed by whoever
 * declares the wrapper.
 */
package com.project.gugu.music.service.entity.base;

/**
 * The backend's response envelope: {"status":"1","errorMsg":"","data":…}; status "1" means success.
 */
public class BaseModel<T> {
    private String status;
    private String errorMsg;
    private T data;

    public String getStatus() {
        return status;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public T getData() {
        return data;
    }
}
