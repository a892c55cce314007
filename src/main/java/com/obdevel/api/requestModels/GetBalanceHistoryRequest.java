package com.obdevel.api.requestModels;

/**
 * The from and to strings are sent as given, with no format check.
 */
public class GetBalanceHistoryRequest extends BaseRequest {
    private final String from, to;

    public GetBalanceHistoryRequest(String from, String to) {
        this.from = from;
        this.to = to;
    }
}
