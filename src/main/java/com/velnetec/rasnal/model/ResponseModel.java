package com.velnetec.rasnal.model;

import java.util.ArrayList;

/**
 * Common shape of the server's answers: a status code, a message and a list of data rows.
 */
public class ResponseModel<T> {
    private int Status;
    private String Message;
    private ArrayList<T> Data;

    public int getStatus() {
        return Status;
    }

    public String getMessage() {
        return Message;
    }

    public ArrayList<T> getData() {
        return Data;
    }
}
