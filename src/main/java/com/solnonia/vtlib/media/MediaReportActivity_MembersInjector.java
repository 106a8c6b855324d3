/*
 * Sets the ImageLoader field of a MediaReportActivity through one static helper that assigns the
 * given reference unchanged.
 */
package com.solnonia.vtlib.media;

import coil.ImageLoader;

import dagger.MembersInjector;

public abstract class MediaReportActivity_MembersInjector implements MembersInjector {
  public static void injectImageLoader(MediaReportActivity instance, ImageLoader imageLoader) {
    instance.imageLoader = imageLoader;
  }
}
