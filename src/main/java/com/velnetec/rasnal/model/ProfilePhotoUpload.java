/*
 * Three public String fields (file type, photo and user id) that are written directly, without
 * accessors.
 */
package com.velnetec.rasnal.model;

public class ProfilePhotoUpload {

     public String FileType,ProfilePhoto,UserId;

}
