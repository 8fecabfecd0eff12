package com.bumptech.glide.r.m;

/**
 * The recycled state of a pooled object, which a_2's pools set as the object leaves and re-enters
 * a pool. (Glide's own StateVerifier keeps its setter package-private to Glide's pools.)
 */
public class c_2 {
  volatile boolean a;

  public void b(boolean isRecycled) {
    a = isRecycled;
  }
}
