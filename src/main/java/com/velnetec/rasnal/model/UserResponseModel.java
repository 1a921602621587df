package com.velnetec.rasnal.model;

/**
 * Server answer carrying a list of users.
 */
public class UserResponseModel extends ResponseModel<UserModel> {
}
