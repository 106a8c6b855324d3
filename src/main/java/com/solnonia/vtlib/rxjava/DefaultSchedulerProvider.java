package com.solnonia.vtlib.rxjava;

/**
 * Has no members, so instances carry no state or behaviour.
 */
public final class DefaultSchedulerProvider {

}
