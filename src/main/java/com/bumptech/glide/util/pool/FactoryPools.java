package com.bumptech.glide.util.pool;

import android.util.Log;

import androidx.core.util.Pools.Pool;
import androidx.core.util.Pools.SynchronizedPool;

import java.util.ArrayList;
import java.util.List;

/**
 * Factory methods for building pools.
 */
public final class FactoryPools {
  /**
   * One shared no-op resetter serves every pool built without one, cast to the needed type in emptyResetter().
   */
  private static final Resetter<Object> EMPTY_RESETTER =
      new Resetter<Object>() {
        @Override
        public void reset(Object object) {
          // Do nothing.
        }
      };

  /**
   * Poolable objects get the shared no-op resetter, because FactoryPool already sets their
   * recycled flag on acquire and release.
   */
  private static <T extends Poolable> Pool<T> build(
      Pool<T> pool, Factory<T> factory) {
    return build(pool, factory, FactoryPools.<T>emptyResetter());
  }

  private static <T> Pool<T> build(
      Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
    return new FactoryPool<>(pool, factory, resetter);
  }

  @SuppressWarnings("unchecked")
  private static <T> Resetter<T> emptyResetter() {
    // This unchecked cast holds for every T because the shared resetter accepts any object and
    // does nothing with it.
    return (Resetter<T>) EMPTY_RESETTER;
  }

  /**
   * Returns a pool of the given size that uses the factory to create a new object when it is
   * empty.
   */
  public static <T extends Poolable> Pool<T> threadSafe(
      int size, Factory<T> factory) {
    // SynchronizedPool locks only its own acquire and release. FactoryPool adds no lock, so two
    // threads finding the pool empty may each build a new object.
    return build(new SynchronizedPool<T>(size), factory);
  }

  /**
   * @see #threadSafeList(int)
   */
  public static <T> Pool<List<T>> threadSafeList() {
    // Defaults to a backing pool of size 20.
    return threadSafeList(20);
  }

  /**
   * @param size The size passed to the backing pool.
   */
  public static <T> Pool<List<T>> threadSafeList(int size) {
    return build(
        new SynchronizedPool<List<T>>(size),
        new Factory<List<T>>() {
          @Override
          public List<T> create() {
            return new ArrayList<>();
          }
        },
        new Resetter<List<T>>() {
          @Override
          public void reset(List<T> object) {
            // Lists are cleared on release so a reused list never carries entries from its last
            // user.
            object.clear();
          }
        });
  }

  /**
   * Objects whose recycled state is tracked while they move in and out of a pool.
   */
  public interface Poolable {
    StateVerifier getVerifier();
  }

  /**
   * Interface for resetting objects that are about to be placed in a pool.
   */
  public interface Resetter<T> {
    /**
     * Resets the given object to be used later.
     *
     * @param object the object to reset.
     */
    void reset(T object);
  }

  /**
   * Interface for creating new objects for a pool.
   */
  public interface Factory<T> {
    /**
     * Creates a new instance of the class.
     */
    T create();
  }

  /**
   * Wraps a backing pool so an empty pool falls back to the factory and every released object is
   * reset before it is offered back.
   */
  private static final class FactoryPool<T> implements Pool<T> {
    private final Factory<T> factory;
    private final Resetter<T> resetter;
    private final Pool<T> pool;

    FactoryPool(
        Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
      this.pool = pool;
      this.factory = factory;
      this.resetter = resetter;
    }

    @Override
    public T acquire() {
      // The backing pool returns null when empty; only then is a new object built.
      T result = pool.acquire();
      if (result == null) {
        result = factory.create();
        if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
          Log.v("FactoryPools", "Created new " + result.getClass());
        }
      }
      // Objects that track recycling are marked live on the way out, so their state is correct
      // whether they came from the pool or the factory.
      if (result instanceof Poolable) {
        ((Poolable) result).getVerifier().setRecycled(false /*isRecycled*/);
      }
      return result;
    }

    @Override
    public boolean release(T instance) {
      // Marking the object recycled and resetting it both happen before it goes back, so an object
      // sitting in the pool is always in its reset state.
      if (instance instanceof Poolable) {
        ((Poolable) instance).getVerifier().setRecycled(true /*isRecycled*/);
      }
      // The reset runs even when the backing pool then refuses the object, so a dropped instance
      // is reset too.
      resetter.reset(instance);
      // Returns whatever the backing pool reports, which is false when it is full and keeps
      // nothing.
      return pool.release(instance);
    }
  }
}
