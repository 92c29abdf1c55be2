package app.rx.cache;

import androidx.annotation.NonNull;

import c9.c_2;
import id.d_2;
import id.e_2;
import io.reactivex.b0_2;
import io.reactivex.h0_2;
import io.reactivex.i0_2;
import io.reactivex.l_2;
import io.reactivex.r_2;

/**
 * Caches last value.
 *
 * @param <T> Type of cached value.
 */
public final class LastValueTransformer<T> implements h0_2<T, T>, r_2<T, T> {

  /**
   * One shared instance serves every type: the transformer holds no value itself, and each call to
   * a or b creates a fresh cache.
   */
  private static final LastValueTransformer<Object> INSTANCE = new LastValueTransformer<>();

  /**
   * The unchecked cast is harmless because INSTANCE keeps no state of type T.
   */
  public static <T> LastValueTransformer<T> getInstance() {
    return (LastValueTransformer<T>) INSTANCE;
  }

  private LastValueTransformer() {
  }

  @Override public l_2<T> a(l_2<T> upstream) {
    // One cache per application: every subscriber to the returned stream reads this same cache.
    final LastValueCache<T> cache = new LastValueCache<>();
    return new LastValueFlowable<T>(upstream.c2(cache).L5(), cache);
  }

  @Override public b0_2<T> b(b0_2<T> upstream) {
    final LastValueCache<T> cache = new LastValueCache<>();
    return new LastValueObservable<T>(upstream.U1(cache).h5(), cache);
  }

  /**
   * Null in value means nothing is cached. The volatile field lets a subscriber on another thread
   * read the latest value written by onNext.
   */
  public static final class LastValueCache<T> implements i0_2<T>, d_2<T> {

    public volatile T value;

    @Override public void e(@NonNull c_2 disposable) {
    }

    @Override public void i(@NonNull e_2 subscription) {
    }

    @Override public void onNext(@NonNull T t) {
      value = t;
    }

    /**
     * Termination drops the value so later subscribers get no replay from a finished stream.
     */
    @Override public void onError(@NonNull Throwable e) {
      value = null; // Clear the cached value on termination.
    }

    @Override public void onComplete() {
      value = null; // Clear the cached value on termination.
    }
  }

  public static final class LastValueObservable<T> extends b0_2<T> {

    private final b0_2<T> source;

    private final LastValueCache<T> cache;

    public LastValueObservable(b0_2<T> source, LastValueCache<T> cache) {
      this.source = source;
      this.cache = cache;
    }

    @Override public void H5(@NonNull i0_2<? super T> observer) {
      source.a(new LastValueObserver<T>(observer, cache));
    }
  }

  public static final class LastValueFlowable<T> extends l_2<T> {

    private final l_2<T> source;

    private final LastValueCache<T> cache;

    public LastValueFlowable(l_2<T> source, LastValueCache<T> cache) {
      this.source = source;
      this.cache = cache;
    }

    @Override public void m6(@NonNull d_2<? super T> subscriber) {
      source.n(new LastValueSubscriber<T>(subscriber, cache));
    }
  }

  public static final class LastValueObserver<T> implements i0_2<T> {

    private final i0_2<? super T> downstream;
    private final LastValueCache<T> cache;

    public LastValueObserver(i0_2<? super T> downstream, LastValueCache<T> cache) {
      this.downstream = downstream;
      this.cache = cache;
    }

    /**
     * The disposable goes downstream before the replay, so the observer holds its handle before
     * its first onNext.
     */
    @Override public void e(@NonNull c_2 disposable) {
      downstream.e(disposable);
      final T value = cache.value;
      if (value != null) {
        downstream.onNext(value);
      }
    }

    @Override public void onNext(@NonNull T t) {
      downstream.onNext(t);
    }

    @Override public void onError(@NonNull Throwable t) {
      downstream.onError(t);
    }

    @Override public void onComplete() {
      downstream.onComplete();
    }
  }

  public static final class LastValueSubscriber<T> implements d_2<T>, e_2 {

    private final d_2<? super T> downstream;
    private final LastValueCache<T> cache;

    private e_2 subscription;

    private boolean firstRequest = true;

    public LastValueSubscriber(d_2<? super T> downstream, LastValueCache<T> cache) {
      this.downstream = downstream;
      this.cache = cache;
    }

    /**
     * Downstream gets this wrapper rather than the raw subscription, so its first demand passes
     * through request and can trigger the replay.
     */
    @Override public void i(@NonNull e_2 subscription) {
      this.subscription = subscription;
      downstream.i(this);
    }

    @Override public void onNext(T t) {
      downstream.onNext(t);
    }

    @Override public void onError(Throwable t) {
      downstream.onError(t);
    }

    @Override public void onComplete() {
      downstream.onComplete();
    }

    /**
     * The replay happens once, on the first non-zero request. Example: request(3) with a cached
     * value emits it and asks upstream for 2; request(1) emits it and asks upstream for nothing.
     * Long.MAX_VALUE stays unbounded.
     */
    @Override public void request(long n) {
      if (n == 0) {
        return; // Zero demand is ignored.
      }
      if (firstRequest) {
        firstRequest = false;
        final T cachedValue = cache.value;
        if (cachedValue != null) {
          downstream.onNext(cachedValue);
          // The replayed value uses up one unit of bounded demand.
          if (n != Long.MAX_VALUE && --n == 0) {
            return;
          }
        }
      }

      // Forward the remaining demand upstream.

      subscription.request(n);
    }

    @Override public void cancel() {
      subscription.cancel();
    }
  }
}
