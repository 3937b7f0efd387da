package util.pool;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import util.objectpool.FixedSizePool;
import util.objectpool.ObjectPool;

/**
 * 使用合理的默认值静态创建各种类型的池的工具类。
 */
public final class Pools {
  public interface Poolable {
    StateVerifier getStateVerifier();
  }

  public static final Resetter<Object> nopResetter =
      new Resetter<Object>() {
        @Override
        public void reset(Object object) {}
      };

  public static <T> ObjectPool<T> createPoolWithResetter(
          ObjectPool<T> pool, Factory<T> factory, Resetter<T> resetter) {
    return new FactoryPool<>(pool, factory, resetter);
  }

  public static <T> Resetter<T> getNopResetter() {
    // The unchecked cast cannot fail at use, because reset ignores its argument for any T.
    @SuppressWarnings("unchecked")
    Resetter<T> result = (Resetter<T>) nopResetter;
    return result;
  }

  /**
   * 返回一个容量不超过 {@code maxSize} 个对象的池。
   *
   * @param maxSize The maximum number of objects the pool will hold.
   * @see #createPool(ObjectPool, Factory)
   */
  public static <T extends Poolable> ObjectPool<T> createBoundedPool(int maxSize, Factory<T> factory) {
    // Only Poolable types fit here, and the resetter does nothing.
    return createPool(new FixedSizePool<T>(maxSize), factory);
  }

  /**
   * 返回一个容量为 20 的列表池，回收时清空列表。
   */
  public static <T> ObjectPool<List<T>> createDefaultListPool() {
    return createListPool(20);
  }

  /**
   * 返回一个容量不超过 {@code maxSize} 的列表池，回收时清空列表。
   */
  public static <T> ObjectPool<List<T>> createListPool(int maxSize) {
    return createPoolWithResetter(
        new FixedSizePool<List<T>>(maxSize),
        new Factory<List<T>>() {
          @Override
          public List<T> create() {
            return new ArrayList<>();
          }
        },
        new Resetter<List<T>>() {
          @Override
          public void reset(List<T> list) {
            // Lists come back empty whether new or reused, since each is cleared on release.
            list.clear();
          }
        });
  }

  public static <T extends Poolable> ObjectPool<T> createPool(ObjectPool<T> pool, Factory<T> factory) {
    return createPoolWithResetter(pool, factory, Pools.<T>getNopResetter());
  }

  /**
   * 包装另一个池：池为空时用 {@link Factory} 创建对象，回收前用 {@link Resetter} 重置。
   *
   * @param <T> The type of object held by the pool.
   * @see Factory
   * @see Resetter
   */
  public static final class FactoryPool<T> implements ObjectPool<T> {

    public final Factory<T> factory;
    public final ObjectPool<T> delegate;
    public final Resetter<T> resetter;

    public FactoryPool(ObjectPool<T> delegate, Factory<T> factory, Resetter<T> resetter) {
      this.delegate = delegate;
      this.factory = factory;
      this.resetter = resetter;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T acquire() {
      T result = delegate.acquire();
      // A null from the delegate means it holds nothing, so the factory makes a fresh object.
      if (result == null) {
        result = factory.create();
        // The verbose check comes first so the message is built only when the tag is enabled.
        if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
          Log.v("FactoryPools", "Created new " + result.getClass());
        }
      }
      // Poolable objects are flagged live again on every acquire, whether reused or newly made.
      if (result instanceof Poolable) {
        ((Poolable) result).getStateVerifier().setRecycled(false /*isRecycled*/);
      }
      return result;
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean release(T instance) {
      // The instance is flagged recycled and reset before it goes to the delegate. So even when
      // the delegate refuses it and returns false, it has already been reset and flagged.
      if (instance instanceof Poolable) {
        ((Poolable) instance).getStateVerifier().setRecycled(true /*isRecycled*/);
      }
      resetter.reset(instance);
      return delegate.release(instance);
    }
  }

  /**
   * Used to create new instances of a class to go into a pool.
   *
   * @param <T> The type of object to be created.
   */
  public interface Factory<T> {
    T create();
  }

  /**
   * Used to implement optional resetting of an object before it is released back into the pool.
   *
   * @param <T> The type of object that can be reset.
   */
  public interface Resetter<T> {
    void reset(T object);
  }
}
