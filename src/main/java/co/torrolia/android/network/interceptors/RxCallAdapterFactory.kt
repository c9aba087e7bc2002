/*
 * Wraps the Retrofit call adapters from RxJava2CallAdapterFactory so that failures from Single,
 * Observable and Completable service calls reach subscribers as the result of toRetrofitException.
 * get asks the stock factory for an adapter and wraps any adapter it returns in
 * ErrorHandlingCallAdapter. For return types that factory rejects, get returns null, so Retrofit
 * moves on to its next factory. adapt lets the wrapped adapter build the stream, then attaches the
 * onErrorResumeNext mapper that matches the stream type.
 */
package co.torrolia.android.network.interceptors

import co.torrolia.android.network.toRetrofitException
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.Function
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import java.lang.reflect.Type

/**
 * A Call Adapter Factory that handles streamlined Retrofit error mapping.
 *
 * - Wraps the returned Rx Observables, Singles and Completables to forward `RetrofitException`s.
 */
class RxCallAdapterFactory private constructor() : CallAdapter.Factory() {

    /**
     * Delegate that does all return-type checks and stream building; this class only decorates
     * what it produces.
     */
    private val rxCallAdapter = RxJava2CallAdapterFactory.create()

    companion object {
        fun create(): CallAdapter.Factory {
            return RxCallAdapterFactory()
        }
    }

    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        val original = rxCallAdapter.get(returnType, annotations, retrofit)
        return original?.let {
            ErrorHandlingCallAdapter(it)
        }
    }

    /**
     * Reports the wrapped adapter's response type, so Retrofit converts the body exactly as it
     * would without this wrapper.
     */
    private class ErrorHandlingCallAdapter<R>(private val wrapped: CallAdapter<R, *>) : CallAdapter<R, Any> {

        override fun responseType(): Type {
            return wrapped.responseType()
        }

        override fun adapt(call: Call<R>): Any {
            var o: Any = wrapped.adapt(call)

            if (o is Single<*>) {
                o = (o as Single<*>).onErrorResumeNext(SingleErrorMapper)
            } else if (o is Observable<*>) {
                o = (o as Observable<*>).onErrorResumeNext(ObservableErrorMapper)
            } else if (o is Completable) {
                o = (o as Completable).onErrorResumeNext(CompletableErrorMapper)
            }

            // Any other adapted type, such as Flowable or Maybe, is returned unchanged, so its
            // errors skip toRetrofitException.
            return o
        }

        private object SingleErrorMapper : Function<Throwable, Single<Nothing>> {
            override fun apply(throwable: Throwable): Single<Nothing> {
                return Single.error(toRetrofitException(throwable))
            }
        }

        private object ObservableErrorMapper : Function<Throwable, Observable<Nothing>> {
            override fun apply(throwable: Throwable): Observable<Nothing> {
                return Observable.error(toRetrofitException(throwable))
            }
        }

        private object CompletableErrorMapper : Function<Throwable, Completable> {
            override fun apply(throwable: Throwable): Completable {
                return Completable.error(toRetrofitException(throwable))
            }
        }


    }

}
