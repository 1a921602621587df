package com.velnetec.rasnal.model;

/**
 * Server answer carrying the users whose blocked flag changed.
 */
public class BlockResponseModel extends ResponseModel<BlockModel> {
}
