package com.fyber.requesters;

// Stand-in for Fyber's RequestError: a failed request (never, here).
public class RequestError {
    RequestError() {
    }
}
