/*
 * Writes a Coil ImageLoader into a DvirPointFinishFragment's non-private imageLoader field, with
 * no null check.
 */
package com.solnonia.vtlib.form.perform;

import coil.ImageLoader;

import dagger.MembersInjector;

public abstract class DvirPointFinishFragment_MembersInjector implements MembersInjector<DvirPointFinishFragment> {
  public static void injectImageLoader(DvirPointFinishFragment instance, ImageLoader imageLoader) {
    instance.imageLoader = imageLoader;
  }
}
