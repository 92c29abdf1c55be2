package result;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * A result that comes later, or an error instead: the work runs when then() hands it what to do
 * with the result; an error is dropped.
 */
public class ResultOrError<R, E> {
    public static final Factory Companion = new Factory();

    public static class Factory {
        public <R, E> ResultOrError<R, E> of(Function2<? super Function1<R, Unit>, ? super Function1<E, Unit>, Unit> work) {
            return new ResultOrError<>(work);
        }
    }

    private final Function2<? super Function1<R, Unit>, ? super Function1<E, Unit>, Unit> work;

    private ResultOrError(Function2<? super Function1<R, Unit>, ? super Function1<E, Unit>, Unit> work) {
        this.work = work;
    }

    public void then(Function1<R, Unit> onResult) {
        Function1<E, Unit> dropError = error -> Unit.INSTANCE;
        work.invoke(onResult, dropError);
    }
}
