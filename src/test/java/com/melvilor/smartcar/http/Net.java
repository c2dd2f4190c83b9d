package com.melvilor.smartcar.http;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import com.melvilor.basemodel.base.BasePresenter;
import com.melvilor.basemodel.mvp.progress.ObserverResponseListener;
import com.melvilor.basemodel.mvp.utils.ExceptionHandle;
import com.melvilor.smartcar.CarConstact;
import com.melvilor.smartcar.bean.LoginBean;
import com.melvilor.smartcar.mvp.mode.LoginModel;
import com.melvilor.stub.server.CarServer;
import io.reactivex.ObservableTransformer;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import org.robolectric.RuntimeEnvironment;

/** Test helper: the stand-in server, one request of the app's models awaited, a recording view for presenters. */
public final class Net {
    private Net() {
    }

    public static Context ctx() {
        return RuntimeEnvironment.getApplication();
    }

    /** Fresh stand-in state for each test. */
    public static void fresh() {
        // The server is started once, and its data is put back for each test.
        CarServer.ensureStarted();
        CarServer.reset();
    }

    public static <T> ObservableTransformer<T, T> same() {
        // Hands back the stream unchanged, so requests run without being tied to any lifecycle.
        return o -> o;
    }

    public static void until(BooleanSupplier c) {
        // Each round is 50 ms of looper time plus 20 ms of real sleep. Over 300 rounds that is at
        // least 6 s of wall time, so network threads and main-thread delivery both progress.
        for (int i = 0; i < 300 && !c.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertTrue("no answer in time", c.getAsBoolean());
    }

    /** What one request handed its listener. */
    public static final class Result<T> {
        public T bean;
        public ExceptionHandle.ResponeThrowable error;
        /**
         * done is set by either callback, so a request that errors still ends the wait.
         */
        boolean done;
    }

    public static <T> Result<T> call(Class<T> type, Consumer<ObserverResponseListener<T>> request) {
        Result<T> r = new Result<>();
        request.accept(new ObserverResponseListener<T>() {
            @Override public void onNext(T t) { r.bean = t; r.done = true; }
            @Override public void onError(ExceptionHandle.ResponeThrowable e) { r.error = e; r.done = true; }
        });
        until(() -> r.done);
        return r;
    }

    /** Logs in through LoginModel and keeps mds and id as LoginAct does; selects a car when sn is given. */
    public static LoginBean login(String phone, String pass, String sn, String objectId) {
        LoginBean b = call(LoginBean.class, l -> new LoginModel<Object>().login(ctx(), phone, pass, same(), l)).bean;
        CarConstact.Companion.login(phone, pass);
        // b is null when the login request failed, so this line throws before anything is saved.
        CarConstact.Companion.loginMsg(b.getMds(), b.getId());
        if (sn != null) CarConstact.Companion.saveCar(sn, objectId);
        return b;
    }

    /** One recorded view call. */
    public static final class Call {
        public final String name;
        public final Object[] args;

        Call(String name, Object[] args) {
            this.name = name;
            // A call with no parameters arrives with null args, which become an empty array so
            // tests can index and compare uniformly.
            this.args = args == null ? new Object[0] : args;
        }
    }

    /** A view of a presenter's contract that records each call (bindLifecycle hands back the stream unchanged). */
    @SuppressWarnings("unchecked")
    public static <V> V view(Class<V> type, List<Call> calls) {
        return (V) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> {
            if (m.getName().equals("bindLifecycle")) return same();
            // Object methods are answered here, so logging or comparing the proxy is never
            // recorded as a call.
            if (m.getDeclaringClass() == Object.class) return m.getName().equals("equals") ? p == a[0] : m.getName().equals("hashCode") ? 0 : type.getName();
            calls.add(new Call(m.getName(), a));
            return null;
        });
    }

    /** Waits for a call named name, takes the first one off the list and returns its arguments. */
    public static Object[] await(List<Call> calls, String name) {
        until(() -> calls.stream().anyMatch(c -> c.name.equals(name)));
        Call c = calls.stream().filter(x -> x.name.equals(name)).findFirst().get();
        // Removing the matched call lets a later await for the same name wait for the next one.
        calls.remove(c);
        return c.args;
    }

    /** Attaches a recording view (calls go to calls) to a presenter. */
    public static <V, P extends BasePresenter<V>> P attach(P presenter, Class<V> type, List<Call> calls) {
        presenter.attachView(view(type, calls));
        return presenter;
    }

    public static List<Call> calls() {
        return new ArrayList<>();
    }
}
