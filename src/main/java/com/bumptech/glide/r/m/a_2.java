package com.bumptech.glide.r.m;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Factory methods for building pools.
 */
public final class a_2 {
  /**
   * One shared no-op resetter serves every pool built without one, cast to the needed type in c().
   */
  private static final g_2<Object> a =
      new g_2<Object>() {
        @Override
        public void a(Object object) {
          // Do nothing.
        }
      };

  private static <T extends f_2> androidx.core.util.Pools.Pool<T> a(
      androidx.core.util.Pools.Pool<T> pool, d_2<T> factory) {
    return b(pool, factory, a_2.<T>c());
  }

  private static <T> androidx.core.util.Pools.Pool<T> b(
      androidx.core.util.Pools.Pool<T> pool, d_2<T> factory, g_2<T> resetter) {
    return new e_2<>(pool, factory, resetter);
  }

  @SuppressWarnings("unchecked")
  private static <T> g_2<T> c() {
    return (g_2<T>) a;
  }

  /**
   * Returns a pool of the given size that uses the factory to create a new object when it is
   * empty.
   */
  public static <T extends f_2> androidx.core.util.Pools.Pool<T> d(
      int size, d_2<T> factory) {
    return a(new androidx.core.util.Pools.SynchronizedPool<T>(size), factory);
  }

  /**
   * @see #f(int)
   */
  public static <T> androidx.core.util.Pools.Pool<List<T>> e() {
    // Defaults to a backing pool of size 20.
    return f(20);
  }

  /**
   * @param size The size passed to the backing pool.
   */
  public static <T> androidx.core.util.Pools.Pool<List<T>> f(int size) {
    return b(
        new androidx.core.util.Pools.SynchronizedPool<List<T>>(size),
        new d_2<List<T>>() {
          @Override
          public List<T> a() {
            return new ArrayList<>();
          }
        },
        new g_2<List<T>>() {
          @Override
          public void a(List<T> object) {
            // Lists are cleared on release so a reused list never carries entries from its last
            // user.
            object.clear();
          }
        });
  }

  /**
   * Objects whose recycled state is tracked while they move in and out of a pool.
   */
  public interface f_2 {
    c_2 b();
  }

  /**
   * Interface for resetting objects that are about to be placed in a pool.
   */
  public interface g_2<T> {
    /**
     * Resets the given object to be used later.
     *
     * @param object the object to reset.
     */
    void a(T object);
  }

  /**
   * Interface for creating new objects for a pool.
   */
  public interface d_2<T> {
    /**
     * Creates a new instance of the class.
     */
    T a();
  }

  /**
   * Wraps a backing pool so an empty pool falls back to the factory and every released object is
   * reset before it is offered back.
   */
  private static final class e_2<T> implements androidx.core.util.Pools.Pool<T> {
    private final d_2<T> a;
    private final g_2<T> b;
    private final androidx.core.util.Pools.Pool<T> c;

    e_2(
        androidx.core.util.Pools.Pool<T> pool, d_2<T> factory, g_2<T> resetter) {
      this.c = pool;
      this.a = factory;
      this.b = resetter;
    }

    @Override
    public T acquire() {
      // The backing pool returns null when empty; only then is a new object built.
      T result = c.acquire();
      if (result == null) {
        result = a.a();
        if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
          Log.v("FactoryPools", "Created new " + result.getClass());
        }
      }
      // Objects that track recycling are marked live on the way out, so their state is correct
      // whether they came from the pool or the factory.
      if (result instanceof f_2) {
        ((f_2) result).b().b(false /*isRecycled*/);
      }
      return result;
    }

    @Override
    public boolean release(T instance) {
      // Marking the object recycled and resetting it both happen before it goes back, so an object
      // sitting in the pool is always in its reset state.
      if (instance instanceof f_2) {
        ((f_2) instance).b().b(true /*isRecycled*/);
      }
      b.a(instance);
      // Returns whatever the backing pool reports, which is false when it is full and keeps
      // nothing.
      return c.release(instance);
    }
  }
}
