package com.velnetec.rasnal.model;

/**
 * Server answer carrying a list of notifications.
 */
public class NotificationResponse extends ResponseModel<NotificationModel> {
}
