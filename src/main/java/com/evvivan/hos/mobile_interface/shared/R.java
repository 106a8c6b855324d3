package com.evvivan.hos.mobile_interface.shared;

public final class R {
    private R() {
    }
}
