package com.solnonia.vtlib.exceptions;

/**
 * Has no members. It exists only as ErrorCode's static Companion instance.
 */
public final class ErrorCode$Companion {
}
