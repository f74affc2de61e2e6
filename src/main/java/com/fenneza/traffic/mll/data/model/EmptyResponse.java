/*
 * Reply with no fields beyond the inherited code and message.
 */
package com.fenneza.traffic.mll.data.model;

public class EmptyResponse extends BaseResponse {
}
