/*
 * Plain holder of a notification's user id, subject, description and insertion time.
 * InsertedDateTime has no setter, so nothing outside the class can fill it, and on a newly built
 * instance it stays null.
 */
package com.velnetec.rasnal.model;

/**
 * One notification as the server sends and receives it.
 */
public class NotificationModel {
    private int UserId;
    private String Subject, Description, InsertedDateTime;

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int userId) {
        UserId = userId;
    }

    public String getSubject() {
        return Subject;
    }

    public void setSubject(String subject) {
        Subject = subject;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getInsertedDateTime() {
        return InsertedDateTime;
    }
}
