package com.vungle.warren.error;

// Stand-in for Vungle's VungleException.
public class VungleException extends Exception {
}
