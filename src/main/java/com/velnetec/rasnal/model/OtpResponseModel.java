package com.velnetec.rasnal.model;

/**
 * Server answer carrying the matched one-time code.
 */
public class OtpResponseModel extends ResponseModel<OtpModel> {
}
