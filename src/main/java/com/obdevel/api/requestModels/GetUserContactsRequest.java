package com.obdevel.api.requestModels;

/**
 * DataBaseService starts from the page saved in preferences and goes up from there.
 */
public class GetUserContactsRequest extends BaseRequest {
    private final int page;
    public GetUserContactsRequest(int page) {
        this.page = page;
    }
}
