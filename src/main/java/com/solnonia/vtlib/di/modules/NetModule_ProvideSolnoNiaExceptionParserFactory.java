/*
 * Supplies NetModule's SolnoNiaExceptionParser to Dagger through a stateless factory. create()
 * returns one shared factory, and get() calls the static provide method. That method throws
 * NullPointerException if NetModule returns null.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.api.serializer.SolnoNiaExceptionParser;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetModule_ProvideSolnoNiaExceptionParserFactory implements Factory<SolnoNiaExceptionParser> {
  @Override
  public SolnoNiaExceptionParser get() {
    return provideSolnoNiaExceptionParser();
  }

  public static NetModule_ProvideSolnoNiaExceptionParserFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SolnoNiaExceptionParser provideSolnoNiaExceptionParser() {
    return Preconditions.checkNotNullFromProvides(NetModule.provideSolnoNiaExceptionParser());
  }

  /**
   * Holder idiom: the JVM creates INSTANCE once, on first use, and thread-safely.
   */
  private abstract static class InstanceHolder {
    private static final NetModule_ProvideSolnoNiaExceptionParserFactory INSTANCE = new NetModule_ProvideSolnoNiaExceptionParserFactory();
  }
}
