/*
 * Gives an Rx stream a replay-last-value behaviour: each subscriber first gets the most recent
 * item, then live items from one shared upstream subscription. apply() puts a LastValueCache in
 * front of share(), so that single subscription records every item. The Observable and Flowable
 * wrappers wrap each subscriber. The Observer variant replays the cached item right after
 * onSubscribe. The Subscriber variant waits for the first non-zero request. Termination clears the
 * cache. Disposing without termination keeps the value, so a later subscriber still gets it.
 */
package app.rx.cache;

import androidx.annotation.NonNull;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

/**
 * Caches last value.
 *
 * @param <T> Type of cached value.
 */
public final class LastValueTransformer<T> implements ObservableTransformer<T, T>, FlowableTransformer<T, T> {

  /**
   * One shared instance serves every type: the transformer holds no value itself, and each call to
   * apply creates a fresh cache.
   */
  private static final LastValueTransformer<Object> INSTANCE = new LastValueTransformer<>();

  public static <T> LastValueTransformer<T> getInstance() {
    return (LastValueTransformer<T>) INSTANCE;
  }

  private LastValueTransformer() {
  }

  @Override public Flowable<T> apply(Flowable<T> upstream) {
    final LastValueCache<T> cache = new LastValueCache<>();
    // doOnEach must come before share() so the cache sees each item once through the shared
    // subscription, not once per subscriber. The wrapper gets that same cache, so replays read
    // what this stream last delivered.
    return new LastValueFlowable<T>(upstream.doOnEach(cache).share(), cache);
  }

  @Override public Observable<T> apply(Observable<T> upstream) {
    final LastValueCache<T> cache = new LastValueCache<>();
    return new LastValueObservable<T>(upstream.doOnEach(cache).share(), cache);
  }

  /**
   * Gets every upstream signal through doOnEach and only records items. Its subscribe hooks are
   * empty because it never asks for demand or disposes anything.
   */
  public static final class LastValueCache<T> implements Observer<T>, Subscriber<T> {

    /**
     * Volatile because the upstream thread writes it while subscribing threads read it; null means
     * there is nothing to replay.
     */
    public volatile T value;

    @Override public void onSubscribe(@NonNull Disposable disposable) {
    }

    @Override public void onSubscribe(@NonNull Subscription subscription) {
    }

    @Override public void onNext(@NonNull T t) {
      value = t;
    }

    @Override public void onError(@NonNull Throwable e) {
      value = null; // Clear the cached value on termination.
    }

    @Override public void onComplete() {
      value = null; // Clear the cached value on termination.
    }
  }

  public static final class LastValueObservable<T> extends Observable<T> {

    private final Observable<T> source;

    private final LastValueCache<T> cache;

    public LastValueObservable(Observable<T> source, LastValueCache<T> cache) {
      this.source = source;
      this.cache = cache;
    }

    @Override public void subscribeActual(@NonNull Observer<? super T> observer) {
      // Each subscription to the shared source gets its own wrapper, but all wrappers read the one
      // cache built in apply().
      source.subscribe(new LastValueObserver<T>(observer, cache));
    }
  }

  public static final class LastValueFlowable<T> extends Flowable<T> {

    private final Flowable<T> source;

    private final LastValueCache<T> cache;

    public LastValueFlowable(Flowable<T> source, LastValueCache<T> cache) {
      this.source = source;
      this.cache = cache;
    }

    @Override public void subscribeActual(@NonNull Subscriber<? super T> subscriber) {
      // Same per-subscriber wrapping as the Observable case; replay here is tied to demand, not to
      // onSubscribe.
      source.subscribe(new LastValueSubscriber<T>(subscriber, cache));
    }
  }

  public static final class LastValueObserver<T> implements Observer<T> {

    private final Observer<? super T> downstream;
    private final LastValueCache<T> cache;

    public LastValueObserver(Observer<? super T> downstream, LastValueCache<T> cache) {
      this.downstream = downstream;
      this.cache = cache;
    }

    @Override public void onSubscribe(@NonNull Disposable disposable) {
      downstream.onSubscribe(disposable);
      // The value is read once into a local so the null check and the emission use the same item.
      // Replay comes after forwarding onSubscribe because downstream must see onSubscribe before
      // any onNext.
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

  /**
   * Passes itself downstream as the Subscription so it can answer the first demand with the cached
   * value before passing requests upstream.
   */
  public static final class LastValueSubscriber<T> implements Subscriber<T>, Subscription {

    private final Subscriber<? super T> downstream;
    private final LastValueCache<T> cache;

    private Subscription subscription;

    private boolean firstRequest = true;

    public LastValueSubscriber(Subscriber<? super T> downstream, LastValueCache<T> cache) {
      this.downstream = downstream;
      this.cache = cache;
    }

    @Override public void onSubscribe(@NonNull Subscription subscription) {
      this.subscription = subscription;
      downstream.onSubscribe(this);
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

    @Override public void request(long n) {
      if (n == 0) {
        return; // Zero demand is ignored.
      }
      // Only the first non-zero request can replay. With a cached item and n = 3, the item is
      // emitted and 2 is requested upstream. With n = 1, nothing is requested and later calls
      // forward in full. Long.MAX_VALUE means unbounded demand, so it is never decremented.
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
